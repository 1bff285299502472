package com.selbelia.glcrm.util;

import android.util.Log;

import com.selbelia.glcrm.Constants;

/**
 * Log lines of the expert screens, written only in debug builds (Constants.debug).
 */
public class Logutil {
    private static final String TAG = "glcrm";

    public static void d(String msg) {
        if (Constants.debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (Constants.debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (Constants.debug) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Constants.debug) Log.e(tag, String.valueOf(msg));
    }
}
