package com.selbelia.crm.im.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.im.api.IMService;
import com.selbelia.crm.im.bean.ServiceResponse;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.im.factory.HttpMethod;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/**
 * The order-deal service's IM calls, signed with the user's name (X-Auth-Code) and token
 * (X-Auth-Token). Needs the RetrofitFactory that EVIRIm.init puts into HttpMethod.
 */
public class Request {

    public static void register(String srvBp, Observer<ServiceResponse<UserInfoBean>> observer) {
        call(service -> service.register(code(), token(), srvBp), observer);
    }

    public static void userInfo(String mobile, Observer<ServiceResponse<UserInfoBean>> observer) {
        call(service -> service.userInfo(code(), token(), mobile), observer);
    }

    public static void userInfoByUserCode(String userCode, Observer<ServiceResponse<UserInfoBean>> observer) {
        call(service -> service.userInfoByUserCode(code(), token(), userCode), observer);
    }

    private interface Call {
        Observable<ServiceResponse<UserInfoBean>> on(IMService service);
    }

    private static void call(Call call, Observer<ServiceResponse<UserInfoBean>> observer) {
        try {
            call.on(HttpMethod.getInstance().get(IMService.class)).subscribeOn(Schedulers.io()).subscribe(observer);
        } catch (Exception e) {
            observer.onError(e);
        }
    }

    private static SharedPreferences userInfo() {
        return ApplicationUtils.getCurApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private static String code() {
        return userInfo().getString("OUser", "");
    }

    private static String token() {
        return userInfo().getString("JWTAuth", "");
    }
}
