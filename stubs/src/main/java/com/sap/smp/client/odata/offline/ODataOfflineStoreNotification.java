/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * What an opened offline store still has to do.
 */
package com.sap.smp.client.odata.offline;

public enum ODataOfflineStoreNotification {
    ODataOfflineStorePendingRefresh, ODataOfflineStorePendingFlush
}
