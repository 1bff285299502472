/*
 * Exposes native operations to web pages in a DSBridge WebView. Each @JavascriptInterface method
 * gets the page's argument and a CompletionHandler that answers the JavaScript caller. Data
 * requests (cipher, user config, location) and token refresh answer directly. Navigation, dialing,
 * sharing, scanning and other UI actions become Message objects, tagged with one of the codes
 * below, and are posted to the Handler passed to the constructor. Most UI methods complete at once
 * with no value. The address, device-selection and two scanning methods park their handler in the
 * shared completionHandler field, leaving the JavaScript call pending until that field is
 * completed. wxShare takes no handler at all.
 */
package com.selbelia.crm.webcontainer.jscallapi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.glcrm.util.SharedPrefUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsCallLoginApi {
    private static final String TAG = "JsCallLoginApi";
    public static final String DATA = "DATA";

    /**
     * Holds the handler of the latest viewOrChangeAddress, selectDevice, invokeQrcodeNew or
     * scanQRCode call. Each such call overwrites it, so only the most recent pending request can
     * be answered through it, and nothing in this class clears it.
     */
    public CompletionHandler completionHandler;

    /**
     * Message.what codes for the uiHandler. They must stay distinct, because what is the only
     * value telling apart requests whose obj has the same shape.
     */
    public static final int GO_BACK = 99;
    public static final int GO_LOGIN_PAGE = 98;
    public static final int CALL_UP = 100;
    public static final int PUSH_TO_WEB = 101;
    public static final int PUSH_TO_NATIVE_DECISION = 102;
    public static final int NAVIGATION = 103;
    public static final int PUSH_TO_DEVICE_INFO = 104;
    public static final int PUSH_TO_SERVICE_DETAIL = 105;
    public static final int REFRESH_SERVER_MODELE = 106;
    public static final int GO_TO_INTENTORDER = 107;

    public static final int INVOKE_QRCode = 108;

    public static final int PUSH_TO_WX_SHARE = 109;

    public static final int SCAN_QRCODE = 110;
    public static final int POST_NOTIFICATION = 111;

    public static final int TO_VIEW_OR_CHANGE_ADDRESS = 112;

    public static final int TO_SELECT_DEVICE = 113;
    public static final int INVOKE_QRCODE_NEW = 114;
    /**
     * getLocation does not post GET_LOCATION; it answers the page directly.
     */
    public static final int GET_LOCATION = 97;
    public static final int HIDDEN_TAB_BAR = 96;
    public static final int SHOW_TAB_BAR = 95;
    public static final int GO_BACK_RESET_PWD = 256;


    /**
     * JavascriptInterface methods run on a WebView background thread, not the main thread, so UI
     * work is handed to this Handler, which runs messages on its Looper's thread in posting order.
     */
    private Handler uiHandler;

    public JsCallLoginApi(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * 获取Cipher
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void getCipher(Object msg, CompletionHandler completionHandler) {
        SanyCrmApplication application = SanyCrmApplication.getInstance();
        // The cipher comes from the application singleton and is returned unchanged as the call's
        // result.
        String cipher = application.getCipher(application.getApplicationContext());
        completionHandler.complete(cipher);
    }

    /**
     * 获取用户配置信息
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void getUserConfig(Object msg, CompletionHandler completionHandler) {
        SanyCrmApplication application = SanyCrmApplication.getInstance();
        String versionNo = CommonUtils.getAppVersion(application.getApplicationContext());
        String userName = application.getCurrentUserId();
        String flag = application.getVersionType();//启动app包的标识
        String languageType = application.getLanguageType();
        String apiUrl = application.getApiUrl();
        String bpId = application.getCurrentBpId();
        // Two stores are read: "user_info" through SharedPrefUtil supplies fallbacks for user name
        // and BP id, and the "user_name" preferences hold the login domain type.
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(application.getApplicationContext(), "user_info");
        SharedPreferences preferences = application.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        // Defaults to "0" when no login has stored a domain type.
        String loginDomainType = preferences.getString("loginDomainType", "0");

        // In-memory session values win; only when one is null or "" is the persisted value used,
        // which itself defaults to "".
        if (TextUtils.isEmpty(userName)){
            userName = sharedPrefUtil.getString("userName","");
        }
        if (TextUtils.isEmpty(bpId)){
            bpId = sharedPrefUtil.getString("BpId","");
        }

        JSONObject jsonObject = new JSONObject();
        // The catch only logs, so the object is still returned with whatever keys were put before
        // a failure.
        try {
            jsonObject.put("username", userName);  //用户名
            jsonObject.put("flag", flag);
            jsonObject.put("language", languageType);
            jsonObject.put("api_url", apiUrl);
            jsonObject.put("bpId", bpId);
            jsonObject.put("osType", "android");
            jsonObject.put("versionNo",versionNo);
            jsonObject.put("loginType",loginDomainType);//登录环境
        } catch (JSONException e) {
            e.printStackTrace();
        }

        completionHandler.complete(jsonObject);
    }


    /**
     * 刷新token
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void refreshToken(Object msg, final CompletionHandler completionHandler){
        // Re-login uses the credentials saved in the "user_name" preferences, or empty strings if
        // none were saved.
        Application application = ApplicationUtils.getCurApplication();
        SharedPreferences preferences = application.getSharedPreferences("user_name",Context.MODE_PRIVATE);
        String userName = preferences.getString("userName", "");
        String passWord = preferences.getString("passWord", "");
        // The stored password is DES-encrypted and is decrypted with the application before it is
        // sent.
        passWord = DesTool.DESDecrypt(passWord ,application);
        String domainType = preferences.getString("loginDomainType", "");
        // The response is parsed into TokenResponse. The anonymous subclass builds its result in
        // its own jsonObject, which notifySuccess and onComplete share; a new instance is made per
        // refreshToken call.
        ApiRfcRequest.login(userName,passWord,domainType,"",new ApiResponse<LoginNewActivity.TokenResponse>(LoginNewActivity.TokenResponse.class,true) {
            JSONObject jsonObject = new JSONObject();
            @Override
            protected void notifySuccess(LoginNewActivity.TokenResponse tokenResponse) {
                try {
                    if (tokenResponse != null){
                        // On success the new token is persisted as "JWTAuth" in "user_info" and
                        // returned with code 0, e.g. {"code":0,"token":"…"}.
                        if (tokenResponse.isGetTokenSuccess()) {
                            String token;
                            SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(ApplicationUtils.getCurApplication(), "user_info");
                            token = tokenResponse.getToken();
                            sharedPrefUtil.putString("JWTAuth", token).commit();
                            sharedPrefUtil.apply();

                            jsonObject.put("code", 0);
                            jsonObject.put("token", token);
                        }else {
                            // The server's failure message is kept under msg; the code is added in
                            // onComplete.
                            jsonObject.put("msg",tokenResponse.getMsg());
                        }
                    }else {
                        jsonObject.put("msg","解析token对象为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Any path that did not set code 0 (failed login, null response, or notifySuccess
                // never called) ends with code 1, so the page always sees a code. Example: a
                // rejected login yields {"msg":…,"code":1}.
                if (!jsonObject.has("code")){
                    try {
                        jsonObject.put("code",1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Answering here rather than in notifySuccess means the page also gets a reply
                // when success is never reported.
                completionHandler.complete(jsonObject);
            }
        });
    }

    /**
     * 发送通知
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void postNotification(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        // String.valueOf passes the argument's text form, so a null argument arrives as the string
        // "null".
        message.obj = String.valueOf(msg);
        message.what = POST_NOTIFICATION;
        uiHandler.sendMessage(message);
        // Completes immediately with no value, so the page is not told whether the UI acted.
        completionHandler.complete();
    }

    /**
     * 查看并更换地址
     *
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void viewOrChangeAddress(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = TO_VIEW_OR_CHANGE_ADDRESS;
        uiHandler.sendMessage(message);
        // Not completed here. The handler is parked in the shared field, replacing any earlier
        // pending one.
        this.completionHandler = completionHandler;
    }

    /**
     * 选择设备
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void selectDevice(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = TO_SELECT_DEVICE;
        uiHandler.sendMessage(message);
        // Same deferred pattern as viewOrChangeAddress; the result goes through the shared field.
        this.completionHandler = completionHandler;
    }

    /**
     * 跳转上级页面
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void goBackInNavigation(Object msg, CompletionHandler completionHandler) {

        // Posts an empty message; the argument is ignored.
        uiHandler.sendEmptyMessage(GO_BACK);
        completionHandler.complete();
    }

    /**
     * 跳转登录页面
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void gotoLoginPage(Object msg, CompletionHandler completionHandler) {

        uiHandler.sendEmptyMessage(GO_LOGIN_PAGE);
        completionHandler.complete();
    }

    /**
     * Posts CALL_UP with the argument's text as obj.
     */
    @JavascriptInterface
    public void tel(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = CALL_UP;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 跳转设备详情页面
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void pushToDeviceInfo(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = PUSH_TO_DEVICE_INFO;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 跳转服务商页面
     */
    @JavascriptInterface
    public void pushToServiceDetail(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = PUSH_TO_SERVICE_DETAIL;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 跳转分享至微信好友页面
     */
    @JavascriptInterface
    public void shareToWechat(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);;
        message.what = PUSH_TO_WX_SHARE;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 跳转购车订单
     */
    @JavascriptInterface
    public void pushToCreditOrder(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);;
        message.what = GO_TO_INTENTORDER;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * @param msg               data
     * @param completionHandler
     */
    @JavascriptInterface
    public void navigationMapTo(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = String.valueOf(msg);
        message.what = NAVIGATION;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 跳转新的H5
     *
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void pushToWeb(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        // Unlike most methods here, the raw argument object is posted, not its string form, so the
        // receiver gets whatever type the bridge delivered.
        message.obj = msg;
        message.what = PUSH_TO_WEB;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }


    /**
     * 刷新服务网点功能
     *
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void refreshServerModule(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        // The raw argument is posted, as in pushToWeb.
        message.obj = msg;
        message.what = REFRESH_SERVER_MODELE;
        uiHandler.sendMessage(message);
        completionHandler.complete();

    }

    /**
     * 跳转原生决策页
     *
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void pushToNativeDecision(Object msg, CompletionHandler completionHandler) {
        Message message = new Message();
        message.obj = msg;
        message.what = PUSH_TO_NATIVE_DECISION;
        uiHandler.sendMessage(message);
        completionHandler.complete();

    }

    /**
     * 获取定位信息
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void getLocation(Object msg, CompletionHandler completionHandler) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Coordinates and address are whatever the LocationUtils singleton reports at the time
            // of the call.
            LocationUtils baiduLocationUtils = LocationUtils.getInstance(SanyCrmApplication.getInstance().getApplicationContext());
            jsonObject.put("lng", baiduLocationUtils.getLongitude());
            jsonObject.put("lat", baiduLocationUtils.getLatitude());
            // Address and description are joined with no separator.
            jsonObject.put("address", baiduLocationUtils.getAddress()+baiduLocationUtils.getDescribe());
            Log.d(TAG, "getLocation: "+"Lon="+baiduLocationUtils.getLongitude()+",Lat="+baiduLocationUtils.getLatitude()+baiduLocationUtils);
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {

            // Completing in finally means the page always gets an answer, holding only the keys
            // put before any exception.
            completionHandler.complete(jsonObject);

        }

    }


    /**
     * 修改TabBar 状态
     *
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void setTabBarHidden(Object msg, CompletionHandler completionHandler) {
        // msg must be a Boolean: true posts HIDDEN_TAB_BAR and false posts SHOW_TAB_BAR. A null or
        // non-boolean argument throws before anything is posted, and the call is never completed.
        int code = (boolean) msg ? HIDDEN_TAB_BAR : SHOW_TAB_BAR;
        uiHandler.sendEmptyMessage(code);
        completionHandler.complete();
    }

    /**
     * 友盟统计
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void umengAnalytics(Object msg, CompletionHandler completionHandler) {

        // The argument is treated as JSON text and parsed into a map.
        Map<String, Object> paramsMap = CommonUtils.json2Map(String.valueOf(msg));

        // A missing event falls back to the id "e", and missing attributes pass null to the
        // report. A non-String event throws on the cast.
        String eventId = paramsMap.get("event") == null ? "e" : (String) paramsMap.get("event");
        Map attributesMap = paramsMap.get("attributes") == null ? null : (Map) paramsMap.get("attributes");
        UmengReport.reportEvent(SanyCrmApplication.getInstance(), eventId, attributesMap);
        completionHandler.complete();

    }

    /**
     * //重置密码成功
     * @param msg
     * @param completionHandler
     */
    @JavascriptInterface
    public void resetPasswordSuccess(Object msg, CompletionHandler completionHandler) {

        Message message = new Message();
        message.what = GO_BACK_RESET_PWD;
        // The raw argument is posted as obj.
        message.obj = msg;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }


    /**
     * 扫二维码获取设备信息
     *
     * @param completionHandler
     */
    @JavascriptInterface
    public void invokeQrcode(Object obj, CompletionHandler completionHandler) {

        Message message = new Message();
        message.what = INVOKE_QRCode;
        // Completes at once, unlike invokeQrcodeNew, which waits on the shared field.
        message.obj = obj;
        uiHandler.sendMessage(message);
        completionHandler.complete();
    }

    /**
     * 扫二维码获取设备信息
     *
     * @param completionHandler
     */
    @JavascriptInterface
    public void invokeQrcodeNew(Object obj, CompletionHandler completionHandler) {

        Message message = new Message();
        // No obj is set, so the argument is ignored; the handler is parked for a later answer.
        message.what = INVOKE_QRCODE_NEW;
        uiHandler.sendMessage(message);
        this.completionHandler = completionHandler;
    }

    /**
     * 扫二维码
     *
     * @param obj               data
     * @param completionHandler
     */
    @JavascriptInterface
    public void scanQRCode(Object obj, CompletionHandler completionHandler) {
        Message message = new Message();
        message.what = SCAN_QRCODE;
        message.obj = obj;
        uiHandler.sendMessage(message);
        // Posts the raw argument and parks the handler, like invokeQrcodeNew.
        this.completionHandler = completionHandler;
    }


    // 分享到微信
    @JavascriptInterface
    public void wxShare(String title, String description, String webpageUrl, boolean shareToFriend) {
        // There is no CompletionHandler, so the page gets no answer. Parameters travel in the
        // Bundle data rather than obj, under the literal code 1006, which lies outside the named
        // constants.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("description", description);
        data.putString("webpageUrl", webpageUrl);
        data.putBoolean("shareToFriend", shareToFriend);
        msg.setData(data);
        msg.what = 1006;
        uiHandler.sendMessage(msg);
    }

}
