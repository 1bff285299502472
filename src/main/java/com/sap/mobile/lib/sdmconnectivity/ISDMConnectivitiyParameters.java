package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;

/**
 * Credentials, base URL, language and TLS trust used by a request manager.
 */
@Deprecated
public interface ISDMConnectivitiyParameters {
	void setUserName(String user);

	String getUserName();

	void setUserPassword(String password);

	String getUserPassword();

	void setBaseUrl(String url);

	String getBaseUrl();

	String getLanguage();

	void setLanguage(String language);

	void setServerCertificate(Certificate[] serverCertificates) throws KeyStoreException;

	void setServerCertificate(Certificate serverCertificate);

	TrustManager[] getTrustManagers();

	void enableXsrf(Boolean isXsrfEnabled);

	boolean isAutoRedirectEnabled();

	void setAutoRedirectEnabled(boolean isAutoRedirectEnabled);
}
