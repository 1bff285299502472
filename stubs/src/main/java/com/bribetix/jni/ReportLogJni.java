/*
 * Stand-in for the bribetix SDK's native report-log channel (its .so and log server can't be had):
 * each reported line goes to the Android log under the tag ReportLogJni, at its level.
 */
package com.bribetix.jni;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportLogJni {
    private static final ReportLogJni instance = new ReportLogJni();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static ReportLogJni getInstance() {
        return instance;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void ReportLog(String line, int level) {
        Log.println(level == 0 ? Log.INFO : Log.WARN, "ReportLogJni", line);
    }
}
