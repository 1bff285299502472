package com.selbelia.crm.common.httpUtils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's two HTTP clients: a plain one (callers add their own headers), and one with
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
