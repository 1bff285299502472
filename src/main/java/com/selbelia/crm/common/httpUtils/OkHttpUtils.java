package com.selbelia.crm.common.httpUtils;

import android.content.Context;

import com.selbelia.crm.common.SanyCrmApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's two HTTP clients: a plain one (it sends the stored JWT when the caller adds no
 * JWTAuth header of its own, as SanyService.queryData's gateway calls need), and one with
 * TokenInterceptor, which sends the stored JWT, signs in again when the server says it expired
 * and unwraps the {code, msg, data} envelope.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static OkHttpClient tokenClient;

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        if (request.header("JWTAuth") == null) {
                            String token = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("JWTAuth", "");
                            request = request.newBuilder().header("JWTAuth", token).header("TOKEN", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return client;
    }

    public static synchronized OkHttpClient getOkHttpClientWithResetToken(Context context) {
        if (tokenClient == null) {
            tokenClient = getOkHttpClient(context).newBuilder()
                    .addInterceptor(new TokenInterceptor(context.getApplicationContext()))
                    .build();
        }
        return tokenClient;
    }
}
