/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * A failure of the offline store, with its message code.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.AbstractErrorCode;
import com.sap.smp.client.odata.exception.ODataException;

public class ODataOfflineException extends ODataException {
    private static final long serialVersionUID = 1L;

    private final MessageCode code;

    private ODataOfflineException(MessageCode code, final String message) {
        super(new AbstractErrorCode() {
            @Override
            public String getMessage() {
                return message;
            }
        });
        this.code = code;
    }

    public static ODataException createWithCode(MessageCode code, String... args) {
        return new ODataOfflineException(code, code.format(args));
    }

    public static ODataException createWithError(LodataError error) {
        return new ODataOfflineException(error.getCode(), error.getMessage());
    }

    /** The number of the message code (its position in MessageCode, counted from 1). */
    public int getCode() {
        return code.ordinal() + 1;
    }
}
