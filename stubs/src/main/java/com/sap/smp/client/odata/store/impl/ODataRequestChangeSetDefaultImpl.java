/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store default implementations
 * (com.sap.smp.client.odata.store.impl), which are not published anywhere this build can fetch.
 * A change set: only modifying requests may join it.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

import java.util.ArrayList;
import java.util.List;

public class ODataRequestChangeSetDefaultImpl implements ODataRequestChangeSet {
    private final List<ODataRequestParamSingle> requests = new ArrayList<>();

    @Override
    public void add(ODataRequestParamSingle request) throws ODataException {
        if (request.getMode() == ODataRequestParamSingle.Mode.Read) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.WrongRequestMode);
        }
        requests.add(request);
    }

    @Override
    public int size() {
        return requests.size();
    }

    @Override
    public ODataRequestParamSingle get(int index) {
        return requests.get(index);
    }
}
