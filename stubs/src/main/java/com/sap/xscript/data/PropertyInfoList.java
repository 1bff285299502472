/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * The properties of a structured type.
 */
package com.sap.xscript.data;

public class PropertyInfoList extends ListBase<PropertyInfo> {
}
