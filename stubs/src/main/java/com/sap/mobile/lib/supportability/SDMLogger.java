/*
 * Stand-in for the SAP mobile supportability library (com.sap.mobile.lib.supportability): the SDM logger,
 * writing to android.util.Log at or above its level (INFO by default).
 */
package com.sap.mobile.lib.supportability;

import android.util.Log;

public class SDMLogger implements ISDMLogger {
    /** Step counter of the end-to-end trace, raised by the connectivity library per traced request. */
    public static int e2eStep = 0;

    private final int logLevel = Log.INFO;

    public SDMLogger() {
    }

    public boolean canLog(int level) {
        return level >= logLevel;
    }

    public boolean canLog() {
        return canLog(logLevel);
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void v(String tag, String message) {
        if (canLog(Log.VERBOSE)) Log.v(tag, message);
    }

    public void d(String tag, String message) {
        if (canLog(Log.DEBUG)) Log.d(tag, message);
    }

    public void i(String tag, String message) {
        if (canLog(Log.INFO)) Log.i(tag, message);
    }

    public void w(String tag, String message) {
        if (canLog(Log.WARN)) Log.w(tag, message);
    }

    public void w(String tag, String message, Throwable t) {
        if (canLog(Log.WARN)) Log.w(tag, message, t);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void wtf(String tag, String message) {
        Log.e(tag, message);
    }

    public void wtf(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public void p(String tag, String message) {
        if (canLog(1)) Log.v(tag, message);
    }
}
