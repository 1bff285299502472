/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * What the configuration service answered: valid parameters or an error.
 */
package com.sap.smp.client.mobileplace;

public interface IConfigurationParameters {
}
