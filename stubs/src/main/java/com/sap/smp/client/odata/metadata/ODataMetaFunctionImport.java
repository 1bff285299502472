/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata API (com.sap.smp.client.odata.metadata),
 * which is not published anywhere this build can fetch. ODataAPIBridge builds it from the parsed $metadata.
 */
package com.sap.smp.client.odata.metadata;

public interface ODataMetaFunctionImport {
}
