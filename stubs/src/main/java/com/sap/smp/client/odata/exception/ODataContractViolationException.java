/*
 * Stand-in for the SAP Mobile Platform client SDK's OData exceptions (com.sap.smp.client.odata.exception),
 * which are not published anywhere this build can fetch.
 * A call that breaks the store's contract (closed store, missing argument ...).
 */
package com.sap.smp.client.odata.exception;

public class ODataContractViolationException extends ODataException {
    private static final long serialVersionUID = 1L;

    public ODataContractViolationException(ErrorCode errorCode) {
        super(errorCode);
    }

    public ODataContractViolationException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public ODataContractViolationException(ErrorCode errorCode, String detail) {
        super(errorCode, detail);
    }

    public enum ErrorCode implements AbstractErrorCode {
        CacheAlreadyOpen("The cache is already open"),
        CacheClosed("The cache is closed"),
        CacheNotEnabled("The store has no cache"),
        CachePassiveMode("The request can't be answered in passive cache mode"),
        InvalidInputParameters("Invalid input parameters"),
        InvalidResourcePath("Invalid resource path"),
        MediaResourceReadSynchronously("A media resource can't be read synchronously"),
        MissingBatchItems("A batch needs at least one item"),
        MissingResourcePath("The resource path is missing"),
        MissingStoreListener("The store listener is missing"),
        MissingURL("The URL is missing"),
        StoreAlreadyOpen("The store is already open"),
        StoreClosed("The store is closed"),
        WrongRequestMode("Wrong request mode"),
        WrongResponseType("The response has an unexpected type");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
