/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Boolean value.
 */
package com.sap.xscript.data;

public class BooleanValue extends ScalarValue<Boolean> {
    private BooleanValue(Boolean value) {
        super(value, "Edm.Boolean");
    }

    public static BooleanValue of(Boolean value) {
        return new BooleanValue(value);
    }
}
