/*
 * Builds HTTP form bodies and parameter maps for service-order requests, and turns error responses
 * into a message. One form body carries an RFC name with JSON parameters and two counts; the other
 * carries tracking data for a service order. The base info map combines the stored user name,
 * version type and language with OS info. Order-update maps combine the current location from
 * LocationUtils with an order's id, type and status. Error formatting accepts either a parsed
 * OrderStatusResp or raw JSON, which Gson first parses into that type.
 */
package com.selbelia.crm.transparentService.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class NetWorkUtils {

    /**
     * Status type that marks a successful RFC call. It is compared after upper-casing the response
     * type, so "s" also counts as success.
     */
    private static final String SUCCESS_CODE = "S";
    public static RequestBody createRfcFormBody(String rfcName, String paramMapJson, int skip, int top) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("rfcName", rfcName);
        builder.add("paramMapJson", paramMapJson);
        builder.add("skip", String.valueOf(skip));
        // skip and top are sent as decimal strings.
        builder.add("top", String.valueOf(top));
        return builder.build();
    }

    public static RequestBody createBdTrackFormBody(String servOrder, String bpNumber, String carStat, String sybNo) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("servOrder", servOrder);
        builder.add("bpNumber", bpNumber);
        // carStat and sybNo are sent as a pair: if either one has text, both fields are added, and
        // if both are empty, neither is sent.
        if (!TextUtils.isEmpty(carStat) || !TextUtils.isEmpty(sybNo)) {
            builder.add("carStat", carStat);
            builder.add("sybNo", sybNo);
        }
        return builder.build();
    }

    public static Map<String, Object> getBaseInfoMap() {
        return getBaseInfoMap(SanyCrmApplication.getInstance());
    }

    public static Map<String, Object> getBaseInfoMap(Context context) {
        Map<String, Object> baseInfoMap = new HashMap<>();
        // Reads the private "user_name" preferences. A missing user name or version type defaults
        // to an empty string, and a missing language defaults to ZH.
        SharedPreferences sp = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        String userName = sp.getString("userName", "");
        String type = sp.getString("versionType", "");
        String language = sp.getString("language","ZH");
        baseInfoMap.put("USER", userName);
        baseInfoMap.put("FLAG_F", type);
        baseInfoMap.put("LANGU", language);

        // OS info is merged last, so any key it shares with the three entries above replaces that
        // value.
        baseInfoMap.putAll(CommonUtils.getOsInfo(ApplicationUtils.getCurApplication()));
        return baseInfoMap;
    }

    public static HashMap<String, String> getUpdateOrderBaseParams(String status, ServiceOverviewModel model) {
        return getUpdateOrderBaseParams(ApplicationUtils.getCurApplication(), status, model);
    }

    public static HashMap<String, String> getUpdateOrderBaseParams(Context context, String status, ServiceOverviewModel model) {
        HashMap<String, String> paraMap = new HashMap<>();
        return updateOrderBaseParams(paraMap, status, model);
    }

    /**
     * Fills the given map in place and returns the same instance, so a caller can add entries
     * before or after. String.valueOf turns a null address into the text "null" rather than
     * leaving the entry out.
     */
    public static HashMap<String, String> updateOrderBaseParams(HashMap<String, String> paraMap, String status, ServiceOverviewModel model) {
        LocationUtils locationUtils = LocationUtils.getInstance(ApplicationUtils.getCurApplication());
        paraMap.put("ZZENGGPS_LONG", String.valueOf(locationUtils.getLongitude()));
        paraMap.put("ZZENGGPS_LAT", String.valueOf(locationUtils.getLatitude()));
        paraMap.put("ZZENG_REGION", String.valueOf(locationUtils.getAddress()));
        paraMap.put("OBJECT_ID", model.getOrderId());
        paraMap.put("PROCESS_TYPE", model.getOrderType());
        paraMap.put("STATUS", status);
        return paraMap;
    }

    /**
     * Sets the same keys as updateOrderBaseParams, but reads the order from a ServiceOrder and
     * gets LocationUtils through the passed context's application context.
     */
    public static HashMap<String, String> getUpdateOrderBaseParams(Context context, String status, ServiceOrder orderModel) {
        HashMap<String, String> paraMap = new HashMap<>();
        LocationUtils locationUtils = LocationUtils.getInstance(context.getApplicationContext());
        paraMap.put("ZZENGGPS_LONG", String.valueOf(locationUtils.getLongitude()));
        paraMap.put("ZZENGGPS_LAT", String.valueOf(locationUtils.getLatitude()));
        paraMap.put("ZZENG_REGION", String.valueOf(locationUtils.getAddress()));
        paraMap.put("OBJECT_ID", orderModel.getOrderId());
        paraMap.put("PROCESS_TYPE", orderModel.getOrderType());
        paraMap.put("STATUS", status);
        return paraMap;
    }

    /**
     * A non-empty errStr takes precedence over the RFC status. Otherwise, a status whose type is
     * not S in either case gives its message, or a fixed fallback text when that message is empty.
     * Null means no error: for example, an empty errStr with type "s" returns null, as does an
     * empty errStr with no status.
     */
    public static String formatRequestErrResult(OrderStatusResp resp) {
        String errMsg = null;
        RFCStatusResp rfcStatusResp = resp.getStatusReturn();
        if (!TextUtils.isEmpty(resp.getErrStr())) {
            errMsg = resp.getErrStr();
        } else if (rfcStatusResp != null && !NetWorkUtils.SUCCESS_CODE.equals(rfcStatusResp.getType().toUpperCase())) {
            String message = resp.getStatusReturn().getMessage();
            errMsg = TextUtils.isEmpty(message) ? "RFC 错误，无提示" : message;
        }
        return errMsg;
    }

    public static String formatRequestErrResult(String errorJsonString) {
        Gson gson = new Gson();
        // Parses the raw body into OrderStatusResp and applies the rules of the overload above, so
        // the input must be a non-empty JSON object of that shape.
        OrderStatusResp resp = gson.fromJson(errorJsonString, OrderStatusResp.class);
        return formatRequestErrResult(resp);
    }

    /**
     * Adds the model's modified distance, arrival reason fields and equipment brand to the usual
     * location and order entries.
     */
    public static HashMap<String, String> getUpdateAbnormalOrderBaseParams(Context context, String status, ServiceOverviewModel model) {
        HashMap<String, String> paraMap = new HashMap<>();
        LocationUtils locationUtils = LocationUtils.getInstance(context.getApplicationContext());
        paraMap.put("ZZENGGPS_LONG", String.valueOf(locationUtils.getLongitude()));
        paraMap.put("ZZENGGPS_LAT", String.valueOf(locationUtils.getLatitude()));
        paraMap.put("ZZENG_REGION", String.valueOf(locationUtils.getAddress()));
        paraMap.put("OBJECT_ID", model.getOrderId());
        paraMap.put("PROCESS_TYPE", model.getOrderType());
        paraMap.put("ZZDISTANCE02", model.getModifydistance());
        paraMap.put("ZZARRIVE_REASON", model.getArriveReason());
        paraMap.put("ZZARRIVE_REASON_DESC", model.getArriveReasonDesc());
        paraMap.put("ZZARRIV_REASON_T", model.getArriveReasonT());
        paraMap.put("EQUIP_BRAND", model.getEquipBrand());
        // STATUS is left out when the model's arrived status is already 02, while ZZENGARRIVE_STAT
        // is set to 02 in every case. For example, a model with arrived status 01 sends both
        // STATUS and ZZENGARRIVE_STAT=02. The arrived status must be non-null.
        if (!model.getArrivedStatus().equals("02")) {
            paraMap.put("STATUS", status);
        }
        paraMap.put("ZZENGARRIVE_STAT", "02");
        return paraMap;
    }

}
