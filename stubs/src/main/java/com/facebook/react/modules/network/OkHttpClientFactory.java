/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): makes the HTTP client JavaScript's fetch uses.
 */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
