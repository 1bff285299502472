/*
 * Process-wide registry of RetrofitFactory objects, reached through a lazily created singleton.
 * Callers register factories with put. get then creates a service of the requested type from the
 * first factory registered, and contains checks by base URL whether a factory is already present.
 */
package com.selbelia.crm.im.factory;

import java.util.ArrayList;
import java.util.List;

public class HttpMethod {
    private static HttpMethod instance;

    private HttpMethod() {
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it stops
     * two threads that both passed the first check from each creating an instance.
     */
    public static HttpMethod getInstance() {
        if (instance == null) {
            synchronized (HttpMethod.class) {
                if (instance == null) {
                    instance = new HttpMethod();
                }
            }
        }
        return instance;
    }

    List<RetrofitFactory> retrofitFactories = new ArrayList<>();

    /**
     * Duplicates are not rejected, so callers can check contains first. Returns this so several
     * puts can be chained.
     */
    public HttpMethod put(RetrofitFactory retrofitFactory) {
        retrofitFactories.add(retrofitFactory);
        return this;
    }

    /**
     * Throws when nothing has been put. The loop returns on its first pass, so only the earliest
     * registered factory is ever used, however many are added.
     */
    public <T> T get(Class<T> classT) throws Exception {
        if (retrofitFactories.size() <= 0) {
            throw new Exception("please put RetrofitFactory!");
        }
        // 只使用第一个 RetrofitFactory
        for (RetrofitFactory _retrofitFactory : retrofitFactories) {
            return _retrofitFactory.getT(classT);
        }
        return null;
    }

    /**
     * equals is called on baseUrl, so it must not be null; a factory whose getBaseUrl is null
     * simply does not match. An empty registry gives false.
     */
    public boolean contains(String baseUrl) {
        for (RetrofitFactory _retrofitFactory : retrofitFactories) {
            if (baseUrl.equals(_retrofitFactory.getBaseUrl())) {
                return true;
            }
        }
        return false;
    }
}
