package com.bribetix.report;

import android.util.Log;

/**
 * SDK log lines through android.util.Log; calls without a tag use the SDK tag.
 */
public class Logger2 {
    private static final String TAG = "bribetix";

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
