/*
 * Builds an Apache HttpClient SSLSocketFactory whose sockets come from a TLS SSLContext set up in
 * the constructor, not from the context the superclass builds from the keystore. The constructor
 * takes the trust managers from the request manager's connectivity parameters and wraps them in an
 * HttpsTrustManager. That trust manager checks server certificates, and it can also act as the key
 * manager. Every createSocket overload and both cipher-suite queries then delegate to the JSSE
 * factory held in a field. Only the layered overload also runs the hostname verifier.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class TrustSAPSSLSocketFactory extends SSLSocketFactory {

    /**
     * Protocol name passed to SSLContext.getInstance in the constructor.
     */
    public static final String TLS_SSL_CONTEXT = "TLS";                 // SSL configure - TLS
    /**
     * The logger and preferences are filled only when the request manager is the concrete
     * SDMRequestManager, and stay null otherwise.
     */
    ISDMLogger    mLogger = null;
    ISDMPreferences mPreferences = null;
    /**
     * JSSE factory that every socket and cipher-suite query is delegated to; it is set once at the
     * end of the constructor.
     */
    private javax.net.ssl.SSLSocketFactory factory;

    /**
     * @param keystore keystore passed to the underlying Apache SSL socket factory
     * @param password password protecting the keystore
     * @param requestManager request manager providing logger, preferences and connectivity parameters
     * @throws Exception
     */
    public TrustSAPSSLSocketFactory(final KeyStore keystore, final String password, ISDMRequestManager requestManager) throws Exception {
        // The superclass builds its own context from the keystore, but the overrides below use the
        // field factory instead.
        super(keystore, password);

        // Only the concrete SDMRequestManager exposes the logger, the preferences and the
        // connectivity parameters, so any other ISDMRequestManager implementation leaves all three
        // unset.
        SDMRequestManager requestMnagerObj = requestManager instanceof SDMRequestManager ? (SDMRequestManager)requestManager : null;
        mLogger = requestMnagerObj != null ? requestMnagerObj.getLogger() : null;
        mPreferences = requestMnagerObj != null ? requestMnagerObj.getPreferences() : null;

        SSLContext sslContext = SSLContext.getInstance(TLS_SSL_CONTEXT);

        // Stays null unless the request manager is an SDMRequestManager, and is handed to
        // HttpsTrustManager as it is.
        TrustManager[] trustManager = null;
        if (requestManager instanceof SDMRequestManager) {
          trustManager =   ((SDMRequestManager)requestManager).getConnectivityParameters().getTrustManagers();
        }
        HttpsTrustManager httpsTrustManager = new HttpsTrustManager(trustManager);
        // One HttpsTrustManager object serves as the X509TrustManager, and also as the
        // X509KeyManager when HttpsTrustManager.c_oAppListener is non-null. Passing null for the
        // key managers or for the SecureRandom makes SSLContext use its defaults.
        sslContext.init(
                HttpsTrustManager.c_oAppListener !=null ?  new X509KeyManager[] {httpsTrustManager} : null,
                new X509TrustManager[] {httpsTrustManager},
                null);

        factory = sslContext.getSocketFactory();
        // This verifier is consulted only in the layered createSocket overload.
        setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

    /**
     * Builds key managers from the keystore with the platform's default algorithm. A null keystore
     * yields null, and a null password is passed on as a null char array.
     */
    private static KeyManager[] createKeyManagers(final KeyStore keystore, final String password) throws Exception {
        if (keystore == null) {
            return null;
        }

        final KeyManagerFactory kmfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmfactory.init(keystore, password != null ? password.toCharArray() : null);
        return kmfactory.getKeyManagers();
    }

    @Override
    public Socket createSocket() throws IOException {
      return factory.createSocket();
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException {
        // Layers TLS over an existing socket. If the host does not match the certificate, verify
        // throws an IOException, so the socket is not returned.
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * This overload and the ones below connect straight through factory and do not call the
     * hostname verifier.
     */
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }

    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return factory.createSocket(host, port);
    }

    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(final String host, final int port) throws IOException {
        return factory.createSocket(host, port);
    }

    /**
     * Cipher suites are reported from the JSSE factory that actually creates the sockets.
     */
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

}
