/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * Told about a queued request that failed when it was flushed.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestExecution;

public interface ODataOfflineStoreRequestErrorListener {
    void offlineStoreRequestFailed(ODataOfflineStore store, ODataRequestExecution request, ODataException error);
}
