/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * One OData request: mode, resource path, payload, headers.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataPayload;

import java.util.Map;

public interface ODataRequestParamSingle extends ODataRequestParam, ODataRequestBatchItem {

    enum Mode {
        Create("POST"), Read("GET"), Update("PUT"), Patch("PATCH"), Delete("DELETE");

        private final String httpMethod;

        Mode(String httpMethod) {
            this.httpMethod = httpMethod;
        }

        public String getHttpMethod() {
            return httpMethod;
        }

        /** The mode that sends the given HTTP method (case-insensitive); null if none. */
        public static Mode getMode(String httpMethod) {
            for (Mode mode : values()) {
                if (mode.httpMethod.equalsIgnoreCase(httpMethod)) {
                    return mode;
                }
            }
            return null;
        }
    }

    String getResourcePath();

    void setResourcePath(String resourcePath);

    Mode getMode();

    void setMode(Mode mode);

    ODataPayload getPayload();

    void setPayload(ODataPayload payload);

    Map<String, String> getOptions();

    void setOptions(Map<String, String> options);

    String getEtag();

    void setEtag(String etag);

    String getContentID();

    void setContentID(String contentID);
}
