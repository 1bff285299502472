/*
 * Contract for supplying a client certificate as an X509KeyManager: fetched asynchronously through
 * a listener, or read and deleted from storage.
 */
package com.sap.maf.tools.logon.logonui.api;

import javax.net.ssl.X509KeyManager;

public interface CertificateProvider {
    public void getCertificate(CertificateProviderListener certProviderListener);

    public X509KeyManager getStoredCertificate() throws CertificateProviderException;

    public void deleteStoredCertificate() throws CertificateProviderException;
}
