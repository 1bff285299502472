/*
 * Holds a batch request: a custom tag plus an ordered list of items, where add appends, size
 * counts and get reads back by position.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestBatchItem;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

import java.util.LinkedList;
import java.util.List;

public class ODataRequestParamBatchDefaultImpl implements ODataRequestParamBatch {
    private String customTag;
    private List<ODataRequestBatchItem> items = new LinkedList<>();

    @Override
    public String getCustomTag() {
        return customTag;
    }

    @Override
    public void setCustomTag(final String customTag) {
        this.customTag = customTag;
    }

    @Override
    public void add(final ODataRequestBatchItem item) throws ODataException {
        // A single request in any mode other than Read is refused with WrongRequestMode before it
        // reaches the list. Any other item is appended, including null, since instanceof is false
        // for null.
        if (item instanceof ODataRequestParamSingle && ((ODataRequestParamSingle) item).getMode() != ODataRequestParamSingle.Mode.Read) {
            throw new ODataContractViolationException(ODataContractViolationException.ErrorCode.WrongRequestMode);
        }
        items.add(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ODataRequestBatchItem get(final int index) {
        // Valid indexes run from 0 to size() minus 1; outside that range the list throws
        // IndexOutOfBoundsException.
        return items.get(index);
    }
}
