/*
 * Stand-in for the SAP Mobile Platform client SDK's OData exceptions (com.sap.smp.client.odata.exception),
 * which are not published anywhere this build can fetch.
 * The base of all OData exceptions; carries an error code.
 */
package com.sap.smp.client.odata.exception;

public class ODataException extends Exception {
    private static final long serialVersionUID = 1L;

    public final AbstractErrorCode errorCode;

    public ODataException(AbstractErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
    }

    public ODataException(AbstractErrorCode errorCode, Throwable cause) {
        super(errorCode.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public ODataException(AbstractErrorCode errorCode, String detail) {
        super(errorCode.getMessage() + ": " + detail);
        this.errorCode = errorCode;
    }

    public AbstractErrorCode getErrorCode() {
        return errorCode;
    }
}
