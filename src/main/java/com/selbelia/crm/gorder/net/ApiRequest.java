package com.selbelia.crm.gorder.net;

import android.content.Context;
import android.text.TextUtils;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.service.ApiServiceManager;
import com.selbelia.crm.common.utils.CommonUtils;


import java.util.Date;

import io.reactivex.Observer;

/**
 * GET requests outside the RFC gateway: the app version check on the CRM server, and the Baidu
 * yingyan track of an engineer (phone) or a service car.
 */
public class ApiRequest {
    /** The track service's fixed host, unless the server entry chosen by env_id names one. */
    private static final String YINGYAN_HOST = "http://yingyan.baidu.com";
    private static final String YINGYAN_KEYS = "ak=YOUR_BAIDU_TRACK_AK&service_id=YOUR_BAIDU_TRACK_SERVICE_ID";

    /** type "1": the check at start; "2": asked for in the settings. */
    public static void checkVersion(String type, String language, Observer observer) {
        String version = CommonUtils.getAppVersion(ApplicationUtils.getCurApplication());
        String path = "1".equals(type) ? CommonConstant.N_CHECK_VERSION_URL1 : CommonConstant.N_CHECK_VERSION_URL2;
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + String.format(path, language, version, "android");
        ApiRfcRequest.implement(ApiServiceManager.getApiService().requestGetApi(url), observer);
    }

    /** The track of an entity between two dates (the phone's when phone, else the car's). */
    public static void getBdTrack(boolean phone, String entityName, Date startDate, Date endDate, Observer observer) {
        String url = yingyanUrl() + "gettrack?" + YINGYAN_KEYS + "&entity_name=" + CommonUtils.to_Utf(entityName)
                + "&start_time=" + startDate.getTime() / 1000 + "&end_time=" + endDate.getTime() / 1000
                + "&is_processed=1&process_option=need_denoise=1,need_mapmatch=" + (phone ? 0 : 1) + ",transport_mode=driving"
                + "&supplement_mode=driving&page_size=5000";
        ApiRfcRequest.implement(ApiServiceManager.getApiService().requestGetApi(url), observer);
    }

    /** The latest point of the signed-in user's service car. */
    public static void getLatestPoint(Observer observer) {
        String entity = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("BpId", "");
        String url = yingyanUrl() + "getlatestpoint?" + YINGYAN_KEYS + "&entity_name=" + CommonUtils.to_Utf(entity);
        ApiRfcRequest.implement(ApiServiceManager.getApiService().requestGetApi(url), observer);
    }

    public static String yingyanUrl() {
        String host = CommonUtils.getServerConfig(SanyCrmApplication.getInstance()).getStrTrackServerUrl();
        return (TextUtils.isEmpty(host) ? YINGYAN_HOST : host) + "/api/v3/track/";
    }
}
