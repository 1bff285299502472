/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Int16 value.
 */
package com.sap.xscript.data;

public class ShortValue extends ScalarValue<Short> {
    private ShortValue(Short value) {
        super(value, "Edm.Int16");
    }

    public static ShortValue of(Short value) {
        return new ShortValue(value);
    }
}
