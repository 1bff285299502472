/*
 * Builds one Retrofit-backed ServiceApi for the whole process, lazily on the first getApiService
 * call, using double-checked locking. The OkHttp client and base URL are read from the current
 * application only at that moment, so later changes to either do not reach the cached service.
 */
package com.selbelia.crm.common.service;

import android.content.Context;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.utils.CommonUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiServiceManager {

    /**
     * volatile so a thread that passes the unlocked null check sees a fully built proxy and not a
     * partly constructed one.
     */
    private volatile static ServiceApi serviceApi = null;

    /**
     * The context is ignored; the service is always built from the current application.
     */
    public static ServiceApi getApiService(Context context) {
        return getApiService();
    }

    public static ServiceApi getApiService() {
        if (serviceApi  == null) {
            synchronized (ApiServiceManager.class) {
                if (serviceApi == null) {
                    serviceApi = newServiceApi(getRetrofit());
                }
            }
        }
        return serviceApi;
    }

    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .client(OkHttpUtils.getOkHttpClientWithResetToken(ApplicationUtils.getCurApplication()))
                .baseUrl(CommonUtils.getBaseUrl(ApplicationUtils.getCurApplication()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static ServiceApi newServiceApi(Retrofit retrofit) {
        return retrofit.create(ServiceApi.class);
    }
}
