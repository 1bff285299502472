/*
 * Stand-in for the SAP ClientHub client library (com.sap.mobile.lib.clientHubSLL): the bridge to the
 * ClientHub device-management app, which shares logon data and credentials between apps. That app
 * is not installed on this device, so the hub is never available and its calls fail as on a device
 * without it.
 */
package com.sap.mobile.lib.clientHubSLL;

import android.content.Context;

public final class ClientHub {
    private static final ClientHub INSTANCE = new ClientHub();

    private ClientHub() {
    }

    public static ClientHub getInstance() {
        return INSTANCE;
    }

    /** Binds the library to the app; with no ClientHub app there is nothing to bind to. */
    public static void initInstance(String appId, Context context) {
    }

    /** Whether the ClientHub app is installed and reachable. */
    public boolean isAvailable() {
        return false;
    }

    /** Checks the SSO passcode with the ClientHub app; without it no passcode is valid. */
    public boolean validateSSOPasscode(String passcode) {
        return false;
    }

    public ConnectionSettings getConnectionSettings() throws ClientHubException {
        throw notAvailable();
    }

    public String getUserCreationPolicy() throws ClientHubException {
        throw notAvailable();
    }

    public UserCredentials getCredentials() throws ClientHubException {
        throw notAvailable();
    }

    public void setCredentials(UserCredentials credentials) throws ClientHubException {
        throw notAvailable();
    }

    public void updateSecurityConfig(String securityConfig) throws ClientHubException {
        throw notAvailable();
    }

    private static ClientHubException notAvailable() {
        return new ClientHubException(ClientHubException.NOT_AVAILABLE, "ClientHub isn't available");
    }
}
