/*
 * Carries the outcome of a batch request: the per-item responses, the response headers and the
 * custom tag passed in at construction, with isBatch fixed to true.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseBatchItem;

import java.util.List;
import java.util.Map;

public class ODataResponseBatchDefaultImpl implements ODataResponseBatch {
    private final List<ODataResponseBatchItem> responses;

    private String tag;
    private Map<ODataResponse.Headers, String> headers;

    public ODataResponseBatchDefaultImpl(final List<ODataResponseBatchItem> responses, final Map<ODataResponse.Headers, String> headers,
                                         final String tag) {
        // The list and map references are stored as given, so later changes by the caller show
        // through the getters.
        this.responses = responses;
        this.tag = tag;
        this.headers = headers;
    }

    @Override
    public String getCustomTag() {
        return tag;
    }

    @Override
    public Map<ODataResponse.Headers, String> getHeaders() {
        return headers;
    }

    @Override
    public List<ODataResponseBatchItem> getResponses() {
        return responses;
    }

    @Override
    public boolean isBatch() {
        // Always true; the single response class returns false, so callers can tell the two apart
        // through isBatch.
        return true;
    }
}
