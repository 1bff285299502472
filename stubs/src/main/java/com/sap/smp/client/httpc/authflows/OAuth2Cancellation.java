/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Why the OAuth2 request filter cancelled a conversation.
 */
package com.sap.smp.client.httpc.authflows;

public enum OAuth2Cancellation {
    OAUTH2_BEARERTOKEN_WEBFLOW_AUTH_FAILED, UNSUPPORTED_CONFIG
}
