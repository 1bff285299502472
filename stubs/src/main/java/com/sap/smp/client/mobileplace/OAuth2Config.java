/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * An OAuth2 authentication configuration.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONObject;

public class OAuth2Config extends AuthConfig {
    OAuth2Config(JSONObject config) {
        super(config);
    }

    @Override
    public <T> T accept(IConfigurationVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
