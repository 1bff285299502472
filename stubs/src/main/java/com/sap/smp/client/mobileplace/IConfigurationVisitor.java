/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * Handles each kind of authentication configuration.
 */
package com.sap.smp.client.mobileplace;

public interface IConfigurationVisitor<T> {
    T visit(OAuth2Config config);

    T visit(Saml2Config config);

    T visit(GenericConfig config);
}
