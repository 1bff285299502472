/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Binary value.
 */
package com.sap.xscript.data;

public class BinaryValue extends ScalarValue<byte[]> {
    private BinaryValue(byte[] value) {
        super(value, "Edm.Binary");
    }

    public static BinaryValue of(byte[] value) {
        return new BinaryValue(value);
    }
}
