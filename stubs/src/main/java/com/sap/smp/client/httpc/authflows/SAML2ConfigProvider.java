/*
 * Stand-in for the SAP Mobile Platform client SDK's authentication flows library
 * (com.sap.smp.client.httpc.authflows), which is not published anywhere this build can fetch.
 * Supplies the SAML2 configuration for a challenge, or null.
 */
package com.sap.smp.client.httpc.authflows;

import com.sap.smp.client.httpc.events.IReceiveEvent;

public interface SAML2ConfigProvider {
    SAML2Config onSAML2Challenge(IReceiveEvent event);
}
