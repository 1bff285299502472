/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * An error answer of the configuration service.
 */
package com.sap.smp.client.mobileplace;

public interface IInvalidConfigurationParameters extends IConfigurationParameters {
    String getMessage();

    String getCode();

    String getLang();

    String getLogtoken();
}
