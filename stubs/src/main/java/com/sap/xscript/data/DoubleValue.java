/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Double value.
 */
package com.sap.xscript.data;

public class DoubleValue extends ScalarValue<Double> {
    private DoubleValue(Double value) {
        super(value, "Edm.Double");
    }

    public static DoubleValue of(Double value) {
        return new DoubleValue(value);
    }
}
