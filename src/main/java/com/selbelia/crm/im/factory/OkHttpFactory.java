/*
 * Builds an OkHttpClient with a shared timeout, optional logging, an optional hostname verifier
 * and an optional SSL socket factory made from a key store and a trust store. Each setter stores a
 * value and returns this for chaining. build reads the fields when it is called and applies only
 * those that were set, so setters must run before build. One factory can build several clients,
 * and a later build picks up later changes.
 */
package com.selbelia.crm.im.factory;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpFactory {
    /**
     * No setter shown changes this, so built clients do not retry failed connections.
     */
    boolean retryOnConnectionFailure = false;
    /**
     * Measured in seconds and used by build for both the connect and the read timeout; the default
     * 10 gives 10 s for each.
     */
    long timeout = 10;

    /**
     * Stays null until setHttpLoggingInterceptor is called, and build adds an interceptor only
     * when it is non-null.
     */
    HttpLoggingInterceptor httpLoggingInterceptor;
    HostnameVerifier hostnameVerifier;

    /**
     * Each call creates a new interceptor that replaces the previous one, so only the last level
     * set is used.
     */
    public OkHttpFactory setHttpLoggingInterceptor(HttpLoggingInterceptor.Level level) {
        httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(level);
        return this;
    }

    /**
     * 由 keystore 与 truststore 构建 SSLSocketFactory，两者使用同一密码。
     *
     * @param protocol
     * @param keyManagerFactoryAlgorithm
     * @param trustManagerFactoryAlgorithm
     * @param keyStoreType
     * @param trustStoreType
     * @param keyStoreInput
     * @param trustStoreInput
     * @param keyStorePassword
     * @return
     */
    SSLSocketFactory sslSocketFactory;

    /**
     * One password opens the key store, the trust store and the private keys. Any failure, such as
     * an unknown protocol or algorithm, a bad password or an unreadable stream, is thrown as an
     * IllegalStateException and sslSocketFactory keeps its earlier value. The
     * streams are not closed here.
     */
    public OkHttpFactory setSSLSocketFactory(String protocol,
                                             String keyManagerFactoryAlgorithm,
                                             String trustManagerFactoryAlgorithm,
                                             String keyStoreType,
                                             String trustStoreType,
                                             InputStream keyStoreInput,
                                             InputStream trustStoreInput,
                                             String keyStorePassword) {
        try {

            //1、初始化sslcontext
            SSLContext sslContext = SSLContext.getInstance(protocol);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerFactoryAlgorithm);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustManagerFactoryAlgorithm);
            // The key store holds the client's own key and certificate, which are presented to the
            // server; the trust store decides which server certificates are accepted.
            final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            KeyStore trustStore = KeyStore.getInstance(trustStoreType);
            // A null keyStorePassword fails here with a NullPointerException from toCharArray,
            // which the catch below wraps.
            keyStore.load(keyStoreInput, keyStorePassword.toCharArray());
            trustStore.load(trustStoreInput, keyStorePassword.toCharArray());
            // This password unlocks the private key entries, so a key protected by a different
            // password makes init fail.
            keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
            // Trust store entries are public certificates, so no password is needed to initialise
            // the factory.
            trustManagerFactory.init(trustStore);
            // A null SecureRandom lets the JSSE provider choose its default source of randomness.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            //2、读取keystore与truststore密钥库文件内容，然后获得sslSocketFactory与trustManagers
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // The original exception is kept as the cause, so the specific failure can still be
            // seen.
            throw new IllegalStateException("Failed to build SSLSocketFactory", e);
        }
        return this;
    }

    /**
     * build applies TimeUnit.SECONDS to this value, so it is a count of seconds; OkHttp treats 0
     * as no timeout.
     */
    public OkHttpFactory setTimeOut(long timeOut) {
        this.timeout = timeOut;
        return this;
    }

    public OkHttpFactory setHostnameVerifier(HostnameVerifier _HostnameVerifier) {
        this.hostnameVerifier = _HostnameVerifier;
        return this;
    }

    /**
     * A fresh OkHttpClient.Builder is used on each call, so only the stored fields carry over
     * between clients.
     */
    public OkHttpClient build() {
        OkHttpClient.Builder _builder = new OkHttpClient.Builder();
        // 设置自动连接
        _builder.retryOnConnectionFailure(retryOnConnectionFailure);
        _builder.connectTimeout(timeout, TimeUnit.SECONDS);
        _builder.readTimeout(timeout, TimeUnit.SECONDS);
        if (hostnameVerifier != null) {
            // 设置主机比对接口
            _builder.hostnameVerifier(hostnameVerifier);
        }
        // When no socket factory has been set, OkHttp keeps its default TLS setup.
        if (sslSocketFactory != null) {
            _builder.sslSocketFactory(sslSocketFactory);
        }
        // Application interceptors run in the order they are added, and this is the only one added
        // here.
        if (httpLoggingInterceptor != null) {
            /**此拦截器一定要放最后面！切记！*/
            _builder.addInterceptor(httpLoggingInterceptor);
        }
        return _builder.build();
    }
}
