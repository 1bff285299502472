/*
 * Holds the streams and passwords given for TLS and builds an X.509 certificate from the trust key
 * store stream on demand; BinSocket compares the server's certificate against it.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class BinSocketCertificate {

    private InputStream clientCerInputStream;
    private InputStream trustKeyStoreInputStream;
    private String certpwd;
    private String truststorepwd;
    private X509Certificate certificate;

    public BinSocketCertificate(InputStream clientCerInputStream, InputStream trustKeyStoreInputStream, String certpwd, String truststorepwd) {
        this.clientCerInputStream = clientCerInputStream;
        this.trustKeyStoreInputStream = trustKeyStoreInputStream;
        this.certpwd = certpwd;
        this.truststorepwd = truststorepwd;
    }

    public InputStream getClientCerInputStream() {
        return clientCerInputStream;
    }

    public InputStream getTrustKeyStoreInputStream() {
        return trustKeyStoreInputStream;
    }

    /**
     * Parses the trust key store stream as one X.509 certificate on first use and keeps it. When
     * parsing fails, the method returns null and keeps nothing, and BinSocket's check then rejects
     * the server.
     */
    public X509Certificate getCertificate() {
        try {
            if (certificate == null)
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(trustKeyStoreInputStream);
        } catch (Exception e) {
            return null;
        }
        return certificate;
    }

    public String getCertpwd() {
        return certpwd;
    }

    public String getTruststorepwd() {
        return truststorepwd;
    }
}
