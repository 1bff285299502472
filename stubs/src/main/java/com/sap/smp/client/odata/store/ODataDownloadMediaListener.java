/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * Callbacks of a media download.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.exception.ODataException;

public interface ODataDownloadMediaListener {
    void mediaDownloadStarted(ODataDownloadMediaExecution operation);

    void mediaDownloadServerResponse(ODataDownloadMediaExecution operation, ODataDownloadMediaResult response);

    void mediaDownloadCacheResponse(ODataDownloadMediaExecution operation, ODataDownloadMediaResult response);

    void mediaDownloadFailed(ODataDownloadMediaExecution operation, ODataException error);

    void mediaDownloadFinished(ODataDownloadMediaExecution operation);
}
