/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * Callbacks of a scheduled request.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.exception.ODataException;

public interface ODataRequestListener {
    void requestStarted(ODataRequestExecution request);

    void requestCacheResponse(ODataRequestExecution request);

    void requestServerResponse(ODataRequestExecution request);

    void requestFailed(ODataRequestExecution request, ODataException e);

    void requestFinished(ODataRequestExecution request);
}
