/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * A response: headers (Code holds the HTTP status) and custom tag.
 */
package com.sap.smp.client.odata.store;

import java.util.Map;

public interface ODataResponse {
    enum Headers {
        Code, ETag, Location
    }

    Map<Headers, String> getHeaders();

    String getCustomTag();

    boolean isBatch();
}
