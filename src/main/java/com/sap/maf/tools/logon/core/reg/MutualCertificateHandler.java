package com.sap.maf.tools.logon.core.reg;

import com.sap.mobile.lib.request.HttpChannelListeners;
import com.sap.mobile.lib.request.HttpsTrustManager;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Answers the server's request for a client certificate (mutual TLS) with the registration
 * certificate and its private key.
 */
public class MutualCertificateHandler implements HttpChannelListeners.IMutualSSLChallengeListener {
	private final X509Certificate certificate;
	private final PrivateKey privateKey;

	public MutualCertificateHandler(X509Certificate certificate, PrivateKey privateKey) {
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	@Override
	public HttpsTrustManager.HttpsClientCertInfo getClientCertificate() {
		return new HttpsTrustManager.HttpsClientCertInfo(certificate, privateKey);
	}
}
