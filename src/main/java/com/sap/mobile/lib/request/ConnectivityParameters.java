package com.sap.mobile.lib.request;

import com.sap.mobile.lib.sdmconnectivity.SDMConnectivityParameters;

/**
 * <tt>IConnectivityParameters</tt> on the SDM generation's parameters.
 */
public class ConnectivityParameters extends SDMConnectivityParameters implements IConnectivityParameters {
}
