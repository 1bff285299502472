/*
 * Stand-in for the SAP ClientHub client library (com.sap.mobile.lib.clientHubSLL): a failed call to
 * the ClientHub app, with its error code.
 */
package com.sap.mobile.lib.clientHubSLL;

public class ClientHubException extends Exception {
    /** The ClientHub app isn't installed or reachable. */
    public static final int NOT_AVAILABLE = 1;

    private final int errorCode;

    public ClientHubException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
