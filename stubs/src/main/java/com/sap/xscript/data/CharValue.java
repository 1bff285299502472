/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A single character value.
 */
package com.sap.xscript.data;

public class CharValue extends ScalarValue<Character> {
    private static final DataType CHAR_TYPE = new DataType(DataType.CHAR, "char", null);

    private CharValue(Character value) {
        super(value, "Edm.String");
    }

    @Override
    public DataType getDataType() {
        return CHAR_TYPE;
    }

    public static CharValue of(Character value) {
        return new CharValue(value);
    }
}
