/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * The end-to-end trace of one offline operation; without an active E2E trace it adds no headers.
 */
package com.sap.smp.client.odata.offline;

import android.content.Context;
import android.util.Log;

class ODataOfflineE2ETrace {
    private final long start = System.currentTimeMillis();
    private boolean failed;

    static ODataOfflineE2ETrace startTrace(Context context) {
        return new ODataOfflineE2ETrace();
    }

    String getTraceHeaders() {
        return "";
    }

    void requestFailed() {
        failed = true;
    }

    void endTrace(String step) {
        Log.d("ODataOffline", step + (failed ? " failed" : " finished") + " after " + (System.currentTimeMillis() - start) + " ms");
    }
}
