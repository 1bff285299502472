/*
 * Runs the two login requests, using the Context given at construction both to reach the shared
 * Retrofit service and to read the stored token. hideLogin sends a body built by the caller
 * through the Rx API service and delivers on the main thread. login builds its own JSON, posts it
 * with OkHttp and answers on OkHttp's worker thread. Both report only to the callback passed into
 * each call, so destory has no view field to clear.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.bean.LoginBean;
import com.selbelia.glcrm.bean.LoginBody;
import com.selbelia.glcrm.net.BasePresenter;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.net.exception.ExceptionHandle;
import com.selbelia.glcrm.net.retrofit.ObserverCallBack;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {
    /**
     * Held for the presenter's whole life and used by both methods. The caller decides which
     * Context is passed in.
     */
    private Context context;
    public LoginPresenter(Context context) {
        this.context = context;
    }

    public void hideLogin(RequestBody jsonObject, IDataCallBack iDataCallBack) {
        // The request body is sent exactly as the caller built it; this method adds no fields or
        // headers of its own.
        Observable<String> observable = PresenterManger.getApiService(context).hideLogin(jsonObject);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallBack<String>(context){
                    @Override
                    public void onSuccess(String cacheData) {
                        if (cacheData != null) {
                            if (iDataCallBack != null) {
                                iDataCallBack.onSuccess(cacheData);
                            }
                        } else {
                            if (iDataCallBack != null) {
                                iDataCallBack.onError(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ExceptionHandle.ResponeThrowable responeThrowable) {
                        if (iDataCallBack != null) {
                            // Unlike the other presenters here, failures pass the handler's error
                            // message through instead of an empty string. The code is still always
                            // 0.
                            iDataCallBack.onError(0, responeThrowable.getErrorMsg());
                        }
                    }

                    @Override
                    public void onStart(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }


    public void login(LoginBody loginBody, IDataCallBack iDataCallBack) {
        OkHttpClient client = new OkHttpClient();
        // Posts username, sanyToken and type from loginBody to loginByCrmToken. It sends any token
        // already stored as the header.
        String url = RetrofitClient.getBaseUrl() + "loginByCrmToken";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("username", loginBody.username);
            jsonObject.put("sanyToken", loginBody.sanyToken);
            jsonObject.put("type", loginBody.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().url(url).addHeader("token", BaseDataInfoUtil.getToken(context)).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures map to code 102 with the IOException message, as in
                // HuiZhenPresenter.
                Logutil.i( "onFailure: " +  e.getMessage());
                if(iDataCallBack != null)iDataCallBack.onError(102, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logutil.i( "LoginPresenter:onResponse: " +  result);
                // The reply is parsed only to check its code. On code 0 the caller gets the raw
                // reply string, so it must parse LoginBean itself to read the result.
                LoginBean loginBean = SerializeUtil.fromJson(result, LoginBean.class);
                if(loginBean != null && loginBean.code  == 0){
                    if(iDataCallBack != null)iDataCallBack.onSuccess(result);
                }else{
                    // A reply that parses to a LoginBean passes the server's code and msg through.
                    // If parsing yields null, the callback gets -1 with " not response".
                    if(loginBean != null){
                        iDataCallBack.onError(loginBean.code, loginBean.msg);
                    }else{
                        iDataCallBack.onError(-1, " not response");
                    }
                }
            }
        });
    }

}
