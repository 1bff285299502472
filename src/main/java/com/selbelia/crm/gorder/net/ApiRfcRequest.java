/*
 * Builds and sends the mobile CRM's remote calls for service orders, engineer status, login,
 * scoring and file upload. Each static method assembles a JSON or form body and hands the
 * resulting Observable to an Observer supplied by the caller. Most calls wrap a named remote
 * function and its JSON parameters through NetWorkUtils.createRfcFormBody and post to the RFC
 * endpoint, while order-change calls go through updateOrderInfo as raw JSON to a track-state
 * endpoint. Shared state is read from the SharedPreferences files "user_info" (token, BpId) and
 * "user_name" (environment, login details), plus the current position from LocationUtils. Most
 * results are delivered on the Android main thread through implement, but the two getBdTrackList
 * overloads deliver on the I/O scheduler.
 */
package com.selbelia.crm.gorder.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.Format2Format;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.chat.datasource.remotedata.RemoteDataFetcher;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.service.ApiServiceManager;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.utils.AESEncryptUtils;
import com.selbelia.crm.gorder.utils.SystemUtils;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiRfcRequest {
    /**
     * Uses the no-argument form of getNewRfcUrlHeader, unlike most methods here, which pass the
     * current application; getHxToken is the only caller in this class.
     */
    public static String getUrl() {
        return CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
    }

    /**
     * Reads the saved JWT from "user_info" and yields an empty string until one is stored. It is
     * passed only to the requestPostApi and requestGetApi variants that take a token argument;
     * requestRfcPostApi calls go without it.
     */
    private static String getToken() {
        SharedPreferences pref = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return pref.getString("JWTAuth", "");
    }

    /**
     * The stored BpId, or an empty string if absent, fills the BP_NUMBER, bpNumber, PARTNER and
     * SRVBP fields across many requests here.
     */
    public static String getBpId() {
        SharedPreferences pref = ApplicationUtils.getCurApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return pref.getString("BpId", "");
    }

    /**
     * An env_id of 3 counts as the production environment. A missing env_id also counts, since 3
     * is the default.
     */
    private static Boolean isProductEnv() {
        SharedPreferences pref = ApplicationUtils.getCurApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE);
        return pref.getInt("env_id", 3) == 3;
    }

    /**
     * The login path gains the "/crm-gw" prefix only in production. For example, env_id 3 gives
     * "/crm-gw/CrmUserService/getTokenApp", and any other id drops the prefix.
     */
    private static String getTokenApp() {
        return isProductEnv() ? "/crm-gw/CrmUserService/getTokenApp" : "/CrmUserService/getTokenApp";
    }

    /**
     * A non-empty techId switches to detail mode: it is written as both TEC_ID and OBJECT_ID, and
     * status, keyword and equipNo are ignored. Otherwise STATUS and KEYWORD are always put, and
     * EQUIP_NO only when non-empty. PROCESS_TYPE is added in either mode, but only when non-empty.
     * Gson's default settings drop null map values, so a null status or keyword is left out of the
     * JSON. The result nests these under IS_INPUT beside IS_BASE.
     */
    private static String buildSupportNewOrderParams(String techId, String status, String processType, String keyword, String equipNo) {
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map map = new HashMap();
        if (!TextUtils.isEmpty(techId)) {
            map.put("TEC_ID", techId);
            map.put("OBJECT_ID", techId);
        } else {
            if (equipNo != null && !equipNo.equals("")) {
                map.put("EQUIP_NO", equipNo);
            }
            map.put("STATUS", status);
            map.put("KEYWORD", keyword);
        }

        if (!TextUtils.isEmpty(processType)) {
            map.put("PROCESS_TYPE", processType);
        }


        Map recMap = new HashMap<>();
        recMap.put("IS_BASE", baseInfo);
        recMap.put("IS_INPUT", map);
        return new Gson().toJson(recMap);
    }

    /**
     * Unlike the support builder, the criteria go under IS_SEARCH. A non-empty equipment number
     * sits at the top level as IV_EQUIP_NO instead of inside the criteria.
     */
    private static String buildNewOrderParams(String status, String keyword, String equipNo) {
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map map = new HashMap();
        map.put("STATUS", status);
        map.put("KEYWORD", keyword);
        Map recMap = new HashMap<>();
        recMap.put("IS_BASE", baseInfo);
        recMap.put("IS_SEARCH", map);
        if (equipNo != null && !equipNo.equals("")) {
            recMap.put("IV_EQUIP_NO", equipNo);
        }
        return new Gson().toJson(recMap);
    }

    /**
     * The support and record variants differ only in the remote function name passed down. Record
     * calls pass an empty process type, which the builder then skips.
     */
    public static void getNewSupportOrderDetail(String techId, String processType, Observer observer) {
        getNewOrderDetail("ZFM_R_MOB_SRV_AGTEC_SEARCH", processType, techId, observer);
    }

    public static void getNewSupportOrderList(String status, String processType, String keyword, String equipNo, int page, int pageSize, Observer observer) {
        getNewOrderList("ZFM_R_MOB_SRV_AGTEC_SEARCH", status, processType, keyword, equipNo, page, pageSize, observer);
    }

    /**
     * objectId is passed in the techId slot, so the builder sends it as both TEC_ID and OBJECT_ID.
     */
    public static void getNewRecordOrderDetail(String objectId, Observer observer) {
        getNewOrderDetail("ZFM_R_MOB_SRV_REC_SEARCH", "", objectId, observer);
    }

    public static void getNewRecordOrderList(String status, String keyword, String equipNo, int page, int pageSize, Observer observer) {
        getNewOrderList("ZFM_R_MOB_SRV_REC_SEARCH", status, "", keyword, equipNo, page, pageSize, observer);
    }

    /**
     * input must carry TEC_ID, which becomes OBJECT_ID, and BP_ID, which becomes BP_NUMBER in
     * place of the stored BpId. The whole input map also travels as the IS_HEADER block.
     * ZZEAGLE_EYE_ID is copied into IS_INPUT only when non-empty.
     */
    public static void updateSupportOrder(Map<String, String> input, String status, Observer observer) {
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", input.get("TEC_ID"));
        map.put("STATUS", status);
        if (!TextUtils.isEmpty(input.get("ZZEAGLE_EYE_ID"))) {
            map.put("ZZEAGLE_EYE_ID", input.get("ZZEAGLE_EYE_ID"));
        }
        updateOrderInfo("ZFM_R_MOB_SRV_AGTEC_MAINTAIN", input.get("BP_ID"), map, null, "IS_HEADER", input, observer);
    }

    /**
     * Same shape as updateSupportOrder, except that OBJECT_ID is read directly from input and
     * BP_NUMBER comes from the stored BpId.
     */
    public static void updateRecordOrder(Map<String, String> input, String status, Observer observer) {
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", input.get("OBJECT_ID"));
        map.put("STATUS", status);
        if (!TextUtils.isEmpty(input.get("ZZEAGLE_EYE_ID"))) {
            map.put("ZZEAGLE_EYE_ID", input.get("ZZEAGLE_EYE_ID"));
        }
        updateOrderInfo("ZFM_R_MOB_SRV_REC_MAINTAIN", getBpId(), map, null, "IS_HEADER", input, observer);
    }

    /**
     * A negative or zero page is sent as 0: page -1 becomes 0, while page 3 stays 3. pageSize is
     * passed unchanged and is not clamped.
     */
    public static void getNewOrderList(String status, String keyword, String equipNo, int page, int pageSize, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_LIST", buildNewOrderParams(status, keyword, equipNo), page <= 0 ? 0 : page, pageSize);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * Detail requests send 0 for both page and page size, and build their parameters in detail
     * mode from techId.
     */
    public static void getNewOrderDetail(String funName, String processType, String techId, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody(funName, buildSupportNewOrderParams(techId, null, processType, null, null), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * Passing null as techId forces the builder into list mode, so status, keyword and equipNo are
     * used. Pages below 1 are clamped to 0 as in the overload above.
     */
    public static void getNewOrderList(String funName, String status, String processType, String keyword, String equipNo, int page, int pageSize, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody(funName, buildSupportNewOrderParams(null, status, processType, keyword, equipNo), page <= 0 ? 0 : page, pageSize);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * The object id and process type are top-level IV_ keys next to IS_BASE, not nested in an
     * input map.
     */
    public static void getOrderDetailInfo(String objectId, String processType, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map request = new HashMap();
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        request.put("IV_OBJECT_ID", objectId);
        request.put("IV_PROCESS_TYPE", processType);
        request.put("IS_BASE", baseInfo);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_DETAIL_N", new Gson().toJson(request), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * Most requests funnel through here. The call runs on the I/O scheduler and the observer's
     * callbacks arrive on the main thread, so observers may update views directly. The raw
     * Observer type means callers must cast results themselves.
     */
    public static void implement(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取百度轨迹功能
     *
     * @param servOrder 服务工单号
     * @param carStat   服务工单状态
     * @param sybNo     设备编号
     */
    public static void getBdTrackList(String servOrder, String carStat, String sybNo, Observer observer) {
        // carStat and sybNo are added together whenever either is non-empty, so one of them may be
        // sent empty; with both empty, only servOrder and bpNumber go out. If building the query
        // string throws, the exception is printed and the request goes to the bare URL. Results
        // are observed on the I/O scheduler, not the main thread, so the observer must switch
        // threads before touching views.
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + "/crm-gw/yingyan/queryTrack";
        MapBuildUtils paramsBuilder = MapBuildUtils.getInstance();
        paramsBuilder.put("servOrder", servOrder);
        paramsBuilder.put("bpNumber", getBpId());
        if (!TextUtils.isEmpty(carStat) || !TextUtils.isEmpty(sybNo)) {
            paramsBuilder.put("carStat", carStat);
            paramsBuilder.put("sybNo", sybNo);
        }
        try {
            url += ("?" + paramsBuilder.buildGetParam());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiServiceManager.getApiService().requestGetApi(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Posts the same track query as a form body with empty car status and device number. Callbacks
     * here also arrive on the I/O scheduler, not the main thread.
     */
    public static void getBdTrackList(String servOrder, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + "/crm-gw/yingyan/queryTrack";
        RequestBody requestBody = NetWorkUtils.createBdTrackFormBody(servOrder, getBpId(), "", "");
        ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Sent with the JWT token through requestPostApi. The shared base-parameter string is the
     * whole payload.
     */
    public static void getEngineerStatusData(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRVENG_LSTAT_SEARCH", RemoteDataFetcher.buildBaseParamsStr(), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), request), observer);
    }

    /**
     * The device id is inserted into the query string through String.format's %s, and the request
     * carries the JWT token.
     */
    public static void getNewRootGps(String deviceId, Observer observer) {
        String url = String.format(CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) +
                "/crm-gw/CrmBasicService/rootcloud/queryWorkingCondition?deviceId=%s", deviceId);
        implement(ApiServiceManager.getApiService().requestGetApi(url, getToken()), observer);
    }

    public static void getWorkbenchMenu(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_READ_MENU_LV1", RemoteDataFetcher.buildBaseParamsStr(), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), request), observer);
    }

    /**
     * The part is named "file", uses the full path as its file name and is always labelled
     * image/jpeg, whatever the file holds. The File object is created without checking that the
     * path exists.
     */
    public static void uploadFile(String path, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader() + "/CrmFileService/file/upload/img/ftp";
        File file = new File(path);
        RequestBody fileRequest = RequestBody.create(MediaType.parse("image/jpeg"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", path, fileRequest)
                .build();
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), requestBody), observer);
    }

    /**
     * Both overloads call the same remote function. This one sends position, status remark and
     * vehicle fields; the one below sends only the status.
     */
    public static void engineerStatusUpdate(boolean isStartLineOnline, String gpsLong, String gpsLat, String status, String statusRemark, String modelCode, String vin, String upperSalesId, String modelText, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRVENG_OFFLINE",
                RemoteDataFetcher.buildUpdateLineStatusParams(isStartLineOnline, gpsLong, gpsLat, status, statusRemark, modelCode, vin, upperSalesId, modelText), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), request), observer);
    }

    public static void engineerStatusUpdate(String status, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRVENG_OFFLINE", RemoteDataFetcher.buildUpdateLineStatusParams(status), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), request), observer);
    }

    /**
     * Login details are written to "user_name" before the request, each commit a separate
     * synchronous write, so they stay stored even if the request fails. The password is encrypted
     * with AESEncryptUtils before sending, and the device id comes from SystemUtils.getAndroidId.
     * The form goes without a token because none exists yet, and osType is fixed to "android".
     */
    public static void login(String userName, String password, String loginDomainType, String address, Observer observer) {
        String versionName = CommonUtils.getAppVersion(ApplicationUtils.getCurApplication());
        SharedPreferences versionPreferences = ApplicationUtils.getCurApplication().getSharedPreferences("user_name", Context.MODE_PRIVATE);
        versionPreferences.edit().putString("loginDomainType", loginDomainType).commit();
        versionPreferences.edit().putString("login_address", address).commit();
        versionPreferences.edit().putString("login_version", versionName).commit();

        String imei = SystemUtils.getAndroidId();
        String pwdEncryData = AESEncryptUtils.encrypt(password);
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + getTokenApp();
        String ip = SystemUtils.getIpAddress(ApplicationUtils.getCurApplication());
        RequestBody request = new FormBody.Builder()
                .add("username", CommonUtils.To_String(userName))
                .add("password", CommonUtils.To_String(pwdEncryData))
                .add("imei", CommonUtils.To_String(imei))
                .add("osType", "android")
                .add("versionNo", CommonUtils.To_String(versionName))
                .add("type", CommonUtils.To_String(loginDomainType))
                .add("ip", CommonUtils.To_String(ip))
                .add("area", CommonUtils.To_String(address))
                .build();
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * Only the IS_BASE map is sent; the token goes as a separate argument of requestPostApi.
     */
    public static void getUserInfo(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map request = new HashMap();
        request.put("IS_BASE", NetWorkUtils.getBaseInfoMap());
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_USER_INFO", new Gson().toJson(request), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), requestBody), observer);
    }

    /**
     * Wraps the Observable-returning overload below with the standard schedulers via implement.
     */
    public static void setTempComplete(String objId, String typeId, Observer observer) {
        implement(setTempComplete(objId, typeId), observer);
    }


    /**
     * Builds the order change with ZZIFAGRTEMP fixed to "1", identifying the order by OBJECT_ID
     * and PROCESS_TYPE in IS_HEADER. The Observable is returned with no schedulers applied, so a
     * caller using this overload directly must choose threads and subscribe itself.
     */
    public static Observable<String> setTempComplete(String objId, String typeId) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map header = new HashMap();
        header.put("OBJECT_ID", objId);
        header.put("PROCESS_TYPE", typeId);
        Map inputMap = new HashMap();
        inputMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        inputMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        inputMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        inputMap.put("ZZIFAGRTEMP", "1");
        Map request = new HashMap();
        request.put("IS_BASE", baseInfo);
        request.put("IS_HEADER", header);
        request.put("IS_INPUT", inputMap);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_CHANGE_SRV_ORDER", new Gson().toJson(request), 0, 0);
        return ApiServiceManager.getApiService().requestPostApi(url, getToken(), requestBody);
    }

    /**
     * Only a STATUS of exactly "70" adds an EXTRAINFO block: the object id, ZZDISTANCE as
     * duDistance, and the stored track period as navDuration. Writing "70".equals also copes with
     * a missing STATUS; infoMap then stays null, so no EXTRAINFO key is sent.
     */
    public static void updateOrderInfo(Map<String, String> inputMap, Map<String, Object> extraInfo, Observer observer) {
        Map<String, String> infoMap = null;
        if ("70".equals(inputMap.get("STATUS"))) {
            infoMap = new HashMap<>();
            infoMap.put("objectID", inputMap.get("OBJECT_ID"));
            infoMap.put("duDistance", inputMap.get("ZZDISTANCE"));
            infoMap.put("navDuration", String.valueOf(PreferenceUtils.getTrackPeriod(inputMap.get("OBJECT_ID"), false)));
        }
        updateOrderInfo("ZFM_R_MOB_SRV_ORDER_CHANGE", getBpId(), inputMap, extraInfo, "EXTRAINFO", infoMap, observer);

    }

    /**
     * Keys go in a fixed order: the optional extra block, BP_NUMBER, IS_BASE, IS_INPUT, then
     * extraInfo last, so an extraInfo entry with the same name replaces any earlier one. The extra
     * block is skipped when extraInputMap is null. Unlike the form-wrapped calls, the JSON is
     * posted as a raw application/json body, and rfcName is carried in the URL query.
     */
    public static void updateOrderInfo(String rfcName, String bpId, Map<String, String> inputMap, Map<String, Object> extraInfo, String extra, Map<String, String> extraInputMap, Observer observer) {
        String url = CommonConstant.getUrl("/crm-gw/yingyan/changeTrackState?rfcName=%s", rfcName);
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map recMap = new HashMap();
        if (extraInputMap != null) {
            recMap.put(extra, extraInputMap);
        }
        recMap.put("BP_NUMBER", bpId);
        recMap.put("IS_BASE", baseInfo);
        recMap.put("IS_INPUT", inputMap);
        if (extraInfo != null) {
            recMap.putAll(extraInfo);
        }
        String params = new Gson().toJson(recMap);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), params);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * 更新地址
     */
    public static void updateServerAddress(boolean isFirstClick, String objectId, String processType, String destinationLong, String destinationLat, String destinationRegion, Observer observer) {
        // The device's current position is written twice, inside IS_BASE and as top-level IV_
        // keys, because putAll flattens inputMap into the request instead of nesting it. The map
        // returned by getBaseInfoMap is modified in place here.
        String url = CommonConstant.getUrl(CommonConstant.CRM_RFCV_URL);
        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map map = new HashMap();
        Map inputMap = new HashMap();
        inputMap.put("IV_OBJECT_ID", objectId);
        inputMap.put("IV_PROCESS_TYPE", processType);
        inputMap.put("IV_DESTINATION_LONG", destinationLong);
        inputMap.put("IV_DESTINATION_LAT", destinationLat);
        inputMap.put("IV_DESTINATION_REGION", destinationRegion);
        inputMap.put("IV_ZZENGGPS_LONGC", String.valueOf(LocationUtils.getInstance().getLongitude()));
        inputMap.put("IV_ZZENGGPS_LATC", String.valueOf(LocationUtils.getInstance().getLatitude()));
        inputMap.put("IV_ZZENG_REGIONC", LocationUtils.getInstance().getAddress());

        baseInfo.put("IV_ZZENGGPS_LONGC", String.valueOf(LocationUtils.getInstance().getLongitude()));
        baseInfo.put("IV_ZZENGGPS_LATC", String.valueOf(LocationUtils.getInstance().getLatitude()));
        baseInfo.put("IV_ZZENG_REGIONC", LocationUtils.getInstance().getAddress());

        map.put("IS_BASE", baseInfo);
        map.putAll(inputMap);
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_DESTINATION_MDF", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, body), observer);
    }


    /**
     * The function name is appended to the RFC URL and is also named again in the form body.
     */
    public static void batchUpdateServerAddress(String destinationLong, String destinationLat, String destinationRegion, List<ServiceOrder> checkedLists, Observer observer) {
        String url = CommonConstant.getUrl(CommonConstant.CRM_RFC_URL + "ZFM_R_MOB_SRV_CHGDEST_BACTH");

        Map baseInfo = NetWorkUtils.getBaseInfoMap();
        Map map = new HashMap();
        Map inputMap = new HashMap();
        inputMap.put("DESTINATION_LONG", destinationLong);
        inputMap.put("DESTINATION_LAT", destinationLat);
        inputMap.put("DESTINATION_REGION", destinationRegion);
        inputMap.put("ZZENGGPS_LONGC", String.valueOf(LocationUtils.getInstance().getLongitude()));
        inputMap.put("ZZENGGPS_LATC", String.valueOf(LocationUtils.getInstance().getLatitude()));
        inputMap.put("ZZENG_REGIONC", LocationUtils.getInstance().getAddress());

        map.put("IS_BASE", baseInfo);
        map.put("IS_INPUT", inputMap);
        // Each selected order is copied down to its id and type, so no other ServiceOrder fields
        // enter IT_SRVORD. An empty selection sends an empty list, and a null list throws before
        // any request is built.
        List<ServiceOrder> orders = new ArrayList<>();
        for (ServiceOrder serviceOrder : checkedLists
                ) {
            ServiceOrder newServiceOrder = new ServiceOrder();
            newServiceOrder.setOrderId(serviceOrder.getOrderId());
            newServiceOrder.setOrderType(serviceOrder.getOrderType());
            orders.add(newServiceOrder);
        }
        map.put("IT_SRVORD", orders);
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_CHGDEST_BACTH", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, body), observer);
    }


    /**
     * The score payload comes entirely from RemoteDataFetcher.buildScore, and no token is passed.
     */
    public static void getScore(String userId, String coreId, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_GET_SCORE", RemoteDataFetcher.buildScore(userId, coreId), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * property, inputValue and type go straight to RemoteDataFetcher.buildServiceCharge; this call
     * also sends no token.
     */
    public static void getServiceOrderInfo(String property, String inputValue, String type, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_READ_SRV_ORDER", RemoteDataFetcher.buildServiceCharge(property, inputValue, type), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    public static void updateEstimatedCompletionTime(String objId, String type, String estimatedFinishDate, Observer observer) {
        // Format2Format converts the picker's display text into a slash-separated date-time
        // pattern with seconds fixed at 00. That converted value becomes ZZETOC in a generic order
        // change.
        String dateTime = Format2Format.format(estimatedFinishDate, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00");
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", objId);
        map.put("ZZETOC", dateTime);
        map.put("PROCESS_TYPE", type);
        updateOrderAllInfo(map, observer);
    }

    /**
     * Sets STATUS to "94" and sends only the object id, process type and status through the
     * generic order change.
     */
    public static void updateTime(String objId, String type, Observer observer) {
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", objId);
        map.put("PROCESS_TYPE", type);
        map.put("STATUS", "94");
        updateOrderAllInfo(map, observer);
    }

    public static void updatePending(String objId, String type, String id, String pendingTime, Observer observer) {
        // Converts the pending time the same way as updateEstimatedCompletionTime. The request
        // then carries STATUS "93" and the pending type id.
        String dateTime = Format2Format.format(pendingTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00");

        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", objId);
        map.put("PROCESS_TYPE", type);
        map.put("STATUS", "93");
        map.put("ZZPENDING_TYPE", id);
        map.put("ZZAPPTP_TIME", dateTime);
        updateOrderAllInfo(map, observer);
    }

    /**
     * Same call as updateOrderAllInfo. With extra and extraInputMap both null, no extra block is
     * added, and no EXTRAINFO is built even for status "70".
     */
    public static void offlineArri(HashMap<String, String> map, Observer observer) {
        updateOrderInfo("ZFM_R_MOB_SRV_ORDER_CHANGE", getBpId(), map, null, null, null, observer);
    }

    public static void updateOrderAllInfo(Map<String, String> map, Observer observer) {
        updateOrderInfo("ZFM_R_MOB_SRV_ORDER_CHANGE", getBpId(), map, null, null, null, observer);
    }

    /**
     * Sends only IS_BASE to the check function, without a token.
     */
    public static void getFlagOfCreateOrder(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap();
        map.put("IS_BASE", NetWorkUtils.getBaseInfoMap());
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_CHECK_SRV_ORDER", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * The caller's inputMap is changed in place: USERID, VERSION and LANGU from "user_name"
     * overwrite any existing values, and LANGU defaults to "ZH". No IS_BASE is sent; these fields
     * sit inside IS_HEADER instead.
     */
    public static void engineerReassign(Map<String, String> inputMap, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap();
        SharedPreferences pref = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Context.MODE_PRIVATE);
        String userId = pref.getString("userName", "");
        String flagF = pref.getString("versionType", "");
        String language = pref.getString("language", "ZH");

        inputMap.put("USERID", userId);
        inputMap.put("VERSION", flagF);
        inputMap.put("LANGU", language);

        map.put("IS_HEADER", inputMap);
        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_HEADER_MAINTAIN", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, request), observer);
    }

    /**
     * IV_TYPE is added to the base-parameter map itself, so the payload is flat rather than nested
     * under IS_BASE. The request carries the JWT token.
     */
    public static void checkCanOffline(String typeId, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map baseInfoMap = RemoteDataFetcher.buildBaseParams();
        baseInfoMap.put("IV_TYPE", typeId);

        RequestBody request = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_OFFLINE_CHECK", new Gson().toJson(baseInfoMap), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(url, getToken(), request), observer);
    }

    /**
     * Requires a current user from getUser_2(); its phone number and the stored BpId identify the
     * requester, and USERTYPE is fixed to "2". The request goes to getUrl() with the JWT token.
     */
    public static void getHxToken(Observer observer) {
        Map<String, Object> input = MapBuildUtils.getInstance()
                .put("PARTNER", getBpId())
                .put("USERTYPE", "2")
                .put("TEL_NUMBER", SanyCrmApplication.getInstance().getUser_2().getPhoneNum())
                .build();
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_GET_HX_TOKEN", MapBuildUtils.getInstance()
                .put("IS_BASE", RemoteDataFetcher.buildIsBaseParams())
                .put("IS_INPUT", input)
                .toJson(), 0, 0);
        implement(ApiServiceManager.getApiService().requestPostApi(getUrl(), getToken(), requestBody), observer);
    }

    public static void getBatchDispatchOrders(String keyword, int page, int pageSize, Observer observer) {
        // A null keyword is sent as an empty NAME, and the status filter is fixed to "ACCPT". The
        // criteria sit under IS_SEARCH with their own user, version and language fields.
        keyword = (keyword == null) ? "" : keyword;
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfoMap = new HashMap();
        baseInfoMap.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfoMap.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        baseInfoMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        baseInfoMap.put("STATUS", "ACCPT");
        baseInfoMap.put("NAME", keyword);

        map.put("IS_SEARCH", baseInfoMap);
        // Pages below 0 become 0, e.g. -2 becomes 0, while page 0 is kept, matching the list calls
        // above.
        page = Math.max(page, 0);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_SEARCH", new Gson().toJson(map), page, pageSize);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);


    }

    /**
     * Only user, version and language go into IS_BASE, and the page is clamped to at least 0 as in
     * getBatchDispatchOrders.
     */
    public static void getDispatcherEngineers(int page, int pageSize, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfoMap = new HashMap();
        baseInfoMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfoMap.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfoMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfoMap);

        page = Math.max(page, 0);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SERVICEUSER_SEARCH", new Gson().toJson(map), page, pageSize);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * ids arrives as one preformatted string, and cnt is put as an int, so Gson writes ENTRSUM as
     * a JSON number while every other field is a string. All fields sit in IS_BATCH, with no
     * IS_BASE.
     */
    public static void batchChangeDispatcherEngineer(String servBp, String orgId, String ids, int cnt, String resault, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        baseInfoMap.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfoMap.put("VERSION", SanyCrmApplication.getInstance().getVersionType());
        baseInfoMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        baseInfoMap.put("SRV_ENGINEER", servBp);
        baseInfoMap.put("SRV_BP", orgId);
        baseInfoMap.put("OBJECT_ID_TEXT", ids);
        baseInfoMap.put("CHANGE_REASON", resault);
        baseInfoMap.put("ENTRSUM", cnt);

        baseInfo.put("IS_BATCH", baseInfoMap);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_BATCH_MAINTAIN", new Gson().toJson(baseInfo), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    public static void getEngineerScore(Date currentWeekBeginTime, Date currentWeekEndTime, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        // A new SimpleDateFormat is made per call, so no formatter state is shared between
        // threads. Both dates become eight-digit yyyyMMdd strings in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        baseInfo.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfo.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfo.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfo);

        baseInfoMap.put("SRVBP", getBpId());
        baseInfoMap.put("CRDATB", sdf.format(currentWeekBeginTime));
        baseInfoMap.put("CRDATE", sdf.format(currentWeekEndTime));
        map.put("IS_INPUT", baseInfoMap);

        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_GET_SRVBP_POINTS", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * The ranking query fixes TYPE to "1" and sends an empty ORGBP. SRVBP is the stored BpId.
     */
    public static void getEngineerRanking(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        baseInfo.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfo.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfo.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfo);

        baseInfoMap.put("SRVBP", getBpId());
        baseInfoMap.put("TYPE", "1");
        baseInfoMap.put("ORGBP", "");
        map.put("IS_INPUT", baseInfoMap);

        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_GET_SRVBP_SCORERANK", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * Coordinates are turned into strings by concatenating with "", which gives Java's default
     * double text. The address is whatever LocationUtils holds at call time.
     */
    public static void clockIn(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        baseInfo.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfo.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfo.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfo);

        baseInfoMap.put("SRVBP", getBpId());
        baseInfoMap.put("GPS_LONG_R", "" + LocationUtils.getInstance().getLongitude());
        baseInfoMap.put("GPS_LAT_R", "" + LocationUtils.getInstance().getLatitude());
        baseInfoMap.put("GPS_ADDR", LocationUtils.getInstance().getAddress());
        map.put("IS_INPUT", baseInfoMap);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRVBP_CLOCKIN", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    /**
     * Sends the same position fields as clockIn, plus the order id and process type under
     * IS_INPUT.
     */
    public static void createCheckOrder(String orderId, String processType, Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        baseInfo.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfo.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfo.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfo);

        baseInfoMap.put("SRVORD_ID", orderId);
        baseInfoMap.put("PROCESS_TYPE", processType);
        baseInfoMap.put("SRVBP", getBpId());
        baseInfoMap.put("GPS_LONG_R", "" + LocationUtils.getInstance().getLongitude());
        baseInfoMap.put("GPS_LAT_R", "" + LocationUtils.getInstance().getLatitude());
        baseInfoMap.put("GPS_ADDR", LocationUtils.getInstance().getAddress());
        map.put("IS_INPUT", baseInfoMap);

        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_CREATE_GPSCAL_01", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }

    public static void getWallet(Observer observer) {
        String url = CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication()) + CommonConstant.CRM_RFCV_URL;
        Map map = new HashMap<>();
        Map baseInfo = new HashMap();
        Map baseInfoMap = new HashMap();
        baseInfo.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        baseInfo.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        baseInfo.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        map.put("IS_BASE", baseInfo);

        // The start and end dates are both today's date in yyyyMMdd. They sit at the top level
        // next to IS_BASE, while IS_INPUT is sent as an empty map.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String dateStr = sdf.format(date);
        map.put("FISH_DATE_S", dateStr);
        map.put("FISH_DATE_E", dateStr);
        map.put("IS_INPUT", baseInfoMap);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRVENG_EP_LIST", new Gson().toJson(map), 0, 0);
        implement(ApiServiceManager.getApiService().requestRfcPostApi(url, requestBody), observer);
    }
}
