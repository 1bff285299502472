/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * The provider and token a request was sent with.
 */
package com.sap.smp.client.httpc.authflows;

class OAuth2State {
    final OAuth2ConfigProvider provider;
    final String accessToken;

    OAuth2State(OAuth2ConfigProvider provider, String accessToken) {
        this.provider = provider;
        this.accessToken = accessToken;
    }
}
