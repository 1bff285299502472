/*
 * Stand-in for RongCloud's SSLUtils: the TLS settings its HTTP calls would use.
 */
package io.rong.common.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class SSLUtils {
    private static SSLContext sslContext;
    private static HostnameVerifier hostnameVerifier;

    public static void setSSLContext(SSLContext context) {
        sslContext = context;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }
}
