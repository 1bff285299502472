/*
 * Builds JSON request payloads for the service-order, device, payment and tracking backends and
 * sends them through one shared ServiceApi. Most methods follow the same path: assemble a
 * parameter map, usually with the common IS_BASE block from NetWorkUtils.getBaseInfoMap, serialize
 * it with Gson, and wrap it with NetWorkUtils.createRfcFormBody under a remote function name plus
 * skip/top paging values. Methods that return an Observable leave subscription and threading to
 * the caller. Void methods subscribe right away on the io scheduler and deliver results on the
 * Android main thread. User identity (BpId, JWTAuth, user name, language) is read from
 * SharedPreferences at each call, so the latest stored values are used every time.
 */
package com.selbelia.crm.transparentService.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.Format2Format;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.chat.datasource.remotedata.RemoteDataFetcher;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.service.ApiServiceManager;
import com.selbelia.crm.common.service.ServiceApi;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.net.ApiRequest;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.ui.model.PhotoModel;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServiceApiManager {

    /**
     * Process-wide instance, volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    private volatile static ServiceApiManager apiManager;
    /**
     * Network interface built once in the constructor and reused by every request method; it never
     * changes afterwards.
     */
    private ServiceApi serviceApi;

    /**
     * Private so that instances come only from getInstance; the context is used once to obtain the
     * ServiceApi and is not kept.
     */
    private ServiceApiManager(Context context) {
        serviceApi = ApiServiceManager.getApiService(context);
    }

    /**
     * Convenience overload that uses the application singleton as the context, so callers need not
     * hold a Context.
     */
    public static ServiceApiManager getInstance() {
        return getInstance(SanyCrmApplication.getInstance());
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from building two
     * instances. Only the first caller's context matters; contexts passed after that are ignored.
     */
    public static ServiceApiManager getInstance(Context context) {
        if (null == apiManager) {
            synchronized (ServiceApiManager.class) {
                if (null == apiManager) {
                    // Passes the application context rather than the caller's, so an Activity
                    // handed in here is not passed on to the API service.
                    Context applicationContext = context.getApplicationContext();
                    apiManager = new ServiceApiManager(applicationContext);
                }
            }
        }
        return apiManager;
    }

    /**
     * 构建统一的获取rfc设备列表接口参数
     */
    private String buildDeviceParams(String gpsState, String serviceEngineer, String keyword) {
        // Payload for the device list: the common IS_BASE block plus engineer, GPS state and
        // keyword as top-level IV_ fields.
        Map<String, Object> deviceParams = new HashMap<>();
        deviceParams.put("IS_BASE", NetWorkUtils.getBaseInfoMap());
        deviceParams.put("IV_SER_ENG", serviceEngineer);
        deviceParams.put("IV_GPS_STATE", gpsState);
        deviceParams.put("IV_KEYWORD", keyword);
        return new Gson().toJson(deviceParams);
    }

    /**
     * 构建新建服务工单列表的统一请求参数
     */
    private String buildNewOrderParams(String status, String keyword, String equipNo) {
        Map<String, Object> orderParams = new HashMap<>();
        // Common Params
        final Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();

        // Search Criteria
        Map<String, Object> searchParams = new HashMap<>();
        searchParams.put("STATUS", status);//状态
        searchParams.put("KEYWORD", keyword);//关键字

        orderParams.put("IS_BASE", commonParams);
        orderParams.put("IS_SEARCH", searchParams);
        // The equipment number is added only when it is non-null and non-empty, so a blank filter
        // leaves the key out instead of sending an empty value.
        if (equipNo != null && !equipNo.equals("")) {
            orderParams.put("IV_EQUIP_NO", equipNo);
        }
        return new Gson().toJson(orderParams);
    }

    /**
     * 构建服务工单列表的统一请求参数
     */
    private String buildOrderParams(String status, String keyword, String relateOrder) {
        // Same shape as buildNewOrderParams except that the related order goes inside IS_SEARCH
        // and no equipment number is added.
        Map<String, Object> orderParams = new HashMap<>();
        // Common Params
        final Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();

        // Search Criteria
        Map<String, Object> searchParams = new HashMap<>();
        searchParams.put("STATUS", status);//状态
        searchParams.put("KEYWORD", keyword);//关键字
        searchParams.put("ZZRELATEORDER", relateOrder);//关联工单

        orderParams.put("IS_BASE", commonParams);
        orderParams.put("IS_SEARCH", searchParams);
        return new Gson().toJson(orderParams);
    }


    /**
     * 获取设备列表
     *
     * @param gpsState:         设备GPS状态
     * @param serviceEngineer : 服务工程师
     * @param keyword:          模糊搜索关键字
     * @param skip              起始条数
     * @param top               每页个数（0 为全部）
     */
    public Observable<String> getDeviceList(String gpsState, String serviceEngineer, String keyword, int skip, int top) {
        // Skip and top go to createRfcFormBody unchanged, without the clamping that the order-list
        // methods apply.
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_GET_EQUIP_LIST",
                buildDeviceParams(gpsState, serviceEngineer, keyword), skip, top);
        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 获取服务工单列表
     *
     * @param index  起始页
     * @param count  每页个数
     * @param status 状态
     */
    public Observable<String> getNewOrderList(String status, String keyword, String equipNo, int index, int count) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        // A negative start index is clamped to 0 before paging, e.g. index -3 becomes 0 while
        // index 20 is passed as 20.
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_LIST",
                buildNewOrderParams(status, keyword, equipNo), index > 0 ? index : 0, count);
        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 获取服务工单列表
     *
     * @param index  起始页
     * @param count  每页个数
     * @param status 状态
     */
    public Observable<String> getOrderList(String status, String keyword, String relateOrder, int index, int count) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        // Same remote function as getNewOrderList; only the search payload differs, with a
        // related-order filter instead of an equipment number.
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_LIST",
                buildOrderParams(status, keyword, relateOrder), index > 0 ? index : 0, count);
        return serviceApi.requestRfcPostApi(url, body);
    }

	/**
	 * 绑定服务订单
	 */
    public Observable<String> bindOrderToTrack(String objectId, Map<String, Object> map) {
        // Sends the bind request with paging 0/0.
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        // Common Params
        final Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();
        params.put("IV_OBJECT_ID", objectId);
        params.put("IS_BASE", commonParams);
        // putAll runs after the fixed keys, so an IV_OBJECT_ID or IS_BASE entry in the caller's
        // map replaces the value set above.
        params.putAll(map);

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_BIND",
                new Gson().toJson(params), 0, 0);
        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 获取工单详情概览
     *
     * @param index       起始页
     * @param count       每页个数
     * @param objectId    订单号
     * @param processType 业务类型
     */
    public Observable<String> getOrderOverviewInfo(int index, int count, String objectId, String processType) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        // Common Params
        final Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();
        params.put("IV_OBJECT_ID", objectId);
        params.put("IV_PROCESS_TYPE", processType);
        params.put("IS_BASE", commonParams);

        // Uses index >= 0 here, which clamps the same way as the > 0 test in the list methods: any
        // negative index becomes 0.
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_DETAIL_N",
                new Gson().toJson(params), index >= 0 ? index : 0, count);
        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 状态日程/签到日程/审批日程——预计完成时间
     */
    public Observable<String> updateEstimatedCompletionTime(String objectId, String processType, String time) {
        // Routed through updateOrderAllInfo, so it gets that method's BP_NUMBER and endpoint.
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("OBJECT_ID", objectId);
        // Format2Format converts the displayed time from the first pattern to the slash-separated
        // pattern; the seconds are always written as 00.
        inputMap.put("ZZETOC", Format2Format.format(time, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00"));
        inputMap.put("PROCESS_TYPE", processType);
        return updateOrderAllInfo(inputMap);
    }

    /**
     * 更新订单状态为94
     *
     * @param objectId
     * @param processType
     */
    public Observable<String> updateTime(String objectId, String processType) {
        // Sets STATUS to 94 for the given order and sends it through the generic change call.
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("OBJECT_ID", objectId);
        inputMap.put("PROCESS_TYPE", processType);
        inputMap.put("STATUS", "94");
        return updateOrderAllInfo(inputMap);
    }

    /**
     * 状态日程/签到日程/审批日程——暂停
     *
     * @param objectId
     * @param processType
     * @param pendingType
     * @param apptpTime
     */
    public Observable<String> updatePending(String objectId, String processType, String pendingType, String apptpTime) {
        // Sets STATUS to 93 together with the pending type and the reformatted appointment time,
        // using the same time conversion as updateEstimatedCompletionTime.
        Map<String, String> inputMap = new HashMap<>();
        inputMap.put("OBJECT_ID", objectId);
        inputMap.put("PROCESS_TYPE", processType);
        inputMap.put("STATUS", "93");
        inputMap.put("ZZPENDING_TYPE", pendingType);
        inputMap.put("ZZAPPTP_TIME", Format2Format.format(apptpTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00"));
        return updateOrderAllInfo(inputMap);
    }

    /**
     * 更新订单
     *
     * @param inputMap 订单相关数据
     */
    public Observable<String> updateOrderAllInfo(Map<String, String> inputMap) {
        // Uses OLD_CRM_RFCV_URL, unlike the list and detail calls that go to CRM_RFCV_URL.
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.OLD_CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();
        // BP_NUMBER comes from the BpId entry in the user_info preferences and is an empty string
        // when nothing is stored.
        params.put("BP_NUMBER", SanyCrmApplication.getInstance()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("BpId", ""));
        params.put("IS_BASE", commonParams);
        // The caller's map is nested under IS_INPUT as given, so its keys must already use the
        // backend field names.
        params.put("IS_INPUT", inputMap);

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_CHANGE", new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);

    }
    /**
     * 更新订单信息
     *
     * @param inputMap 订单相关数据
     */
    public Observable<String> updateOrderInfo(Map<String, String> inputMap) {
        String url = CommonUtils.getNewRfcUrlHeader() +  CommonConstant.OLD_CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();

        // Only a STATUS of 70 adds EXTRAINFO. For other statuses the payload matches
        // updateOrderAllInfo.
        if ("70".equals(inputMap.get("STATUS"))) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("objectID", inputMap.get("OBJECT_ID"));
            extraInfo.put("duDistance", inputMap.get("ZZDISTANCE"));
            // navDuration is the tracked period stored for this order, taken from PreferenceUtils
            // and turned into text. duDistance may be null if the caller's map has no ZZDISTANCE.
            extraInfo.put("navDuration", String.valueOf(PreferenceUtils.getTrackPeriod(inputMap.get("OBJECT_ID"),false)));
            params.put("EXTRAINFO", extraInfo);
        }

        params.put("BP_NUMBER", SanyCrmApplication.getInstance()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("BpId", ""));
        params.put("IS_BASE", commonParams);
        params.put("IS_INPUT", inputMap);

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_CHANGE", new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 更新目的地位置
     */
    public Observable<String> updateDeviceLocation(Map<String, String> map) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        final Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();

        params.put("IS_BASE", commonParams);
        // Caller entries are merged at the top level after IS_BASE, so they can override it.
        params.putAll(map);

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_DESTINATION_MDF", new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 重新指派工程师
     */
    public Observable<String> ressignEngineer(Map<String, String> map) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();


        // Reads from the user_name preferences file, not user_info. The language defaults to ZH
        // and the other values default to empty strings.
        SharedPreferences sf = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Context.MODE_PRIVATE);
        String userName = sf.getString("userName", "");
        String versionType = sf.getString("versionType", "");
        String loguType = sf.getString("language", "ZH");

        // Writes the user, version and language into the caller's map itself, so the caller sees
        // these keys added after the call.
        map.put("USERID", userName);
        map.put("VERSION", versionType);
        map.put("LANGU", loguType);
        // Only IS_HEADER is sent; unlike the other calls here, this payload has no IS_BASE block.
        params.put("IS_HEADER", map);

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_HEADER_MAINTAIN", new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 更新异常订单信息
     *
     * @param inputMap 订单相关数据
     */
    public Observable<String> updateAbnormalOrderInfo(Map<String, String> inputMap, List<PhotoModel> itZv13Photo) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.OLD_CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> commonParams = NetWorkUtils.getBaseInfoMap();
        // BP_NUMBER comes from the application's getCurrentBpId rather than being read from
        // preferences as in updateOrderAllInfo.
        params.put("BP_NUMBER", SanyCrmApplication.getInstance().getCurrentBpId());

        params.put("IS_BASE", commonParams);
        params.put("IS_INPUT", inputMap);
        // The photo list is serialized by Gson as a JSON array of PhotoModel objects.
        params.put("IT_ZV13_PHOTO", itZv13Photo);

        // EXTRAINFO is added when STATUS is 70 or when ZZENGARRIVE_STAT is 02, which covers more
        // cases than updateOrderInfo's status-only check.
        if ("70".equals(inputMap.get("STATUS"))
                || "02".equals(inputMap.get("ZZENGARRIVE_STAT"))) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("objectID", inputMap.get("OBJECT_ID"));
            extraInfo.put("duDistance", inputMap.get("ZZDISTANCE"));
            extraInfo.put("navDuration", String.valueOf(PreferenceUtils.getTrackPeriod(inputMap.get("OBJECT_ID"),false)));
            params.put("EXTRAINFO", extraInfo);
        }
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_ORDER_CHANGE", new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);

    }

    /**
     * 获取网点列表
     */
    public Observable<String> getWarehouseData(String deviceId) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        // Payload building is left to RemoteDataFetcher.buildWarehouseParams; this method only
        // picks the function name and endpoint.
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_GET_WAREHOUSE_LIST", RemoteDataFetcher.buildWarehouseParams(deviceId), 0, 0);
        return serviceApi.requestRfcPostApi(url, body);
    }

    /**
     * 获取评分
     */
    public void getScore(String langu,String bpId, ApiResponse<?> apiResponse) {
        // Subscribes immediately, so the request starts on the io scheduler and apiResponse
        // receives its callbacks on the main thread.
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_SRV_GET_SCORE", RemoteDataFetcher.buildScore(langu,bpId), 0, 0);
        serviceApi.requestRfcPostApi(url, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse);
    }

    /**
     * Shared endpoint for the payment and order-list calls below, built fresh on each call so a
     * changed URL header is picked up.
     */
    public String getUrl(){
        return CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
    }


    /**
     * 查询服务工单详情
     */
    public void getServiceOrderInfo(String langu,String objectId, String processType, ApiResponse<?> apiResponse) {
        // This call sends the stored JWTAuth token through the three-argument request overload; an
        // empty string is sent when no token is stored.
        String token = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("JWTAuth", "");
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_READ_SRV_ORDER", RemoteDataFetcher.buildServiceCharge(langu,objectId, processType), 0, 0);
        serviceApi.requestRfcPostApi(url, token, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse);
    }

    /**
     * 查询服务费用及支付信息
     */
    public void getOrderPayMoneyInfo(String serverId, ApiResponse<String> apiResponse) {
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        // The service id and the base block are built with MapBuildUtils and turned into JSON by
        // toJson.
        MapBuildUtils re = MapBuildUtils.getInstance().put("IV_SRV_ID", serverId).put("IS_BASE", RemoteDataFetcher.buildIsBaseParams());
        RequestBody requestBody = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_GET_SRV_FEE", re.toJson(), 0, 0);
        serviceApi.requestRfcPostApi(url, requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse);
    }

    /**
     * 获取服务二维码
     */
    public void getOrderPayQr(String serviceId, ApiResponse<String> apiResponse) {
        String applicationName = "ZFM_R_MOB_GET_QR_CODE_INFO";

        // IS_INFO is a nested map holding the service id and a fixed SOURCE of 1, built separately
        // and placed next to IS_BASE.
        String params = MapBuildUtils.getInstance().put("IS_INFO", MapBuildUtils.getInstance().put("SRV_ID", serviceId).put("SOURCE", "1").build())
                .put("IS_BASE", RemoteDataFetcher.buildIsBaseParams())
                .toJson();

        RequestBody requestBody = NetWorkUtils.createRfcFormBody(applicationName, params, 0, 0);

        serviceApi.requestRfcPostApi(getUrl(),requestBody).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(apiResponse);
    }


    /**
     * 支付子对象获取接口
     */

    public void getZV04GetItem(String objectId, String processType, String status, Observer<String> observer){
        String applicationName = "ZFM_R_MOB_ZV04_GET_ITEM";
        // The status argument is sent under the IS_LIST key as a plain string.
        MapBuildUtils re = MapBuildUtils.getInstance().put("IS_BASE", RemoteDataFetcher.buildIsBaseParams())
                .put("IV_OBJECT_ID",objectId)
                .put("IV_PROCESS_TYPE",processType)
                .put("IS_LIST",status);

        RequestBody requestBody = NetWorkUtils.createRfcFormBody(applicationName, re.toJson(), 0, 0);
        serviceApi.requestRfcPostApi(getUrl(), requestBody).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     *  查询支付状态接口
     */

    public void getOrderPayStatus(String srvId,String singleTime,String CCbStatus, Observer<String> observer){
        String applicationName = "ZFM_R_SRV_PAY_STAT_QUERY";
        // The parameters map in order: srvId to SRV_ID, singleTime to BUS_MAIN_ORDR_NO and
        // CCbStatus to PY_TRN_NO, with CCB_X always set to null.
        Map<String, Object> build = MapBuildUtils.getInstance()
                .put("SRV_ID", srvId)
                .put("BUS_MAIN_ORDR_NO", singleTime)
                .put("CCB_X", null)
                .put("PY_TRN_NO", CCbStatus).build();
        MapBuildUtils re = MapBuildUtils.getInstance()
                .put("IS_BASE", RemoteDataFetcher.buildIsBaseParams())
                .put("IS_QUERY",build);
        RequestBody requestBody = NetWorkUtils.createRfcFormBody(applicationName, re.toJson(), 0, 0);
        serviceApi.requestRfcPostApi(getUrl(),requestBody).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取服务人员工单列表
     * @param status  工单类型
     */
    public void queryServiceOrderList(int status,Observer<String> observer){
        String applicationName = "ZFM_R_MOB_GET_ORDLIST_BYSRVBP";

        // The engineer is taken from the stored BpId rather than passed in; an empty id is sent if
        // none is stored.
        String bpId = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("BpId", "");
        MapBuildUtils re = MapBuildUtils.getInstance()
                .put("IS_BASE", RemoteDataFetcher.buildIsBaseParams())
                .put("IV_SRVBP", bpId)
                .put("IV_TYPE", status+"");

        RequestBody requestBody = NetWorkUtils.createRfcFormBody(applicationName, re.toJson(), 0, 0);
        serviceApi.requestRfcPostApi(getUrl(), requestBody).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
    /**
     * Description：图片文字识别
     */
    public Observable<String> checkPictureFormOCR(String path) {
        // The OCR endpoint path is fixed, with only the host part taken from CommonUtils.
        String url = CommonUtils.getNewRfcUrlHeader() + "/crm-gw/CrmBasicService/ai/wordsDistinguish";
        File file = new File(path);
        // Declared as image/png whatever the file's real format. OkHttp reads the file only when
        // the body is written, so a missing path fails during the request, not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The form field is named img and its filename is the full path string as passed in, not
        // just the file name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("img", path, fileBody)
                .build();
        return serviceApi.requestRfcPostApi(url,body);
    }



    /**
     * Description：上传照片
     */
    public Observable<String> uploadPhotoToServer(String path) {

        // Builds the same img multipart body as checkPictureFormOCR, but posts it to the upload
        // endpoint.
        String url = CommonUtils.getNewRfcUrlHeader() + "/SanyCRMInterface/interaction/uploadFile";

        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("img", path, fileBody)
                .build();
        
        return serviceApi.requestRfcPostApi(url,body);
    }

    /**
     * Unlike the two upload methods, this uses only the file's own name as the filename and sends
     * it as octet-stream.
     */
    public static MultipartBody.Part createFilePart(String paramName, File file) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(paramName, file.getName(), requestFile);
    }

    /**
     * Description：上传位置信息到百度鹰眼
     */
    public boolean uploadLocationToBdYingYan(){

        // Returns false without sending anything when TrackUtils reports the device's own location
        // as outside China.
        if(!TrackUtils.selfLocationInChina()){
            return false;
        }

        String bpId = SanyCrmApplication.getInstance().getSharedPreferences(
                "user_info", Context.MODE_PRIVATE).getString("BpId", "");

        Calendar c = Calendar.getInstance();
        FormBody.Builder params = new FormBody.Builder();
        // Coordinates come from the LocationUtils singleton at call time and are sent as text.
        params.add("latitude", LocationUtils.getInstance().getLatitude()+"");
        params.add("longitude", LocationUtils.getInstance().getLongitude()+"");
        params.add("ak", "YOUR_BAIDU_TRACK_AK");
        params.add("service_id", "YOUR_BAIDU_TRACK_SERVICE_ID");
        // The tracking service expects seconds, so the milliseconds are divided by 1000, e.g.
        // 1700000000123 ms becomes 1700000000.
        params.add("loc_time", c.getTime().getTime()/1000 + "");
        // Each engineer is tracked as an entity named by the stored BpId.
        params.add("entity_name", bpId);
        params.add("coord_type_input", "bd09ll");

        // Fire-and-forget: the anonymous ApiResponse handles the reply, and true is returned as
        // soon as the request is queued, not when it succeeds.
        serviceApi.requestRfcPostApi(ApiRequest.yingyanUrl() + "addpoint?", params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<String>(String.class){});

        return true;
    }


    /**
     * Description：获取版本更新
     */
    public void checkAppVersion(Observer<String> observer) {
        // The installed app version goes in buildVersion so the update service can compare it with
        // the latest build.
        FormBody.Builder params = new FormBody.Builder();
        params.add("_api_key", "YOUR_PGYER_API_KEY");
        params.add("appKey", "YOUR_PGYER_APP_KEY");
        params.add("buildVersion", CommonUtils.getAppVersion(SanyCrmApplication.getInstance()));

        // Sent through requestExe, so the stored JWT token is attached even though the URL is
        // outside the app's own backend.
        requestExe("https://www.pgyer.com/apiv2/app/check",params.build(),observer);
    }


    /**
     * Description：工单概览请求
     */
    public void getOrderOverviewInfo(String objectId, String processType, Observer<String> observer) {
        // Requests the overview with paging 0/0 and subscribes right away, delivering the result
        // to the observer on the main thread.
        getOrderOverviewInfo(0,0,objectId,processType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Description：获取创建工单标识
     */
    public Observable<String> getFlagOfCreateOrder(){
        String url = CommonUtils.getNewRfcUrlHeader() + CommonConstant.CRM_RFCV_URL;
        Map<String, Object> params = new HashMap<>();
        // The payload holds only the common base block; the backend identifies the user from it.
        params.put("IS_BASE", NetWorkUtils.getBaseInfoMap());

        RequestBody body = NetWorkUtils.createRfcFormBody("ZFM_R_MOB_CHECK_SRV_ORDER",
                new Gson().toJson(params), 0, 0);

        return serviceApi.requestRfcPostApi(url, body);
    }
    
    
    /**
     * Description：封装请求
     */
    public void requestExe(String url, RequestBody requestBody, Observer<String> observer){
        // The stored JWTAuth token, or an empty string, is attached to every request sent through
        // this helper.
        String token = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("JWTAuth", "");
        serviceApi.requestRfcPostApi(url, token, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Description：获取工程师位置接口
     */
    public void getEngineerLocation(Observer<String> observer){
        // The %s placeholder is filled with the stored BpId by String.format below; the id is
        // inserted as is.
        String url = CommonUtils.getNewRfcUrlHeader() + "/locationWarn/locInfo/getByBp?bp=%s";
        SharedPreferences sharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String bpId = sharedPreferences.getString("BpId", "");
        String token = sharedPreferences.getString("JWTAuth", "");
        String format = String.format(url, bpId);

        // A GET request with the JWT token, unlike the POST form bodies used everywhere else in
        // this class.
        serviceApi.requestGetApi(format, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
