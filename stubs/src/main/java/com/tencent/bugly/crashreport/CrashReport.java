/*
 * Stand-in for Tencent Bugly's crash reporter (its native library and servers can't be had here):
 * reported exceptions and user data are kept in memory and written to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final List<Throwable> REPORTED = new ArrayList<>();
    private static final Map<String, String> USER_DATA = new LinkedHashMap<>();
    private static String appId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static synchronized void postCatchedException(Throwable t) {
        REPORTED.add(t);
        Log.w("CrashReport", "caught exception reported", t);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }

    public static synchronized List<Throwable> reported() {
        return new ArrayList<>(REPORTED);
    }

    public static synchronized Map<String, String> userData() {
        return new LinkedHashMap<>(USER_DATA);
    }
}
