/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Int64 value.
 */
package com.sap.xscript.data;

public class LongValue extends ScalarValue<Long> {
    private LongValue(Long value) {
        super(value, "Edm.Int64");
    }

    public static LongValue of(Long value) {
        return new LongValue(value);
    }
}
