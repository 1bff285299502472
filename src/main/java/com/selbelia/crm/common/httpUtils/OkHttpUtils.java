package com.selbelia.crm.common.httpUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The app's two HTTP clients: a plain one, which keeps the cookies the servers set (the gateway
 * session that SanyService.queryData's calls ride on, renewed through the ticket flow), and one
 * with TokenInterceptor, which sends the stored JWT, signs in again when the server says it
 * expired and unwraps the {code, msg, data} envelope. Both share the cookies.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static OkHttpClient tokenClient;
    private static final Map<String, Cookie> cookies = new HashMap<>();

    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cookieJar(new CookieJar() {
                        @Override
                        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
                            for (Cookie cookie : received) {
                                cookies.put(cookie.domain() + cookie.path() + cookie.name(), cookie);
                            }
                        }

                        @Override
                        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> matching = new ArrayList<>();
                            for (Cookie cookie : cookies.values()) {
                                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                                    matching.add(cookie);
                                }
                            }
                            return matching;
                        }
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
