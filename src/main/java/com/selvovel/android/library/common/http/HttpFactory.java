/*
 * Builds one Retrofit instance over an OkHttp client configured by a Builder. The client gets
 * fixed timeouts, a body-level logging interceptor in debug mode, an optional proxy, then the
 * caller's interceptors; converter and call adapter factories follow, each group in insertion
 * order. create turns a service interface into a proxy backed by the current Retrofit, and baseUrl
 * swaps in a copy pointing at a new URL.
 */
package com.selvovel.android.library.common.http;

import android.util.Log;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class HttpFactory {

  private static final String TAG = HttpFactory.class.getSimpleName();

  /**
   * Seconds: 30 for reads and writes and 300, five minutes, for connecting.
   */
  private static final int WRITE_TIME_OUT = 30;
  private static final int READ_TIME_OUT = 30;
  private static final int CONNECT_TIME_OUT = 300;

  private Retrofit mRetrofit;

  private HttpFactory(boolean isDebug, String baseUrl, Map<Integer, Interceptor> mInterceptor,
      Map<Integer, Converter.Factory> convertFactoryMap,
      Map<Integer, CallAdapter.Factory> adapterFactoryMap, Proxy proxy) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // TLS uses the platform's default certificate and hostname verification
    builder = builder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
        .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
    // Added before the caller's interceptors, so it logs the request before they change it, for
    // example before a lang parameter or token header is added; BODY level logs full headers and
    // bodies.
    if (isDebug) {
      HttpLoggingInterceptor loggerInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
          Log.i(TAG, message);
        }
      });
      loggerInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
      builder.addInterceptor(loggerInterceptor);
    }

    if (proxy != null) {
      builder.proxy(proxy);
    }
    if (mInterceptor != null) {
      // Interceptors run in map iteration order, which for the builder's LinkedHashMap is
      // insertion order.
      for (Map.Entry<Integer, Interceptor> entry : mInterceptor.entrySet()) {
        builder.addInterceptor(entry.getValue());
      }
    }
    // Retrofit throws for a null or unparsable base URL, or for one whose path does not end in
    // "/".
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseUrl)
        .client(builder.build());

    // Retrofit asks converter factories in the order added, so a factory that accepts every type
    // must come after narrower ones.
    if (convertFactoryMap != null) {
      for (Map.Entry<Integer, Converter.Factory> entry : convertFactoryMap.entrySet()) {
        retrofitBuilder.addConverterFactory(entry.getValue());
      }
    }

    if (adapterFactoryMap != null) {
      for (Map.Entry<Integer, CallAdapter.Factory> entry : adapterFactoryMap.entrySet()) {
        retrofitBuilder.addCallAdapterFactory(entry.getValue());
      }
    }

    mRetrofit = retrofitBuilder.build();
  }

  public  <T> T create(Class<T> service) {
    return mRetrofit.create(service);
  }

  /**
   * Retrofit is immutable, so a copy with the same client and factories is built; services created
   * earlier keep the old URL until create is called again.
   */
  public void baseUrl(String url) {
    mRetrofit = mRetrofit.newBuilder().baseUrl(url).build();
  }

  public static final class Builder {

    private boolean mIsDebug;

    private String mBaseUrl;

    private Map<Integer, Converter.Factory> mConvertFactory = new LinkedHashMap<>();

    private Map<Integer, CallAdapter.Factory> mAdapterFactory = new LinkedHashMap<>();

    private Map<Integer, Interceptor> mInterceptor = new LinkedHashMap<>();

    private Proxy mProxy;

    public Builder(String mBaseUrl) {
      this.mBaseUrl = mBaseUrl;
    }

    public Builder setDebug(boolean isDebug) {
      this.mIsDebug = isDebug;
      return this;
    }

    public Builder addConverterFactory(Converter.Factory factory) {
      // Keyed by hashCode: adding the same instance twice keeps one entry at its first position,
      // and objects with equal hash codes replace each other.
      mConvertFactory.put(factory.hashCode(), factory);
      return this;
    }

    public Builder addAdapterFactory(CallAdapter.Factory factory) {
      mAdapterFactory.put(factory.hashCode(), factory);
      return this;
    }

    public Builder addInterceptorFactory(Interceptor interceptor) {
      mInterceptor.put(interceptor.hashCode(), interceptor);
      return this;
    }

    public Builder proxy(Proxy proxy) {
      this.mProxy = proxy;
      return this;
    }

    /**
     * The maps are only read while the constructor runs, so later changes to this builder do not
     * affect the factory returned.
     */
    public HttpFactory build() {
      return new HttpFactory(mIsDebug, mBaseUrl, mInterceptor, mConvertFactory, mAdapterFactory,
          mProxy);
    }
  }

}
