/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Handles each kind of OAuth2 configuration.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

public interface OAuth2ConfigVisitor<T> {
    T visit(AbstractOAuth2BearerTokenWebFlowConfig config);
}
