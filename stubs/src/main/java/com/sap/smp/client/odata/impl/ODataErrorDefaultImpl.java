/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * An OData error: code and message.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataError;

public class ODataErrorDefaultImpl implements ODataError {
    private static final long serialVersionUID = 1L;

    private final String code;
    private final String message;

    public ODataErrorDefaultImpl(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
