package cn.rongcloud.rtc.engine.binstack.util;

import android.util.Log;

/**
 * The engine's log: lines go to android.util.Log under the tag given (or "RongRTC"), and to the
 * log file once FileLogUtil has one.
 */
public class FinLog {
    private static final String TAG = "RongRTC";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        FileLogUtil.write("D", tag, message);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        FileLogUtil.write("I", tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        FileLogUtil.write("W", tag, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        FileLogUtil.write("E", tag, message);
    }

    public static void e(String tag, Exception e) {
        e(tag, Log.getStackTraceString(e));
    }
}
