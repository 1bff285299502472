package com.selbelia.crm.index.data;

import android.content.Context;
import android.net.Uri;

import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.Collections;
import java.util.Map;

/**
 * The electronic SIS (service information system): a work order is handed to it, then its pages
 * open with a token of the user's.
 */
public class SISUtils {

    public interface SuccessCallBack {
        void onSuccess();
    }

    public interface FailCallBack {
        void onFail(String message);
    }

    /** Hands the order to SIS. */
    public static void sendOrderToSIS(Context context, String orderId, SuccessCallBack success, FailCallBack fail) {
        Map<String, String> params = Collections.singletonMap("orderId", CommonUtils.To_String(orderId));
        new SanyService().getRfcDataForUrl(context, "/SanyCRMInterface/sis/sendOrder", params, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                success.onSuccess();
            }

            @Override
            public void onFail(String error) {
                Map<String, Object> map = CommonUtils.getMap(error);
                fail.onFail(map != null && map.get("errStr") != null ? CommonUtils.To_String(map.get("errStr")) : error);
            }
        });
    }

    /** The user's SIS token (sisTokenRes.access_token of the reply). */
    public static void getSISToken(Context context, RfcDataListener listener) {
        new SanyService().getRfcDataForUrl(context, "/SanyCRMInterface/sis/getToken", null, 0, 0, listener);
    }

    /** The SIS page of a device's service history, for the order. */
    public static String makeURLWith(String token, String deviceId, String orderId) {
        return CommonUtils.getNewRfcUrlHeader() + "/sis/serviceHistory?access_token=" + Uri.encode(token)
                + "&deviceId=" + Uri.encode(CommonUtils.To_String(deviceId)) + "&orderId=" + Uri.encode(CommonUtils.To_String(orderId));
    }
}
