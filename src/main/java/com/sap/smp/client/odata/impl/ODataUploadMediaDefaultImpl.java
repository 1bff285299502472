package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataUploadMedia;
import com.sap.smp.client.odata.exception.ODataContractViolationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Default implementation for interface {@link ODataUploadMedia}.
 */
public class ODataUploadMediaDefaultImpl implements ODataUploadMedia {

    private static final long serialVersionUID = -2151566543615914234L;

    private byte[] byteArray = null;

    private String mediaFilePath = null;

    private String contentType = null;

    /**
     * Fixed at construction. For a file, later changes to its size are not reflected here.
     */
    private long contentLength = 0L;

    /**
     * Constructs a new ODataUploadMediaDefaultImpl with the a file path for the media content and content type..
     * @param mediaFilePath the file path of the media content
     * @param contentType the content type
     * @throws ODataContractViolationException Invalid input parameters were passed
     * @throws FileNotFoundException Media file not found
     */
    public ODataUploadMediaDefaultImpl(final String mediaFilePath, final String contentType)
            throws ODataContractViolationException, FileNotFoundException {
        // A null or empty path is rejected before any file access. The file must exist at
        // construction time.
        if (mediaFilePath == null) {
            throw new ODataContractViolationException(
                    ODataContractViolationException.ErrorCode.InvalidInputParameters);
        }
        if (mediaFilePath.length() == 0) {
            throw new ODataContractViolationException(
                    ODataContractViolationException.ErrorCode.InvalidInputParameters);
        }
        this.mediaFilePath = mediaFilePath;
        this.contentType = contentType;
        final File mediaFile = new File(mediaFilePath);

        if (!mediaFile.exists()) {
            throw new FileNotFoundException(mediaFilePath);
        }
        // Length is taken once, from the file as it is at this moment.
        contentLength = mediaFile.length();
    }

    /**
     * Constructs a new ODataUploadMediaDefaultImpl with the a byte array for the media content and
     * content type.
     * @param byteArray the byte array containing the media content
     * @param contentType the content type
     * @throws ODataContractViolationException Invalid input parameters were passed
     */
    public ODataUploadMediaDefaultImpl(final byte[] byteArray, final String contentType) throws ODataContractViolationException {
        if (byteArray == null) {
            throw new ODataContractViolationException(
                    ODataContractViolationException.ErrorCode.InvalidInputParameters);
        }
        // The array is stored as given. Later changes to its contents alter the uploaded data but
        // not contentLength.
        this.byteArray = byteArray;
        this.contentType = contentType;
        contentLength = byteArray.length;
    }

    /**
     * byteArray is null only in file mode. Each call opens a new stream, which the caller must
     * close. Returns null if the file can no longer be opened.
     */
    @Override
    public InputStream getInputStream() {

        if (byteArray == null) {
            try {
                final File file = new File(mediaFilePath);
                if (file.exists()) {
                    return new FileInputStream(file);
                }
            } catch (final FileNotFoundException f) {
                // nothing to do
            }

            return null;
        } else {
            return new ByteArrayInputStream(byteArray);
        }
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }
}
