/*
 * Native module exposed to JS as "RNUserManager", answering each call through its Promise.
 * getUserConfig gathers user, version, language and API settings from the application singleton
 * and the "user_name" preferences, adds the device model and OS version, and resolves them as one
 * map. refreshToken asks SanyService for a new token and resolves a map of code and token, or
 * rejects with the code "refreshToken". The two password callbacks both route to login through
 * LoginHelper and resolve an empty string.
 */
package com.selbelia.crm.rn;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.DeviceUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.selbelia.crm.chat.login.LoginHelper;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;

public class RNUserManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactcontext;
    /**
     * Taken from the singleton when the module is built, so the application instance must already
     * exist by then.
     */
    private SanyCrmApplication app = SanyCrmApplication.getInstance();

    public RNUserManager(ReactApplicationContext context) {
        super(context);
        reactcontext = context;
    }

    @ReactMethod
    public void getCipher(Promise promise) {
        String s=app.getCipher(reactcontext);
        LogTool.e("11111111111111111");
        promise.resolve(s);
    }

    @ReactMethod
    public void getUserConfig(Promise promise) {
        String userName = app.getCurrentUserId();
        String flag = app.getVersionType();
        String language = app.getLanguageType();
        String apiUrl = app.getApiUrl();

        SharedPreferences settings = app.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        // Unset preferences fall back to "0" for loginDomainType and an empty string for userName.
        String loginType = settings.getString("loginDomainType", "0");
        String userNameConfig = settings.getString("userName", "");

        WritableMap map = Arguments.createMap();
        // "username" is the application's current user id, while "user" is the name kept in
        // preferences.
        map.putString("username", userName);
        map.putString("flag", flag);
        map.putString("language", language);
        map.putString("api_url", apiUrl);
        map.putString("loginType", loginType);
        map.putString("user", userNameConfig);

        // 获取机型名（手机型号）
        String mDeviceModel = DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel();
        // 获取设备系统版本号
        String osVersion = DeviceUtils.getSDKVersionName() + "(" + DeviceUtils.getSDKVersionCode() + ")";
        // For manufacturer "M" and model "X1" this gives "M-X1"; osVersion reads like "11(30)",
        // the version name followed by the API level.
        map.putString("deviceType", mDeviceModel);
        map.putString("osVersion", osVersion);

        promise.resolve(map);
    }

    @ReactMethod
    public void refreshToken(Promise promise) {
        SanyCrmApplication application = SanyCrmApplication.getInstance();
        SharedPreferences settings = application.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Final so the callback can fill it; code is always 0 on success, whatever code the
        // response itself carries.
        final WritableMap config = Arguments.createMap();

        final SanyService service = new SanyService();
        service.refreshToken(application.getApplicationContext(), new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body like {"data":{"token":"t"}} yields token "t"; missing data still
                    // resolves, with a null token, while malformed JSON or a non-string token
                    // throws and is rejected below.
                    TokenResponse tokenResponse = new Gson().fromJson(result, TokenResponse.class);
                    String token = tokenResponse.getToken();

                    config.putInt("code", 0);
                    config.putString("token", token);

                    promise.resolve(config);
                } catch (Exception e) {
                    e.printStackTrace();
                    promise.reject("refreshToken", e);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                promise.reject("refreshToken", errorMsg);
            }
        });
    }


    @ReactMethod
    public void resetPasswordSuccess(Promise promise) {
        LoginHelper.toLogin(reactcontext);
        promise.resolve("");
    }

    @ReactMethod
    public void passwordError(Promise promise) {
        LoginHelper.toLogin(reactcontext);
        promise.resolve("");
    }

    @Override
    public String getName() {
        return "RNUserManager";
    }

    /**
     * Gson target whose fields match the response's top-level keys; only data is read.
     */
    private class TokenResponse {
        public String msg;
        public int code;
        public HashMap<String, Object> data;

        public String getToken() {
            if (data == null) {
                return null;
            }
            return (String) data.get("token");
        }
    }

}
