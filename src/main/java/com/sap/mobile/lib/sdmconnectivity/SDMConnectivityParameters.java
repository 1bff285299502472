/*
 * Holds the user name, password, base URL and language (default "en"), and builds the trust
 * managers from server certificates. The XCSRF and auto-redirect flags are static, so they apply
 * to every instance and are read by SDMBaseRequest.getHeaders.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@Deprecated
public class SDMConnectivityParameters implements ISDMConnectivitiyParameters {
	private String userName;
	private String userPassword;
	private String baseUrl;
	private String language = "en";

	/**
	 * Boxed and shared class-wide; enableXsrf writes it.
	 */
	public static Boolean isXcsrfEnabled = false;
	public static Boolean autoredirectenabled = true;
	/**
	 * Stays null until setServerCertificate succeeds.
	 */
	private TrustManager[] trustManagers = null;

	@Override
	public void setUserName(String user) {

		this.userName = user;
	}

	@Override
	public String getUserName() {

		return this.userName;
	}

	@Override
	public void setUserPassword(String password) {

		this.userPassword = password;
	}

	@Override
	public String getUserPassword() {

		return this.userPassword;
	}

	@Override
	public void setBaseUrl(String url) {

		this.baseUrl = url;
	}

	@Override
	public String getBaseUrl() {

		return this.baseUrl;
	}

	@Override
	public String getLanguage() {

		return this.language;
	}

	@Override
	public void setLanguage(String language) {

		this.language = language;
	}

	@Override
	public void setServerCertificate(Certificate[] oServerCertificates) throws KeyStoreException {
		// A fixed password protecting the in-memory key store.
		char[] password = new String("abcd1234").toCharArray();
		// A null array leaves the existing trust managers unchanged.
		if (null != oServerCertificates) {
			try {
				// Creates a new empty key store of type "BKS" with the default provider; failure
				// throws KeyStoreException to the caller.
				KeyStore.Builder builder = KeyStore.Builder.newInstance("BKS", null, new KeyStore.PasswordProtection(password));
				KeyStore ks = builder.getKeyStore();

				for (int i = 0; i < oServerCertificates.length; i++) {
					final Certificate serverc = oServerCertificates[i];
					// Aliases follow array order: serverc0, serverc1 and so on.
					ks.setCertificateEntry("serverc" + String.valueOf(i), serverc);
				}

				// If the "X509" algorithm is unavailable, the catch below leaves trustManagers at
				// its previous value.
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
				tmf.init(ks);
				// Replaces the earlier managers entirely, so only the latest certificate set is
				// trusted.
				trustManagers = tmf.getTrustManagers();

			} catch (NoSuchAlgorithmException e) {
			}

		}

	}

	@Override
	public void setServerCertificate(Certificate oServerCertificates) {

		// Wraps the single certificate as a one-element array for the array overload.
		final Certificate[] arrCertificates = { oServerCertificates };

		try {
			this.setServerCertificate(arrCertificates);
		} catch (KeyStoreException e) {
			// A KeyStoreException is only printed, and the previous trust managers remain.
			e.printStackTrace();
		}

	}

	@Override
	public final TrustManager[] getTrustManagers() {
		return this.trustManagers;
	}

	@Override
	public void enableXsrf(Boolean isXsrfEnabled) {
		// Static write, which switches CSRF handling for all requests.
		isXcsrfEnabled = isXsrfEnabled;
		
	}

	@Override
	public boolean isAutoRedirectEnabled() {

		return this.autoredirectenabled;
	}

	@Override
	public void setAutoRedirectEnabled(boolean isAutoRedirectEnabled) {
		// Writes the static flag, so it changes redirects for every instance.
		this.autoredirectenabled = isAutoRedirectEnabled;

	}
}
