/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * The response of a $batch request.
 */
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataResponseBatch extends ODataResponse {
    List<ODataResponseBatchItem> getResponses();
}
