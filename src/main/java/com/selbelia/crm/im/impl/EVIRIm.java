/*
 * Connects the app to a Rong-based IM service backed by a Retrofit HTTP service whose base URL is
 * chosen when the object is built. init registers a Retrofit factory for that URL in the shared
 * HttpMethod registry and skips the step if one is already there. initSelfIm gets the user's own
 * token, from ImCache or by registering with the BP id, and passes it to connectRY. initOtherIm
 * and requestUserById fetch other users' profiles through Request and store them in ImCache or in
 * the Rong user-info cache. Work runs on RxJava io threads, and most error paths are silently
 * dropped.
 */
package com.selbelia.crm.im.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.im.api.IGetUserInfoCallBack;
import com.selbelia.crm.im.api.IMService;
import com.selbelia.crm.im.api.InitResultCallBack;
import com.selbelia.crm.im.bean.ServiceResponse;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.im.cache.ImCache;
import com.selbelia.crm.im.factory.HttpMethod;
import com.selbelia.crm.im.factory.OkHttpFactory;
import com.selbelia.crm.im.factory.RetrofitFactory;
import com.selbelia.crm.im.request.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.UserInfo;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EVIRIm extends BaseRIm {
    /**
     * Static and shared by every instance; it holds this default only until a constructor replaces
     * it.
     */
    public static String DEFAULT_ORDER_DEAL_BASE_URL = "https://service.example:5231/";


    /**
     * Not validated, and it changes the key that later init calls check and register under.
     */
    public static void setDefaultOrderDealBaseUrl(String defaultOrderDealBaseUrl) {
        DEFAULT_ORDER_DEAL_BASE_URL = defaultOrderDealBaseUrl;
    }

    public EVIRIm() {
        // The base URL is static, so every construction overwrites it for all instances. init must
        // run after this so the factory is keyed by the debug or release host.
        // The server entry chosen by env_id may name the service; the fixed hosts are the default.
        String host = CommonUtils.getServerConfig(ApplicationUtils.getCurApplication()).getStrImServiceUrl();
        // A non-empty configured host wins. For example, an empty host while
        // ApiCloudRequest.isDebug() is true selects the dev host, and false selects the release
        // host.
        setDefaultOrderDealBaseUrl(!TextUtils.isEmpty(host) ? host : ApiCloudRequest.isDebug() ? "https://service-dev.example/" : "https://service.example/");
    }

    @Override
    public void init(InitResultCallBack callBack) {
        // Converter dates are parsed and written with this pattern, to the second.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Observable.create((ObservableOnSubscribe<OkHttpClient>) e -> {
            // Deduplicates by base URL: on a second init with the same URL nothing is emitted, but
            // onComplete still fires, so the callback still reports success.
            if (!HttpMethod.getInstance().contains(DEFAULT_ORDER_DEAL_BASE_URL)) {
                e.onNext(new OkHttpFactory().build());
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<OkHttpClient>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OkHttpClient client) {
                        try {
                            // Builds the Retrofit factory with the client just created, an RxJava2
                            // adapter and the Gson converter, then stores it in the HttpMethod
                            // singleton.
                            RetrofitFactory.Builder builder = new RetrofitFactory.Builder();
                            builder.baseUrl(DEFAULT_ORDER_DEAL_BASE_URL)
                                    .okHttpClient(client)
                                    .callAdapterFactory(RxJava2CallAdapterFactory.create())
                                    .converterFactory(GsonConverterFactory.create(gson));
                            RetrofitFactory retrofitFactory = builder.build();
                            builder.service(IMService.class);
                            HttpMethod.getInstance().put(retrofitFactory);
                        } catch (Exception e) {
                            // A failure while building is only printed; the stream still
                            // completes, so initSuccess is still called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The callback is optional; a null one is skipped.
                        if (callBack != null) callBack.initSuccess();
                    }
                });

    }

    @Override
    public void initSelfIm(Context context, InitResultCallBack initReulstCallBack) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {

                // Any exception from initIM or the cache reads is caught below and sent to onError
                // instead of escaping the emitter.
                initIM();
                String BPId = ImCache.getBPId(ApplicationUtils.getCurApplication());
                UserInfoBean tokenUserInfo = ImCache.getEngineerTokenUserInfo(ApplicationUtils.getCurApplication());
                // A cached engineer token skips the register request entirely and is emitted at
                // once.
                if (tokenUserInfo == null) {
                    Request.register(BPId, new Observer<ServiceResponse<UserInfoBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ServiceResponse<UserInfoBean> serviceResponse) {
                            if (serviceResponse != null) {
                                UserInfoBean data = serviceResponse.getData();
                                // Both the user code and the token must be non-empty; otherwise
                                // the stream fails with an error.
                                if (data != null && !TextUtils.isEmpty(data.getUserCode()) && !TextUtils.isEmpty(data.getToken())) {
                                    // The self user info is stored before the token is emitted, so
                                    // it is in place when connectRY runs.
                                    setSelfUserInfo(data);
                                    emitter.onNext(data.getToken());
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception("获取用户信息错误"));
                                    emitter.onComplete();
                                }
                            } else {
                                emitter.onError(new Exception("获取数据为空"));
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A register failure goes to the outer stream's error path, which
                            // ignores it.
                            emitter.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            emitter.onComplete();
                        }
                    });
                } else {
                    emitter.onNext(tokenUserInfo.getToken());
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String token) {
                        // Only a token that was actually emitted leads to a connection attempt;
                        // connectRY receives the caller's callback.
                        connectRY(token, initReulstCallBack);
                    }

                    // Errors are dropped here, so nothing in this method reports a failure to
                    // initReulstCallBack.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    public void initOtherIm(Context context, String userId, IGetUserInfoCallBack callBack) {
        Request.userInfo(userId, new Observer<ServiceResponse<UserInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServiceResponse<UserInfoBean> response) {
                // The callback is reached only when the response holds a user code and a token; in
                // every other case it is never called.
                if (response != null) {
                    UserInfoBean data = response.getData();
                    if (data != null && !TextUtils.isEmpty(data.getUserCode()) && !TextUtils.isEmpty(data.getToken())) {
                        UserInfoBean userInfoBean = response.getData();
                        // The client's token info is cached under the requested userId before the
                        // caller is told.
                        ImCache.saveClientTokenUserInfo(context, userId, userInfoBean);
                        // callBack is called without a null check, so callers must pass one.
                        callBack.onSuccess(userInfoBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public UserInfo requestUserById(String userId) {
        Request.userInfoByUserCode(userId, new Observer<ServiceResponse<UserInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ServiceResponse<UserInfoBean> userInfoBeanServiceResponse) {
                // Only a non-null payload refreshes Rong's user cache with code, nickname and head
                // icon; no check is made for empty fields.
                if (userInfoBeanServiceResponse != null) {
                    UserInfoBean data = userInfoBeanServiceResponse.getData();
                    if (data != null) {
                        IMRongUtils.refreshUserInfoCache(data.getUserCode(), data.getNickName(), data.getHeadIcon());
                    }
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Always returns null at once; the profile arrives later through the refreshed Rong cache,
        // not through this return value.
        return null;
    }
}
