/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API (com.sap.smp.client.odata), which is not
 * published anywhere this build can fetch. Written from the calls of the bundled online store and the app.
 * A media resource to upload.
 */
package com.sap.smp.client.odata;

import java.io.InputStream;

public interface ODataUploadMedia extends ODataPayload {
    InputStream getInputStream();

    String getContentType();

    long getContentLength();
}
