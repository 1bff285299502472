/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An Edm.Guid value.
 */
package com.sap.xscript.data;

public class GuidValue extends ScalarValue<com.sap.xscript.core.GUID> {
    private GuidValue(com.sap.xscript.core.GUID value) {
        super(value, "Edm.Guid");
    }

    public static GuidValue of(com.sap.xscript.core.GUID value) {
        return new GuidValue(value);
    }
}
