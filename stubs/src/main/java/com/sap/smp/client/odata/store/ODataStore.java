/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * What every OData store offers: metadata, property allocation and URL analysis.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.metadata.ODataMetadata;

import java.net.URL;

public interface ODataStore {
    enum PropMode {
        All, Keys, Mandatory, Optional
    }

    ODataMetadata getMetadata();

    ODataEntity allocateProperties(ODataEntity entity, PropMode mode) throws ODataException;

    ODataEntity allocateNavigationProperties(ODataEntity entity) throws ODataException;

    ODataPayload.Type determineODataType(String path, ODataRequestParamSingle.Mode mode) throws ODataException;

    String determineEntityType(String path) throws ODataException;

    String determineEntitySet(String path) throws ODataException;

    void executeMediaDownload(URL mediaURL, ODataDownloadMediaSyncListener listener) throws ODataException;

    ODataDownloadMediaExecution scheduleMediaDownload(URL url, ODataDownloadMediaListener listener) throws ODataException;
}
