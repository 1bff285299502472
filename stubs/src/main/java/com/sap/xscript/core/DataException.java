/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Thrown when a document or value can't be read or written; callers recognise XScript
 * failures by the com.sap.xscript package of the exception class.
 */
package com.sap.xscript.core;

public class DataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
