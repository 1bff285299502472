/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * A SAML2 authentication configuration.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONObject;

public class Saml2Config extends AuthConfig {
    Saml2Config(JSONObject config) {
        super(config);
    }

    public String getFinishEndpointUri() {
        return config.optString("finishEndpointUri", null);
    }

    public String getAuthHeaderName() {
        return config.optString("authHeaderName", null);
    }

    public String getFinishEndpointRedirectParam() {
        return config.optString("finishEndpointRedirectParam", null);
    }

    @Override
    public <T> T accept(IConfigurationVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
