/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A value of some data type.
 */
package com.sap.xscript.data;

public abstract class DataValue {
    public abstract DataType getDataType();

    /** The value in its Atom/URL text form (without quotes). */
    @Override
    public String toString() {
        return ValueFormat.format(this);
    }
}
