/*
 * Keeps one shared HTTP factory and hands out cached service proxies built from it. init must be
 * called first: it builds the factory with a header interceptor, the CommonCallAdapterFactory and
 * a Gson converter, and records the base URL. createRequest returns the cached proxy for a tag, or
 * builds and caches a new one. setBaseURL swaps the URL and empties that cache, and the kept
 * header interceptor lets refreshToken change the token and user id sent on later requests.
 */
package com.selvovel.android.core.service.http;

import com.selvovel.android.core.service.http.adapter.CommonCallAdapterFactory;
import com.selvovel.android.core.service.http.convert.CustomerGsonConverterFactory;
import com.selvovel.android.core.service.http.interceptor.HeaderInterceptor;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import com.selvovel.android.library.common.http.HttpFactory;
import com.selvovel.android.library.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonRequestWorker {

    private static final CommonRequestWorker INSTANCE = new CommonRequestWorker();
    private static final String TAG = CommonRequestWorker.class.getSimpleName();
    private String mRequestBaseUrl = "";

    /**
     * Service proxies keyed by tag; each stays here until setBaseURL clears the map.
     */
    private Map<String, Object> mRequestWorker = new HashMap<>();
    private HeaderInterceptor mHeaderInterceptor;
    private CommonCallAdapterFactory mCustomCallAdapterFactory;
    private HttpFactory mHttpFactory;

    private CommonRequestWorker() {

    }

    public static synchronized CommonRequestWorker getInstance() {
        return INSTANCE;
    }

    public CommonRequestWorker init(String baseUrl) {
        mHeaderInterceptor = new HeaderInterceptor();
        mCustomCallAdapterFactory = CommonCallAdapterFactory.create();

        mHttpFactory = new HttpFactory.Builder(baseUrl)
                .addInterceptorFactory(mHeaderInterceptor)
                .addAdapterFactory(mCustomCallAdapterFactory)
                .addConverterFactory(CustomerGsonConverterFactory.create())
                .setDebug(false)
                .build();
        mRequestBaseUrl = baseUrl;
        return INSTANCE;
    }

    public <T> T createRequest(Class<T> service) {
        return createRequest(service.getSimpleName(), service);
    }

    public <T> T createRequest(String tag, Class<T> service) {
        if(null == mHttpFactory){
            throw new BaseRuntimeException("not invoke init()");
        }

        // A tag reused for a different service class returns the earlier proxy, so each tag must
        // belong to one service.
        if(mRequestWorker.containsKey(tag)){
            return (T) mRequestWorker.get(tag);
        }

        T netWorker = mHttpFactory.create(service);
        mRequestWorker.put(tag, netWorker);
        return netWorker;
    }

    public void setBaseURL(String baseUrl) {
        if (null == mHttpFactory) {
            throw new BaseRuntimeException("not invoke init()");
        }

        // Empty or unchanged URLs are ignored, so repeated calls with the same URL keep the cache.
        if (!StringUtil.isNotEmpty(baseUrl) || baseUrl.equals(mRequestBaseUrl)) {
            return;
        }

        mHttpFactory.baseUrl(baseUrl);
        mRequestBaseUrl = baseUrl;
        // Cleared so that the next createRequest builds proxies against the new base URL instead
        // of returning old ones.
        mRequestWorker.clear();
    }

    public void refreshToken(String newToken, String userId) {
        if (mHeaderInterceptor != null) {
            mHeaderInterceptor.setToken(newToken);
            mHeaderInterceptor.setUserId(userId);
        }
    }

    public String getBaseUrl() {
        return mRequestBaseUrl;
    }

    public String getToken(){
        return mHeaderInterceptor.getToken();
    }
}
