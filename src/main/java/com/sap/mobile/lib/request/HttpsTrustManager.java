package com.sap.mobile.lib.request;

import java.security.GeneralSecurityException;

import javax.net.ssl.TrustManager;

/**
 * Trust and key manager of the TLS connections: the SDM generation's one.
 */
public class HttpsTrustManager extends com.sap.mobile.lib.sdmconnectivity.HttpsTrustManager {
	public HttpsTrustManager(TrustManager[] trustManagers) throws GeneralSecurityException {
		super(trustManagers);
	}
}
