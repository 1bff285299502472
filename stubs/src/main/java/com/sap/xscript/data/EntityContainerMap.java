/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * The entity containers of a metadata document.
 */
package com.sap.xscript.data;

public class EntityContainerMap extends NamedMap<EntityContainer> {
}
