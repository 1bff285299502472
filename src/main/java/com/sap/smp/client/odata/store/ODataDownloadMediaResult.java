package com.sap.smp.client.odata.store;

import java.io.InputStream;

/**
 * Representing the result of a download of a media resource as stream or piece by piece as data blocks.
 */
public interface ODataDownloadMediaResult {
    /**
     * Gets the download content length of a media resource.
     * @return the media resource content length or -1 if unknown
     */
    long getContentLength();

    /**
     * Gets the download content type of a media resource.
     * @return the media resource content type or null if unknown
     */
    String getContentType();

    /**
     * Gets the input stream to read a media resource.
     * @return the input stream to read the download
     */
    InputStream getInputStream();
}
