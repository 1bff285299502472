/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * The server connection and authentication settings the configuration service answered.
 */
package com.sap.smp.client.mobileplace;

import java.util.List;

public interface IValidConfigurationParameters extends IConfigurationParameters {
    String getHost();

    String getPort();

    String getProtocol();

    String getRelayPath();

    String getFarmId();

    List<AuthConfig> getAuthConfigs();
}
