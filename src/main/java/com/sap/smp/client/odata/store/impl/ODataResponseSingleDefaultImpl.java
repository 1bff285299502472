/*
 * Carries the outcome of one non-batch request: a payload with its type, the response headers and
 * the custom tag, all set at construction and returned unchanged by the getters.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.Map;

public class ODataResponseSingleDefaultImpl implements ODataResponseSingle {
    private final ODataPayload.Type payloadType;
    private final ODataPayload payload;

    private Map<ODataResponse.Headers, String> headers;

    private String customTag;

    public ODataResponseSingleDefaultImpl(final ODataPayload.Type payloadType, final ODataPayload payload,
                                          final Map<ODataResponse.Headers, String> headers, final String customTag) {
        // The type is stored apart from the payload and never compared against it, so the getters
        // return both exactly as passed in, nulls included.
        this.payloadType = payloadType;
        this.payload = payload;
        this.headers = headers;
        this.customTag = customTag;
    }

    @Override
    public ODataPayload.Type getPayloadType() {
        return payloadType;
    }

    @Override
    public ODataPayload getPayload() {
        return payload;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }

    @Override
    public Map<ODataResponse.Headers, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean isBatch() {
        // Always false, the counterpart of the batch response's true.
        return false;
    }
}
