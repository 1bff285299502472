/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * A named property value; a complex value is an ODataPropMap.
 */
package com.sap.smp.client.odata;

public interface ODataProperty extends ODataPayload {
    String getName();

    Object getValue();

    void setValue(Object value);

    boolean isComplex();
}
