/*
 * Receives the outcome of an asynchronous certificate fetch: a key manager, or an error code and
 * description.
 */
package com.sap.maf.tools.logon.logonui.api;

import javax.net.ssl.X509KeyManager;

public interface CertificateProviderListener {
    void onGetCertificateSuccess(X509KeyManager keyManager);

    void onGetCertificateFailure(int errorCode, String errorDescription);
}
