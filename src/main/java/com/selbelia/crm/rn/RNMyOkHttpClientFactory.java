package com.selbelia.crm.rn;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;

import okhttp3.OkHttpClient;

/**
 * Gives React Native's fetch, and the web pages' certificate checks, the app's own HTTP client.
 */
public class RNMyOkHttpClientFactory implements OkHttpClientFactory {
    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        return OkHttpUtils.getOkHttpClient(ApplicationUtils.getCurApplication());
    }
}
