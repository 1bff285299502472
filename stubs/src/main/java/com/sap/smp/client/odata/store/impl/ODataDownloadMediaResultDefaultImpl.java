/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store default implementations
 * (com.sap.smp.client.odata.store.impl), which are not published anywhere this build can fetch.
 * A downloaded media resource.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataDownloadMediaResult;

import java.io.InputStream;

public class ODataDownloadMediaResultDefaultImpl implements ODataDownloadMediaResult {
    private final InputStream inputStream;
    private final String contentType;
    private final long contentLength;

    public ODataDownloadMediaResultDefaultImpl(InputStream inputStream, String contentType, long contentLength) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }
}
