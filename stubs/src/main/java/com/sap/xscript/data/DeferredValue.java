/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A navigation value that is only referenced (a link), not contained; the data context creates it.
 */
package com.sap.xscript.data;

public abstract class DeferredValue extends DataValue {
    public abstract DataValue resolve();
}
