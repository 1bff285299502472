/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * An OAuth2 configuration, handled through a visitor.
 */
package com.sap.smp.client.httpc.authflows.oauth2;

public interface OAuth2Config {
    <T> T accept(OAuth2ConfigVisitor<T> visitor);
}
