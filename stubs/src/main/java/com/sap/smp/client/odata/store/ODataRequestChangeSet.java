/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * A change set of a batch: modifying requests applied together.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.exception.ODataException;

public interface ODataRequestChangeSet extends ODataRequestBatchItem {
    void add(ODataRequestParamSingle request) throws ODataException;

    int size();

    ODataRequestParamSingle get(int index);
}
