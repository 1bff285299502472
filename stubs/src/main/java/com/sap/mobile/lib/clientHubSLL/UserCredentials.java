/*
 * Stand-in for the SAP ClientHub client library (com.sap.mobile.lib.clientHubSLL): credentials shared
 * through the ClientHub app (user and password, certificate or SSO token, with their type).
 */
package com.sap.mobile.lib.clientHubSLL;

public class UserCredentials {
    private String username;
    private String password;
    private String credentialType;
    private String certificate;
    private String ssoToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(String credentialType) {
        this.credentialType = credentialType;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setSSOToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
