/*
 * Builds the HTTP calls of the order cloud for the engineer app. Each public method fills an
 * endpoint template through getUrl, which puts a host in front of it. That host comes from the
 * server config, or else from env_id. The method then sends a GET or a JSON POST through
 * ApiServiceManager's service, with the JWT from getToken. Methods that take an Observer hand the
 * request to implement, which runs it on the IO scheduler and reports on the main thread; methods
 * that return an Observable leave subscription and threading to the caller. The phone-binding
 * methods share get4008Result, which dials the number the server returns.
 */
package com.selbelia.crm.gorder.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.selvovel.android.library.common.security.MD5Utils;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.service.ApiServiceManager;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.interf.INoPermissionPhone;
import com.selbelia.crm.gorder.model.CallModel;
import com.selbelia.crm.gorder.model.DeviceModel;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.http.BaseHttpResponse;
import com.selbelia.crm.http.PageEntity;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.glcrm.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiCloudRequest {
    /**
     * Path prefix of every relative template below. The templates are String.format patterns, and
     * getUrl fills their %s slots in argument order.
     */
    public static final String BASE_PRE_URL = "/saas-cba-sany-order-new/api";
    //预约单列表
    public final static String PRE_ORDER_LIST = BASE_PRE_URL + "/crm/pre-order-list/%s?page=%s&size=%s&search=%s";
    //预约单详情
    public final static String PRE_ORDER_DETAIL = BASE_PRE_URL + "/crm/pre-order-detail/%s";
    //zv03联系人
    public final static String ZV03_CONTACTS = BASE_PRE_URL + "/crm/zv03-contacts?deviceName=%s";
    //秒杀==派工
    public final static String SEC_KILL = BASE_PRE_URL + "/crm/seckill/%s";
    //秒杀==派工 (zv01)
    public final static String SEC_KILL_ZV01 = BASE_PRE_URL + "/crm/seckillZv01";
    //查询大保养设备关联联系人(zbh01)
    public final static String SYSTEM_MAINTENANCE_DEVICES = BASE_PRE_URL + "/crm/system-maintenance-devices?search=%s&type=%s";
    //距离20公里设备列表
    public final static String SYSTEM_MAINTENANCE_IN_20_KM = BASE_PRE_URL + "/crm/system-maintenance-in-20-km?deviceName=%s&type=%s";
    //生成大保养订单
    public final static String CREATE_SYSTEM_MAINTENANCE = BASE_PRE_URL + "/crm/seckill-system-maintenance";
    //确认接单
    public final static String CONFIRM_ORDER = BASE_PRE_URL + "/service-ticket-information/confirm-order";
    //4008分机绑定
    public final static String CALL_PHONE_4008 = "https://ncc-manage.example/cti/sany/bind";
    /**
     * Relative, unlike CALL_PHONE_4008, so it goes through getUrl. Its five slots are, in order,
     * order id, bind type, caller, called and device name.
     */
    public final static String CALL_PHONE_4008_C = BASE_PRE_URL + "/crm/sany-ncc/bind/%s?bizType=%s&phoneCaller=%s&phoneCalled=%s&deviceName=%s";
    //糯信获取token
    public final static String RONG_CLOUD_GETTOKEN = BASE_PRE_URL + "/crm/rongcloud/getToken/%s";
    //糯信用户信息
    public final static String USER_INFO = BASE_PRE_URL + "/crm/rongcloud/user-info/%s";
    //工程师上传串
    public final static String ENGINEER_STATUS_SYNC = BASE_PRE_URL + "/crm/engineer-status-sync";
    //预约单数量
    public final static String QUERY_ORDER_COUNT = BASE_PRE_URL + "/crm/pre-order-count";
    //九、根据服务工单编号查询设备列表
    public final static String QUERY_DEVICE_LIST = BASE_PRE_URL + "/service-ticket-information/crm-device-list";
    //获取糯信分服段的token
    public final static String RONG_CLOUD_LOGIN = BASE_PRE_URL + "/crm/rongcloud/login";
    //取消预约单
    public final static String ENGINEER_CANCEL = BASE_PRE_URL + "/crm/cancel";
    //共享件下单
    public final static String ENGINEER_PLACE_ORDER_BATCH = BASE_PRE_URL + "/crm/engineerPlaceOrderBatch";
    // 查询当前库存
    public final static String QUERY_STORE_INVENTORY = BASE_PRE_URL + "/crm/query-store-inventory?serviceId=%s&zztechupgrdnum=%s";
    //重新分配接口
    public final static String REASSIGN = BASE_PRE_URL + "/crm/seckill-or-reassign";

    /**
     * Reads env_id from the user_name preferences and defaults to 3 when it is unset. Only 0 and 1
     * count as debug, so an unset value, 2 or 3 selects the release host in getUrl.
     */
    public static boolean isDebug() {
        int envId = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Context.MODE_PRIVATE).getInt("env_id", 3);
        if (envId != 0 && envId != 1) {
            return false;
        }
        return true;
    }

    /**
     * The host is prepended before formatting, so the host text is also part of the format
     * pattern. Example: PRE_ORDER_DETAIL with id 42, no configured host and env_id 1 gives the QA
     * host, then the prefix path, then /crm/pre-order-detail/42. A null argument is formatted as
     * the text null.
     */
    private static String getUrl(String url, Object... objects) {
        // The server entry chosen by env_id may name the order cloud; the fixed hosts are the default.
        String host = CommonUtils.getServerConfig(SanyCrmApplication.getInstance()).getStrOrderCloudUrl();
        if (!TextUtils.isEmpty(host)) {
            url = host + url;
        } else if (isDebug()) {
            url = "https://app-qa.example" + url;
        } else {
            url = "https://app.example" + url;
        }
        return String.format(url, objects);
    }

    //工程师电话时需要
    public static String getEngineerPhone() {
        // Reads the same user_info preferences as getToken. An unset MobNumber gives an empty
        // string, which bindFormal4008byPhone rejects before any request is made.
        SharedPreferences shared = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (shared == null){
            return null;
        }
        return shared.getString("MobNumber", "");
    }

    private static String getToken() {
        //从crm获取
        SharedPreferences shared = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The JWT is passed to requestGetApi or requestPostApi as its own argument. The result is
        // an empty string when JWTAuth has not been stored.
        return shared.getString("JWTAuth", "");
    }

    //获取预约单列表
    public static void getPreOrderList(String type, String keyword, int size, int page, Observer observer) {
        // The arguments follow the placeholder order, not the parameter order, so page comes
        // before size. Example: type A, size 20, page 1 and keyword "a b" give
        // pre-order-list/A?page=1&size=20&search=a%20b. Only the keyword is URL-encoded.
        String url = getUrl(PRE_ORDER_LIST, type, page, size, Uri.encode(keyword));
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    //查询预约单详情
    public static void getPreOrderDetail(String preOrderId, Observer observer) {
        String url = getUrl(PRE_ORDER_DETAIL, preOrderId);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    //查询zv03联系人
    public static void getZv03Contacts(String deviceName, Observer observer) {
        String url = getUrl(ZV03_CONTACTS, deviceName);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    //秒杀==派工
    public static void qOrder(String preOrderId, Observer observer) {
        // A GET, not a POST: the pre-order id travels in the path.
        String url = getUrl(SEC_KILL, preOrderId);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    /**
     * zv01
     * @param observer
     */
    public static void zvo1QOrder(String preOrderId, String inventoryLocation, String inventoryLocationDesc,String zztechupgrdnum, Observer observer) {
        // The template has no slots, so getUrl only adds the host. The four values go into a JSON
        // body sent as application/json.
        String url = getUrl(SEC_KILL_ZV01);
        MapBuildUtils mapBuild = MapBuildUtils.getInstance()
                .put("preOrderId", preOrderId)
                .put("inventoryLocation", inventoryLocation)
                .put("inventoryLocationDesc", inventoryLocationDesc)
                .put("zztechupgrdnum", zztechupgrdnum);
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), mapBuild.toJson());
        Observable observable = ApiServiceManager.getApiService().requestPostApi(url, getToken(),formBody);
        implement(observable, observer);
    }

    //查询大保养设备关联联系人
    public static Observable<BaseHttpResponse<PageEntity<PreOrderData>>> queryUpkeepDevices(String keyword, String type, int page) {
        // Uses a default page size of 10 and passes keyword and type through unchanged.
        return queryUpkeepDevices(keyword,type,page,10);
    }
    public static Observable<BaseHttpResponse<PageEntity<PreOrderData>>> queryUpkeepDevices(String keyword, String type, int page, int pageSize) {
        String url = getUrl(SYSTEM_MAINTENANCE_DEVICES, Uri.encode(keyword), type);
        // Page and size go to this requestGetApi overload as separate arguments, and no token
        // argument is passed. The returned Observable has no schedulers set, so the caller
        // subscribes and picks the threads.
        return ApiServiceManager.getApiService().requestGetApi(url, page, pageSize);
    }

    //查询距离20公里设备列表
    public static Observable<BaseHttpResponse<PageEntity<PreOrderData>>> queryNearbyUpkeepDevices(String deviceName, String type, int page) {
        String url = getUrl(SYSTEM_MAINTENANCE_IN_20_KM, deviceName, type);
        // Page size is fixed at 10 here, and this method has no overload that changes it.
        return ApiServiceManager.getApiService().requestGetApi(url, page, 10);
    }

    //生成大保养订单
    public static Observable<BaseHttpResponse<JsonObject>> createUpkeepServiceOrder(List<PreOrderData> list, String preOrderId) {
        String url = getUrl(CREATE_SYSTEM_MAINTENANCE);
        MapBuildUtils mapBuild = MapBuildUtils.getInstance()
                .put("devices", list)
                .put("preOrderId", preOrderId);
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), mapBuild.toJson());
        // MapBuildUtils.toJson serializes the devices list together with the pre-order id. As with
        // the queries above, the caller subscribes to the result.
        return ApiServiceManager.getApiService().requestPostApi(url, formBody);
    }

    //共享件下单
    public static void batchOrder(PreOrderData orderData, List<DeviceModel> deviceNameList, Observer observer) {
        String url = getUrl(ENGINEER_PLACE_ORDER_BATCH);
        // Only the device names are sent, in list order. An empty list gives an empty deviceNames
        // array.
        String[] deviceNames = new String[deviceNameList.size()];
        for (int i = 0; i < deviceNames.length; i++) {
            deviceNames[i] = deviceNameList.get(i).getDeviceName();
        }
        // serviceId carries the pre-order id. The engineer's position is read from LocationUtils
        // at call time and turned into strings by joining it to an empty string. The service-site
        // coordinates and address come from orderData.
        MapBuildUtils mapBuild = MapBuildUtils.getInstance()
                .put("serviceId", orderData.getPreOrderId())
                .put("engineerLat", "" + LocationUtils.getInstance().getLatitude())
                .put("engineerLot", "" + LocationUtils.getInstance().getLongitude())
                .put("engineerAddress", LocationUtils.getInstance().getAddress())
                .put("appointmentTime", orderData.getAppointmentTime())
                .put("longitude", orderData.getSvrLongitude())
                .put("latitude", orderData.getSvrLatitude())
                .put("serviceLocation", orderData.getSvrAddress())
                .put("deviceNames", deviceNames);
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), mapBuild.toJson());
        Observable observable = ApiServiceManager.getApiService().requestPostApi(url,getToken(), formBody);
        implement(observable, observer);
    }

    public static void confirmOrder(PreOrderData orderData, String zzfwlx, String appointmentTime, String zzapptpReason, boolean zzIfTjgz, Observer observer) {
        // The short form passes null for nodeName, nodeId, workSumTime and csv, the four fields
        // the long form adds only through nullNotPut.
        confirmOrder(orderData,zzfwlx,appointmentTime,zzapptpReason,null,null,null,null,zzIfTjgz,observer);
    }
    //确认接单
    public static void confirmOrder(PreOrderData orderData, String zzfwlx, String appointmentTime, String zzapptpReason,String nodeName,String nodeId,String workSumTime,String csv, boolean zzIfTjgz, Observer observer) {
        String url = getUrl(CONFIRM_ORDER);
        MapBuildUtils mapBuild = MapBuildUtils.getInstance()
                .put("preOrderId", orderData.getPreOrderId())
                .put("engineerLat", "" + LocationUtils.getInstance().getLatitude())
                .put("engineerLot", "" + LocationUtils.getInstance().getLongitude())
                .put("engineerAddress", LocationUtils.getInstance().getAddress());
        // When zzIfTjgz is true the appointmentTime key is still sent, but as an empty string. The
        // flag itself is sent below as Y or N.
        if (!zzIfTjgz) {
            mapBuild.put("appointmentTime", appointmentTime);
        }else {
            mapBuild.put("appointmentTime", "");
        }
        mapBuild.put("zzfwlx",zzfwlx);
        // nullNotPut is used for the optional values, including device coordinates that orderData
        // may lack. Keys added with put are always in the body.
        mapBuild.nullNotPut("deviceLongitude", orderData.getSvrLongitude());
        mapBuild.nullNotPut("deviceLatitude",orderData.getSvrLatitude());
        mapBuild.nullNotPut("nodeId",nodeId);
        mapBuild.nullNotPut("nodeName",nodeName);
        mapBuild.nullNotPut("workSumTime",workSumTime);
        mapBuild.nullNotPut("csv",csv);
        mapBuild.put("deviceAddress",orderData.getSvrAddress())
                .put("deviceName",orderData.getDeviceName())
                .put("zzIfTjgz",zzIfTjgz?"Y":"N")
                .put("zzapptpReason",zzapptpReason);
//         如果服务类型为ZV01，需要增加参数：用户实际要货数量、到货库房编码、到货库房描述
        if (orderData.getCallServiceType() != null && "ZV01".equals(orderData.getCallServiceType()) && orderData.getZv01Info() != null) {
//            实际要货数量
            mapBuild.put("zztechupgrdnum", orderData.getZv01Info().getZztechupgrdnum());
//            到货库房编码
            mapBuild.put("inventoryLocation", orderData.getZv01Info().getInventoryLocation());
//            到货库房描述
            mapBuild.put("inventoryLocationDesc", orderData.getZv01Info().getInventoryLocationDesc());
        }
        // The JSON is built only after every conditional key, including the ZV01 fields, has been
        // added.
        String json = mapBuild.toJson();
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), json);
        Observable observable = ApiServiceManager.getApiService().requestPostApi(url, getToken(), formBody);
        implement(observable, observer);
    }

    /**
     * SANY4008绑定拨打ncc
     * 签名规则：md5(phone_400+phone_caller+phone_called+industry_code)
     * 接口请求参数如下：
     * phone_400:10位400电话资源
     * phone_caller: 工程师手机
     * phone_called:用户手机
     * industry_code:行业代码 210000666
     * flag 来电类型：1:呼入;2:呼出
     * sign:签名
     */
    public static void callPhoneBindBy4008(String callerPhone,String calledPhone,Observer observer){
        // The signature input is the four values joined with no separators, in the order of the
        // rule above. Changing any value or that order changes sign.
        String student_phone = "4000000000";
        String student_callphone = callerPhone;
        String student_calledphone = calledPhone;
        String industry_code = "210000666";
        String sign = "";
        // If hashing throws, the stack trace is printed, sign stays empty and the form is still
        // sent.
        try {
            sign = MD5Utils.getMd5(student_phone + student_callphone + student_calledphone + industry_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a form-encoded body to the absolute CALL_PHONE_4008 address, so getUrl's host
        // choice and the JWT do not apply here. Flag 2 is the outgoing type from the rule above.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("phone_400",student_phone);
        formBody.add("phone_caller",student_callphone);
        formBody.add("phone_called",student_calledphone);
        formBody.add("industry_code",industry_code);
        formBody.add("flag","2");
        formBody.add("sign",sign);
        Observable observable = ApiServiceManager.getApiService().requestRfcPostApi(CALL_PHONE_4008, formBody.build());
        implement(observable, observer);
    }



    /**
     * Runs the request on the IO scheduler and delivers the results on the main thread, so
     * observers may update views. Every Observer-taking method here goes through it except loginRY
     * and getRYToForm.
     */
    public static void implement(Observable observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //调用用户服务接口登录融云
    public static void loginRY(Observer observer) {
        // Unlike implement, this observes results on the IO scheduler. The observer therefore runs
        // off the main thread and must not touch views directly.
        String url = getUrl(RONG_CLOUD_LOGIN);
        ApiServiceManager.getApiService().requestGetApi(url, getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer);
    }

    //获取融云Token
    public static void getRYToForm(String imId, Observer observer) {
        // Uses the same threading as loginRY; imId fills the single path slot.
        String url = getUrl(RONG_CLOUD_GETTOKEN, imId);
        ApiServiceManager.getApiService().requestGetApi(url, getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer);
    }

    /**
     * The public wrappers below pick bindType 1 or 2. The caller, called and device-name slots are
     * filled with empty strings.
     */
    private static void bind4008(String orderId, String bindType, Observer observer) {
        String url = getUrl(CALL_PHONE_4008_C, orderId, bindType, "", "", "");
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }
    /**
     * Delegates with no no-permission callback, so nothing is reported back when dialing needs a
     * permission.
     */
    public static void bindFormal4008(String preOrderId,String deviceName) {
        bindFormal4008Self(preOrderId,null);
    }

    /**
     * There is no order id and no device name; both phones come from the caller and are checked by
     * bindFormal4008byPhone.
     */
    public static void bind4008byNoDeviceId(String callerPhone, String calledPhone, INoPermissionPhone noPermissionPhone) {
        bindFormal4008byPhone(null,"1",null,callerPhone,calledPhone,noPermissionPhone);
    }

    public static void bind4008byPhone(String preOrderId, String deviceName, String calledPhone, INoPermissionPhone noPermissionPhone) {
        // The caller is the engineer's stored MobNumber, so an unset number stops the call with a
        // toast.
        bindFormal4008byPhone(preOrderId,"1",deviceName,getEngineerPhone(),calledPhone,noPermissionPhone);
    }
    public static void bindFormal4008byPhone(String orderId, String bindType, String deviceName, String callerPhone,String calledPhone, INoPermissionPhone noPermissionPhone) {
        // If either phone is null or empty, a toast is shown and the method returns with no
        // request and no callback.
        if (TextUtils.isEmpty(callerPhone)){
            ToastUtil.showToast("主叫电话为空！！！");
            return;
        }
        if (TextUtils.isEmpty(calledPhone)){
            ToastUtil.showToast("被叫电话为空！！！");
            return;
        }
        calledPhone = calledPhone.trim();
        // The called phone was trimmed above and the caller phone is trimmed here, so surrounding
        // spaces never reach the URL. All three values are URL-encoded.
        String url = getUrl(ApiCloudRequest.CALL_PHONE_4008_C, orderId, bindType, Uri.encode(callerPhone.trim()), Uri.encode(calledPhone), Uri.encode(deviceName));
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, get4008Result(noPermissionPhone));
    }

    /**
     * Parses the response as CallModel with needDialog true. On success with a non-empty phone it
     * dials that number from the top activity; otherwise a toast reports the empty number.
     */
    private static ApiCloudResponse get4008Result(INoPermissionPhone noPermissionPhone) {
        return new ApiCloudResponse<CallModel>(CallModel.class, true) {
            @Override
            protected void notifySuccess(int result, CallModel callModel) {
                if (callModel != null && !TextUtils.isEmpty(callModel.getPhone())) {
                    // A FragmentActivity on top goes through ActivityStartUtils.callPhone. Any
                    // other top activity uses NormalUtils.makeTelephoneCall, and only a result of
                    // 1 from it triggers onPhone, when a callback was given.
                    if (ApplicationUtils.getTopActivity() instanceof FragmentActivity) {
                        ActivityStartUtils.callPhone((FragmentActivity) ApplicationUtils.getTopActivity(), callModel.getPhone());
                    } else {
                        // 2：电话权限；返回1表示没有权限
                        if (NormalUtils.makeTelephoneCall(ApplicationUtils.getTopActivity(), callModel.getPhone(), 2) == 1) {
                            if (noPermissionPhone != null) {
                                noPermissionPhone.onPhone(callModel.getPhone());
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(ApplicationUtils.getTopActivity(),"电话号码为空");
                }
            }
        };
    }

    public static void bindFormal4008Self(String orderId, INoPermissionPhone noPermissionPhone) {
        // Dials through get4008Result. bindFormal4008(String, Observer) instead hands the raw
        // response to the observer it is given.
        bind4008(orderId, "1", get4008Result(noPermissionPhone));
    }

    public static void bindFormal4008(String orderId, Observer observer) {
        bind4008(orderId, "1", observer);
    }

    public static void bind4008(String orderId, Observer observer) {
        // The only method here that fixes bind type 2; bindFormal4008 and bindFormal4008Self pass
        // 1.
        bind4008(orderId,"2" ,observer);
    }

    public static void refreshUserInfo(String userId, Observer observer) {
        String url = getUrl(USER_INFO, userId);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    public static void queryOrderCount(Observer observer) {
        String url = getUrl(QUERY_ORDER_COUNT);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }

    public static void queryDeviceList(String preOrderId, int page, int pagesize, String searchKey, Observer observer) {
        // A POST whose JSON body carries the paging, unlike the list GETs that put page and size
        // in the URL. serviceId holds the pre-order id.
        String url = getUrl(QUERY_DEVICE_LIST);
        MapBuildUtils mapBuild = MapBuildUtils.getInstance()
                .put("serviceId", preOrderId)
                .put("page", page)
                .put("size", pagesize)
                .put("searchKey", searchKey);
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), mapBuild.toJson());
        Observable observable = ApiServiceManager.getApiService().requestPostApi(url, getToken(), formBody);
        implement(observable, observer);
    }

    public static void cancel(String preOrderId, String reason,String nextServiceTIme, Observer observer) {
        String url = getUrl(ENGINEER_CANCEL);
        MapBuildUtils build = MapBuildUtils.getInstance()
                .put("preOrderId", preOrderId)
                .put("reason", reason);
        // nextServiceTime is added only when it is given, so a null leaves the key out of the
        // body.
        if (nextServiceTIme != null){
            build.put("nextServiceTime",nextServiceTIme);
        }
        RequestBody formBody = FormBody.create(MediaType.parse("application/json"), build.toJson());
        Observable observable = ApiServiceManager.getApiService().requestPostApi(url, getToken(), formBody);
        implement(observable, observer);
    }

    public static void queryStoreInventory(String preOrderId, String zztechupgrdnum, Observer observer) {
        // preOrderId fills the serviceId slot and zztechupgrdnum fills the second slot.
        String url = getUrl(QUERY_STORE_INVENTORY, preOrderId,zztechupgrdnum);
        Observable observable = ApiServiceManager.getApiService().requestGetApi(url, getToken());
        implement(observable, observer);
    }
}
