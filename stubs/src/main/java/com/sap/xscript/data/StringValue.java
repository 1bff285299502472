/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.String value.
 */
package com.sap.xscript.data;

public class StringValue extends ScalarValue<String> {
    private StringValue(String value) {
        super(value, "Edm.String");
    }

    public static StringValue of(String value) {
        return new StringValue(value);
    }
}
