package com.sap.mobile.lib.request;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Implementation of {@link LayeredSocketFactory} which provides secure socket creation. This socket factory enforces TLS.
 */
@Deprecated
final class InternalTlsSocketFactory implements LayeredSocketFactory {

    private static final String TAG = InternalTlsSocketFactory.class.getSimpleName();
    private static final String className = InternalTlsSocketFactory.class.getSimpleName();
    /**
     * Read once at class load. Below minApi the constructor throws before any field is set.
     */
    private static final int buildApi = Build.VERSION.SDK_INT;
    private static final int minApi = 14;

    private final int handshakeTimeoutMillis;
    private final SSLCertificateSocketFactory factory;
    private final SSLSocketFactory factoryWithReflection;
    private final boolean strictSNI;
    private final boolean forceTLS;

    private Method sslSocketSetHostnameMethod;
    private boolean sslSocketSetHostnameDisabled;
    private Method sslSocketSetHandshakeTimeoutMethod;
    private boolean sslSocketSetHandshakeTimeoutDisabled;
    private String[] enabledTLSProtocols;

    /**
     * Creates a new TLS socket factory.
     * 
     * @param requestManager Request manager providing the trust managers to be used by this socket factory
     * @throws AndroidRuntimeException If the Android version is not supported
     * @throws GeneralSecurityException
     */
    public InternalTlsSocketFactory(final IRequestManager requestManager) throws AndroidRuntimeException, GeneralSecurityException {
        // Defaults: handshake timeout 0 (no timeout), strict SNI and a TLS-only protocol list.
        this(requestManager, 0, true, true);
    }

    /**
     * Creates a new TLS socket factory.
     * 
     * @param requestManager Request manager providing the trust managers to be used by this socket factory
     * @param handshakeTo Handshake timeout in milliseconds to be applied to new sockets
     * @param strictSNI <code>true</code>, when SNI is enforced, <code>false</code> otherwise
     * @param forceTLS <code>true</code>, when TLS protocol are enforced, <code>false</code> otherwise
     * @throws AndroidRuntimeException If the Android version is not supported
     * @throws GeneralSecurityException
     */
    public InternalTlsSocketFactory(final IRequestManager requestManager, final int handshakeTo, final boolean strictSNI, final boolean forceTLS)
            throws AndroidRuntimeException, GeneralSecurityException {
        super();
        if (buildApi < minApi) {
            throw new AndroidRuntimeException(className + "is not supported with API Level " + buildApi);
        }

        handshakeTimeoutMillis = handshakeTo;
        this.strictSNI = strictSNI;
        this.forceTLS = forceTLS;

        // The null SSLSessionCache means sessions from this factory are not cached for reuse.
        factory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(handshakeTo, null);

        // One HttpsTrustManager wraps the request manager's trust managers and serves as both
        // trust manager and key manager.
        final TrustManager[] tm = requestManager.getConnectivityParameters().getTrustManagers();
        final HttpsTrustManager trustManager = new HttpsTrustManager(tm);
        factory.setTrustManagers(new X509TrustManager[] { trustManager });
        // the trust manager also serves as the key manager for client certificates
        factory.setKeyManagers(new X509KeyManager[] { trustManager });

        // The tunneled path uses the platform's inner delegate factory, reached through private
        // members, so it presents the same key manager. Any failure here is only logged and leaves
        // factoryWithReflection null. Tunneled sockets then fail with an SSLException in
        // createSocketThroughTunnel.
        SSLSocketFactory internalFactory = null;
        try {
            // calling getDelegate method to get the underlying SSLSocketFactory
            final Method getDelegateMethod = factory.getClass().getDeclaredMethod("getDelegate");
            getDelegateMethod.setAccessible(true);
            internalFactory = (SSLSocketFactory)getDelegateMethod.invoke(factory);

            // getting instance of sslParameters from the delegate factory
            final Field sslParametersField = internalFactory.getClass().getDeclaredField("sslParameters");
            sslParametersField.setAccessible(true);
            final Object sslParameters = sslParametersField.get(internalFactory);

            // setting the custom Keymanager to sslParameters class
            final Field keyManagerField = sslParameters.getClass().getDeclaredField("keyManager");
            keyManagerField.setAccessible(true);
            keyManagerField.set(sslParameters, trustManager);
        } catch (final Exception e) {
            Log.w(TAG, e);
            internalFactory = null;
        }

        factoryWithReflection = internalFactory;

    }

    @Override
    public Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort, final HttpParams params) {
        // Only the layered createSocket below is supported. Callers must go through it.
        throw new UnsupportedOperationException();
    }

    @Override
    public Socket createSocket() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSecure(final Socket sock) {
        // Secure only for a non-null SSLSocket that reports itself connected.
        return sock != null && sock instanceof SSLSocket ? sock.isConnected() : false;
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws SSLException {
        final SSLSocket sslSocket;
        // An already connected socket, such as a proxy tunnel, is layered over. Otherwise the
        // given socket is ignored and a new direct connection is opened to host.
        if (socket != null && socket.isConnected()) {
            sslSocket = createSocketThroughTunnel(socket, host, port, autoClose);
        } else {
            sslSocket = createDirectSocket(host, port);
        }

        // Protocols, SNI host and timeout are all applied before startHandshake, since they must
        // be in place when the handshake runs.
        boolean established = false;
        try {
            if (forceTLS) {
                sslSocketForceTls(sslSocket);
            }

            sslSocketSetHostname(sslSocket, host);
            sslSocketSetHandshakeTimeout(sslSocket, handshakeTimeoutMillis);

            sslSocket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLException("Certificate does not match host " + host);
            }
            established = true;
            return sslSocket;
        } catch (final SSLException e) {
            throw e;
        } catch (final IOException e) {
            throw new SSLException("Unable to start handshake ", e);
        } finally {
            if (!established) {
                try {
                    sslSocket.close();
                } catch (final IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    private SSLSocket createDirectSocket(final String host, final int port) throws SSLException {
        final InetAddress address;
        try {
            // The socket is created from a resolved address, so the host name reaches the socket
            // only through the SNI step in createSocket.
            address = InetAddress.getByName(host);
            return (SSLSocket)factory.createSocket(address, port);
        } catch (final SSLException e) {
            throw e;
        } catch (final Exception e) {
            throw new SSLException("Unable to create direct TLS socket to " + host + ":" + port, e);
        }
    }

    private SSLSocket createSocketThroughTunnel(final Socket socket, final String host, final int port, final boolean autoClose) throws SSLException {
        try {
            return (SSLSocket)factoryWithReflection.createSocket(socket, host, port, autoClose);
        } catch (final Exception e) {
            throw new SSLException("Unable to create tunneled TLS socket to " + host + ":" + port, e);
        }
    }

    /**
     * <p>
     * Utility method to configure the handshake timeout for this socket.
     * </p>
     * <p>
     * We use reflection to check if this method exists to avoid compile problems. The method takes a Java time value and tells us how long to wait during network I/O before giving up.
     * </p>
     * 
     * @param socket Android SSL socket instance
     * @param timeout Timeout to be set
     * @throws SSLException If the method is no loner accessible
     */
    private void sslSocketSetHandshakeTimeout(final SSLSocket socket, final int timeout) throws SSLException {
        try {
            // The method lookup is cached for all sockets. Any failure sets the disabled flag and
            // throws. After that the cached method stays null, so every later call also throws and
            // aborts socket creation.
            if (!sslSocketSetHandshakeTimeoutDisabled && sslSocketSetHandshakeTimeoutMethod == null) {
                sslSocketSetHandshakeTimeoutMethod = socket.getClass().getMethod("setHandshakeTimeout", int.class);
            }
            sslSocketSetHandshakeTimeoutMethod.invoke(socket, timeout);
        } catch (final Exception e) {
            Log.w(TAG, "sslSocketSetHandshakeTimeoutMethod is disabled", e);
            sslSocketSetHandshakeTimeoutDisabled = true;
            throw new SSLException("Unable to set handshake timeout on socket", e);
        }
    }

    /**
     * Tries to set hostname property on socket using reflection.
     * 
     * @param sslSocket Android SSL socket instance
     * @param host Host of the socket
     * @throws SSLException If SNI is used and a configuration issue occurred
     */
    private void sslSocketSetHostname(final SSLSocket sslSocket, final String host) throws SSLException {

        Log.i(TAG, "Hostname: " + host);

        // Starting in Android 4.2, we can use a supported method on
        // SSLCertificateSocketFactory otherwise we need reflection.
        // Check to see if this method is available. On production devices,
        // running 4.1 or lower, this method will no longer exist and we'll
        // have to use reflection.
        if (buildApi >= 17) {
            Log.i(TAG, "Setting hostname on sslSocket for SNI");
            factory.setHostname(sslSocket, host);
        } else {
            try {
                // After one reflective failure, strict SNI rejects every later socket up front.
                // Non-strict mode goes on without setting the host name.
                if (sslSocketSetHostnameDisabled && strictSNI) {
                    throw new SSLException("Unable to set hostname on socket");
                }
                if (!sslSocketSetHostnameDisabled && sslSocketSetHostnameMethod == null) {
                    sslSocketSetHostnameMethod = sslSocket.getClass().getMethod("setHostname", String.class);
                }
                if (sslSocketSetHostnameMethod != null) {
                    Log.i(TAG, "Trying to set hostname for SNI through reflection.");
                    sslSocketSetHostnameMethod.invoke(sslSocket, host);
                }
            } catch (final Exception e) {
                Log.w(TAG, "sslSocketSetHostnameMethod disabled", e);
                sslSocketSetHostnameDisabled = true;
                if (strictSNI) {
                    throw new SSLException("Unable to set hostname on socket", e);
                }
            }
        }
    }

    /**
     * Ensures that only a certain set of TLS protocols is supported.
     * 
     * @param sslSocket SSL socket to apply the configuration to
     */
    private void sslSocketForceTls(final SSLSocket sslSocket) {
        // Computed once from the first socket's supported protocols and reused for all sockets.
        // Names starting with TLS, in any case, are kept, e.g. [SSLv3, TLSv1, TLSv1.2] gives
        // [TLSv1, TLSv1.2].
        if (enabledTLSProtocols == null) {
            final String[] enabledProtocols = sslSocket.getSupportedProtocols();
            final List<String> tlsProtocolsSupported = new ArrayList<String>();

            for (int i = 0; i < enabledProtocols.length; i++) {
                final String protocol = enabledProtocols[i].toUpperCase();

                if (protocol.startsWith("TLS")) {
                    tlsProtocolsSupported.add(enabledProtocols[i]);
                } else {
                    Log.i(TAG, protocol + " was disabled for secure sockets.");
                }
            }

            enabledTLSProtocols = tlsProtocolsSupported.toArray(new String[tlsProtocolsSupported.size()]);
            Log.i(TAG, "Enforced protocol set: " + Arrays.toString(enabledTLSProtocols));
        }

        sslSocket.setEnabledProtocols(enabledTLSProtocols);
    }
}
