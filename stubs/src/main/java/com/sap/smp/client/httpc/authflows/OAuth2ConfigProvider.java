/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Supplies an OAuth2 access token or the configuration to obtain one, and judges the responses.
 */
package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.authflows.oauth2.OAuth2AccessTokenProxy;
import com.sap.smp.client.httpc.authflows.oauth2.OAuth2Config;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;

public interface OAuth2ConfigProvider {
    OAuth2AccessTokenProxy provideAccessToken(ISendEvent event);

    OAuth2Config provideConfiguration(ISendEvent event);

    /** null to accept the response, otherwise what the response filter returns instead. */
    Object isAcceptedResponse(IReceiveEvent event, String accessToken);
}
