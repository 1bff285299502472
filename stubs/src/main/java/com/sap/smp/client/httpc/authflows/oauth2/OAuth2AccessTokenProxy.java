/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * An access token a provider already holds.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

public interface OAuth2AccessTokenProxy {
    String getAccessToken();
}
