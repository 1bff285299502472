/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A list of complex values.
 */
package com.sap.xscript.data;

public class ComplexValueList extends ListBase<ComplexValue> {
}
