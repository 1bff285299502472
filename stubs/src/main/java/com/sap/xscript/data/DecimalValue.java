/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Decimal value.
 */
package com.sap.xscript.data;

public class DecimalValue extends ScalarValue<java.math.BigDecimal> {
    private DecimalValue(java.math.BigDecimal value) {
        super(value, "Edm.Decimal");
    }

    public static DecimalValue of(java.math.BigDecimal value) {
        return new DecimalValue(value);
    }
}
