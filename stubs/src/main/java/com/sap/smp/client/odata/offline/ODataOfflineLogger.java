/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * Writes the offline store's messages to android.util.Log.
 */
package com.sap.smp.client.odata.offline;

import android.content.Context;
import android.util.Log;

final class ODataOfflineLogger {
    private static final String TAG = "ODataOffline";

    private ODataOfflineLogger() {
    }

    static void setContext(Context context) {
    }

    static void log(int priority, MessageCode code, String... args) {
        Log.println(priority, TAG, code.format(args));
    }

    static void log(int priority, String message) {
        Log.println(priority, TAG, message);
    }
}
