/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * One authentication configuration, handled through a visitor.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONObject;

public abstract class AuthConfig {
    final JSONObject config;

    AuthConfig(JSONObject config) {
        this.config = config;
    }

    public abstract <T> T accept(IConfigurationVisitor<T> visitor);
}
