/*
 * Stand-in for the SAP mobile supportability library (com.sap.mobile.lib.supportability): the SDM logger,
 * the request generation's Logger (android.util.Log at or above INFO) under the SDM interface.
 */
package com.sap.mobile.lib.supportability;

import android.util.Log;

public class SDMLogger extends Logger implements ISDMLogger {
    /** Step counter of the end-to-end trace, raised by the connectivity library per traced request. */
    public static int e2eStep = 0;

    public SDMLogger() {
    }

    public void w(String tag, String message) {
        if (canLog(Log.WARN)) Log.w(tag, message);
    }

    public void wtf(String tag, String message) {
        Log.e(tag, message);
    }

    public void wtf(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
