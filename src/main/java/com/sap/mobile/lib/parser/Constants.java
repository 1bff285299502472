/*
 * Holds configuration defaults as compile-time constants: connection and socket timeouts, proxy
 * and port defaults, a cipher transformation, store and search limits, persistence buffer bounds
 * and feature flags. Every field of an interface is implicitly public, static and final, so
 * implementors and callers read these values directly without an instance.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface Constants {

    /**
     * Shared Preferences
     */
    final String SHARED_PREFERENCES = "SHARED_PREFERENCES";


    /**
     * Handler Classes to be used for HTTP connection.
     */

    public static final String HTTP_HANDLER_CLASS = "com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler";

    public static final String IMO_HANDLER_CLASS = "com.sybase.mobile.lib.client.IMOConnectionHandler";

    /**
     * Default Constants
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 20000;

    public static final int DEFAULT_LOG_LEVEL = 6;

    /**
     * Names only the algorithm, so Java's Cipher leaves the mode and padding to the provider's
     * defaults.
     */
    public static final String DEFAULT_CIPHER_TRANSFORMATION = "AES";

    public static final int DEFAULT_STORE_CAPACITY = 250;

    public static final int MAXIMUM_STORE_CAPACITY = 1000;

    public static final int DEFAULT_SEARCH_LIMIT = 25;

    /**
     * Together with the maximum below, this bounds persistence buffers to 1024 through 131072
     * bytes; the 16384-byte default falls inside that range.
     */
    public static final int MIN_PERSISTENCE_BYTE_BUFFER_SIZE = 1 * 1024;

    public static final int MAX_PERSISTENCE_BYTE_BUFFER_SIZE = 128 * 1024;

    public static final boolean DEFAULT_PERSISTENCE_BOOLEAN_SECUREMODE = true;

    public static final int DEFAULT_PERSISTENCE_BYTE_BUFFER_SIZE = 16 * 1024;

    public static final String DEFAULT_PROXY_HOST = "";

    public static final int DEFAULT_PROXY_PORT = 0;

    public static final int DEFAULT_HTTP_PORT = 80;

    public static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * Holds the same class name string as IMO_HANDLER_CLASS.
     */
    public static final String DEFAULT_HANDLER_CLASS_NAME = "com.sybase.mobile.lib.client.IMOConnectionHandler";

    public static final int DEFAULT_SOCKET_CONNECTION_TIMEOUT = 20000;

    public static final boolean DEFAULT_BUSINESSTRANSACTION_ENABLED = false;


    /**
     * SAP PASSPORT SPECIFIC CONSTANTS
     */

    public static final boolean DEFAULT_SAPPASSPORT_ENABLED = false;

    public static final String DEFAULT_SAP_APPLICATIONID_HEADER_VALUE = "APP.1.0.0.0";

}
