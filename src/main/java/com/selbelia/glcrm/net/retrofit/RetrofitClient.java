package com.selbelia.glcrm.net.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.login.ServerConfig;
import com.selbelia.glcrm.net.interceptor.RequestInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The expert backend's Retrofit client. Its address is the server entry's expert URL (chosen by
 * the env_id setting), else the CRM gateway's host under "/glcrm/".
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final Retrofit retrofit;

    private RetrofitClient(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor(context.getApplicationContext()))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    public <T> T createApiService(Class<T> service) {
        return retrofit.create(service);
    }

    /** The backend's address, ending in "/". */
    public static String getBaseUrl() {
        Context context = ApplicationUtils.getCurApplication();
        ServerConfig config = CommonUtils.getServerConfig(context);
        String url = config.getStrExpertServerUrl();
        return TextUtils.isEmpty(url) ? CommonUtils.getNewRfcUrlHeader(context) + "/glcrm/" : url;
    }
}
