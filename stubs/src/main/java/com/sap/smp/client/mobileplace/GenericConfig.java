/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * Any other authentication configuration, named by its type.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONObject;

public class GenericConfig extends AuthConfig {
    private final String authType;

    GenericConfig(String authType, JSONObject config) {
        super(config);
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }

    @Override
    public <T> T accept(IConfigurationVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
