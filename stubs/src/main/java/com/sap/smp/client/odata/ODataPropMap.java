/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * The properties of an entity or complex value by name.
 */
package com.sap.smp.client.odata;

import java.util.Map;

public interface ODataPropMap extends Map<String, ODataProperty> {
}
