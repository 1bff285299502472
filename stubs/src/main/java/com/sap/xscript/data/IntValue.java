/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Int32 value.
 */
package com.sap.xscript.data;

public class IntValue extends ScalarValue<Integer> {
    private IntValue(Integer value) {
        super(value, "Edm.Int32");
    }

    public static IntValue of(Integer value) {
        return new IntValue(value);
    }
}
