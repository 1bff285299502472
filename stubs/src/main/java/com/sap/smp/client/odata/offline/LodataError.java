/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * The error slot the native calls fill; OK until one fails.
 */
package com.sap.smp.client.odata.offline;

public class LodataError {
    private MessageCode code;
    private String message;

    public boolean isOK() {
        return code == null;
    }

    public void clear() {
        code = null;
        message = null;
    }

    void set(MessageCode code) {
        this.code = code;
        this.message = code.format();
    }

    public MessageCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
