/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.SByte value.
 */
package com.sap.xscript.data;

public class ByteValue extends ScalarValue<Byte> {
    private ByteValue(Byte value) {
        super(value, "Edm.SByte");
    }

    public static ByteValue of(Byte value) {
        return new ByteValue(value);
    }
}
