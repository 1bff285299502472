/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * One item of a batch response: a single response or a change set response.
 */
package com.sap.smp.client.odata.store;

public interface ODataResponseBatchItem {
}
