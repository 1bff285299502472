/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An integer value of any size.
 */
package com.sap.xscript.data;

public class IntegerValue extends ScalarValue<java.math.BigInteger> {
    private static final DataType INTEGER_TYPE = new DataType(DataType.INTEGER, "integer", null);

    private IntegerValue(java.math.BigInteger value) {
        super(value, "Edm.Decimal");
    }

    @Override
    public DataType getDataType() {
        return INTEGER_TYPE;
    }

    public static IntegerValue of(java.math.BigInteger value) {
        return new IntegerValue(value);
    }
}
