package com.selvovel.glxsslivesdk.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs the IM API's HTTP traffic (OkHttp's logging interceptor, relocated): hands on to the served
 * okhttp3.logging.HttpLoggingInterceptor.
 */
public class HttpLogInterceptor implements Interceptor {
    private final HttpLoggingInterceptor interceptor;

    public interface Logger2 {
        void log(String message);
    }

    public enum LogLevel {
        BODY
    }

    public HttpLogInterceptor(final Logger2 logger) {
        interceptor = new HttpLoggingInterceptor(logger::log);
    }

    public void setLevel(LogLevel level) {
        interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }
}
