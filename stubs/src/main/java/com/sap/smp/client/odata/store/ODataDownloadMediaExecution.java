/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * A scheduled media download.
 */
package com.sap.smp.client.odata.store;

import java.net.URL;

public interface ODataDownloadMediaExecution {
    enum Status {
        InProgress, Success, Error, Canceled, Complete
    }

    String getUniqueId();

    Status getStatus();

    URL getURL();

    void cancelExecution();
}
