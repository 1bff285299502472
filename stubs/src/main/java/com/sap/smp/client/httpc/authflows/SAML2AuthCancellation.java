/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Why the SAML2 response filter cancelled a conversation.
 */
package com.sap.smp.client.httpc.authflows;

public enum SAML2AuthCancellation {
    DOUBLE_CHALLENGE, NO_CONFIG, UNSUCCESSFUL_AUTH
}
