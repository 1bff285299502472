/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Byte value.
 */
package com.sap.xscript.data;

public class UnsignedByte extends ScalarValue<Short> {
    private UnsignedByte(Short value) {
        super(value, "Edm.Byte");
    }

    public static UnsignedByte of(Short value) {
        return new UnsignedByte(value);
    }
}
