/*
 * Stand-in for the SAP ClientHub client library (com.sap.mobile.lib.clientHubSLL): the server
 * connection data the ClientHub app shares.
 */
package com.sap.mobile.lib.clientHubSLL;

public class ConnectionSettings {
    private String host;
    private String port;
    private boolean isHttps;
    private String farmId;
    private String domain;
    private String securityConfig;
    private String relayServerURLsuffix;

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public boolean getIsHttps() {
        return isHttps;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getDomain() {
        return domain;
    }

    public String getSecurityConfig() {
        return securityConfig;
    }

    public String getRelayServerURLsuffix() {
        return relayServerURLsuffix;
    }
}
