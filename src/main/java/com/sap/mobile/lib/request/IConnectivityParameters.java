package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters;

/**
 * Credentials, base URL, language and TLS trust of a request manager; the same shape as the SDM
 * generation's parameters.
 */
public interface IConnectivityParameters extends ISDMConnectivitiyParameters {
}
