/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Single value.
 */
package com.sap.xscript.data;

public class FloatValue extends ScalarValue<Float> {
    private FloatValue(Float value) {
        super(value, "Edm.Single");
    }

    public static FloatValue of(Float value) {
        return new FloatValue(value);
    }
}
