/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * A $batch request: single reads and change sets.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.exception.ODataException;

public interface ODataRequestParamBatch extends ODataRequestParam {
    void add(ODataRequestBatchItem item) throws ODataException;

    int size();

    ODataRequestBatchItem get(int index);
}
