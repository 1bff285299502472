/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * A native offline store: every operation reports that the native engine is missing.
 */
package com.sap.smp.client.odata.offline;

class Store {
    void Open(StoreInfo info, String streamParams, ODataOfflineStore delegate, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }

    void Close(LodataError error) {
    }

    void Destroy() {
    }

    void RegisterStreamRequest(String entitySetName, String propertyName, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }

    void UnregisterStreamRequest(String entitySetName, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }

    void Refresh(String entitySetName, String streamParams, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }

    void FlushQueuedRequests(String streamParams, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }
}
