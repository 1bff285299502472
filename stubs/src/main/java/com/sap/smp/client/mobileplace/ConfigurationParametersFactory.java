/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * Reads the service's JSON answer: {"error": {...}} or {"host", "port", "protocol", "relayPath",
 * "farmId", "auth": [{"type": "saml2.web.post" | "oauth2" | other, "config": {...}}]}.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ConfigurationParametersFactory {
    private ConfigurationParametersFactory() {
    }

    static IConfigurationParameters getConfigurationParameters(String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        if (root.has("error")) {
            return new InvalidConfigurationParameters(root);
        }
        final List<AuthConfig> authConfigs = new ArrayList<>();
        JSONArray auth = root.optJSONArray("auth");
        for (int i = 0; auth != null && i < auth.length(); i++) {
            JSONObject item = auth.getJSONObject(i);
            String type = item.getString("type");
            JSONObject config = item.optJSONObject("config") == null ? new JSONObject() : item.getJSONObject("config");
            authConfigs.add(type.startsWith("saml2") ? new Saml2Config(config)
                    : type.startsWith("oauth2") ? new OAuth2Config(config) : new GenericConfig(type, config));
        }
        return new IValidConfigurationParameters() {
            @Override
            public String getHost() {
                return root.optString("host", null);
            }

            @Override
            public String getPort() {
                return root.optString("port", null);
            }

            @Override
            public String getProtocol() {
                return root.optString("protocol", null);
            }

            @Override
            public String getRelayPath() {
                return root.optString("relayPath", null);
            }

            @Override
            public String getFarmId() {
                return root.optString("farmId", null);
            }

            @Override
            public List<AuthConfig> getAuthConfigs() {
                return authConfigs;
            }
        };
    }
}
