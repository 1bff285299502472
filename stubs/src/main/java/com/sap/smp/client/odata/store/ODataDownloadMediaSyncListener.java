/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * Receives the result of a synchronous media download.
 */
package com.sap.smp.client.odata.store;

public interface ODataDownloadMediaSyncListener {
    void mediaDownloadServerResponse(ODataDownloadMediaResult response);
}
