/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * An Edm.Guid value.
 */
package com.sap.smp.client.odata;

public interface ODataGuid {
    byte[] guidAsBinary();
}
