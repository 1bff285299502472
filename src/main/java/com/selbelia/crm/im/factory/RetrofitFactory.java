package com.selbelia.crm.im.factory;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A Retrofit for one base URL; HttpMethod hands out its services.
 */
public class RetrofitFactory {
    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitFactory(Builder builder) {
        baseUrl = builder.baseUrl;
        retrofit = new Retrofit.Builder().baseUrl(builder.baseUrl).client(builder.okHttpClient)
                .addCallAdapterFactory(builder.callAdapterFactory).addConverterFactory(builder.converterFactory).build();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public <T> T getT(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        String baseUrl;
        OkHttpClient okHttpClient;
        CallAdapter.Factory callAdapterFactory;
        Converter.Factory converterFactory;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder callAdapterFactory(CallAdapter.Factory callAdapterFactory) {
            this.callAdapterFactory = callAdapterFactory;
            return this;
        }

        public Builder converterFactory(Converter.Factory converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public Builder service(Class<?> service) {
            return this;
        }

        public RetrofitFactory build() {
            return new RetrofitFactory(this);
        }
    }
}
