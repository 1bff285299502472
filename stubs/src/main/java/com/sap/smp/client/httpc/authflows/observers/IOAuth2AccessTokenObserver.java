/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Told which OAuth2 access token a conversation sent.
 */
package com.sap.smp.client.httpc.authflows.observers;

import com.sap.smp.client.httpc.authflows.oauth2.OAuth2Config;

import java.net.URL;

public interface IOAuth2AccessTokenObserver {
    void observeCredentials(String managerName, String conversationName, URL url, OAuth2Config config, String accessToken);
}
