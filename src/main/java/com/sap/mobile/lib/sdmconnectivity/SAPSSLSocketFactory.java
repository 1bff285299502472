/*
 * Builds TLS sockets for Apache HttpClient from a private SSLContext rather than from the
 * superclass's truststore-based one. The constructor wraps the given trust managers in an
 * HttpsTrustManager and installs that one object as both key manager and trust manager, so
 * client-certificate selection and server trust checks go through it. Both createSocket overloads
 * draw from that context, and only the layered overload runs the superclass hostname verifier.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class SAPSSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created in the field initializer, so an unavailable "TLS" algorithm surfaces as the
	 * constructor's NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Static, so each new factory replaces it for the class; an already initialized context keeps
	 * the manager it was given.
	 */
	private static HttpsTrustManager s_oInstance;
	private ISDMLogger mLogger;

	public SAPSSLSocketFactory(KeyStore truststore, TrustManager[] oTMManagers) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {

		super(truststore);
		this.mLogger = new SDMLogger();

		try {
			SAPSSLSocketFactory.s_oInstance = new HttpsTrustManager(oTMManagers);

		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			// Other security failures from building the manager are rethrown as
			// KeyManagementException, which the constructor declares.
			throw new KeyManagementException(e);
		}
		// HttpsTrustManager serves as both the key manager and the trust manager
		sslContext.init(new X509KeyManager[] { s_oInstance }, new X509TrustManager[] { s_oInstance }, new SecureRandom());
		mLogger.i("SDMConnectivity", "SSL Contect initialized with HttpsTrustManager");
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected plain socket.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// On a name mismatch the verifier throws an IOException, and the socket is not closed
		// here.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket, so no hostname is checked in this method.
		return sslContext.getSocketFactory().createSocket();
	}

}
