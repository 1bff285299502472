/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store default implementations
 * (com.sap.smp.client.odata.store.impl), which are not published anywhere this build can fetch.
 * One request as the store builds it.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

import java.util.Map;

public class ODataRequestParamSingleDefaultImpl implements ODataRequestParamSingle {
    private String resourcePath;
    private Mode mode;
    private ODataPayload payload;
    private Map<String, String> options;
    private String customTag;
    private String etag;
    private String contentID;

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public ODataPayload getPayload() {
        return payload;
    }

    @Override
    public void setPayload(ODataPayload payload) {
        this.payload = payload;
    }

    @Override
    public Map<String, String> getOptions() {
        return options;
    }

    @Override
    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }

    @Override
    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    @Override
    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public String getContentID() {
        return contentID;
    }

    @Override
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}
