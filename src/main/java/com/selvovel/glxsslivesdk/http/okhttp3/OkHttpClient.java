/*
 * OkHttp 3, relocated and shrunk into the SDK (one-letter method names). This thin copy hands each
 * call on to the served okhttp3 (com.squareup.okhttp3:okhttp).
 */
package com.selvovel.glxsslivesdk.http.okhttp3;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

public final class OkHttpClient {
    private final okhttp3.OkHttpClient client;

    private OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    /** dispatcher */
    public Dispatcher u() {
        return new Dispatcher(client.dispatcher());
    }

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }

    public static final class Builder {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        /** connectTimeout */
        public Builder a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public Builder b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public Builder c(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** retryOnConnectionFailure */
        public Builder a(boolean retryOnConnectionFailure) {
            builder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        /** addInterceptor */
        public Builder a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        /** build */
        public OkHttpClient a() {
            return new OkHttpClient(builder.build());
        }
    }
}
