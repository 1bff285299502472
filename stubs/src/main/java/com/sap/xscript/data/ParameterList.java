/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * The parameters of a function.
 */
package com.sap.xscript.data;

public class ParameterList extends ListBase<Parameter> {
}
