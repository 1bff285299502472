/*
 * Wraps a shared Logger with two switches and a set of typed overloads. setDebug and
 * setLogSaveLocal clear and re-register Logger's adapters. One is a console adapter whose
 * isLoggable reads mDebug on each call. The other is a disk adapter with a CSV format, present
 * while local saving is on. Every public v/d/i/w/e overload casts its payload (JSONArray,
 * JSONObject, Map, Collection or String) to Object and ends in one of six private methods. Those
 * pass the caller's tag and the payload as the two arguments of one fixed format string to Logger.
 */
package com.selvovel.android.library.common.utils;

import com.selvovel.android.library.support.logger.AndroidLogAdapter;
import com.selvovel.android.library.support.logger.CsvFormatStrategy;
import com.selvovel.android.library.support.logger.DiskLogAdapter;
import com.selvovel.android.library.support.logger.Logger;
import com.selvovel.android.library.support.logger.PrettyFormatStrategy;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: JSON|日志|字符串输出管理类
 */
public class LogUtil {
    /**
     * Default tag for the tag-less overloads and for both format strategies built in this class.
     */
    private final static String TAG = "SelvoVelApp";

    /**
     * Built once and shared by every console adapter this class creates, so rebuilding adapters
     * never changes the thread-info or method-count settings.
     */
    private final static PrettyFormatStrategy mFormatStrategy = PrettyFormatStrategy.newBuilder()
                                                                                    .tag(TAG)
                                                                                    .showThreadInfo(true)
                                                                                    .methodCount(3)
                                                                                    .methodOffset(1)
                                                                                    .build();
    /**
     * Read live by each console adapter's isLoggable, so a change takes effect on the next log
     * call without re-registering anything.
     */
    private static boolean mDebug = false;
    /**
     * Records whether a disk adapter should be registered; setDebug reads it to re-add that
     * adapter after clearing the list.
     */
    private static boolean mSaveLocal = false;

    private LogUtil() {

    }

    /**
     * Rebuilds adapters only when the flag actually changes, so repeated calls with the same value
     * do nothing. clearLogAdapters drops every adapter registered with Logger before the console
     * adapter is added, and the disk adapter is added again while local saving is on.
     */
    public static void setDebug(boolean debug) {
        // mDebug starts false, so a first call to setDebug(false) registers nothing.
        if (debug != mDebug) {
            mDebug = debug;
            Logger.clearLogAdapters();
            // The anonymous subclass returns the current mDebug from isLoggable rather than a
            // value captured when the adapter is built.
            Logger.addLogAdapter(new AndroidLogAdapter(mFormatStrategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return mDebug;
                }
            });
            if (mSaveLocal) {
                CsvFormatStrategy saveFormatStrategy = CsvFormatStrategy.newBuilder().tag(TAG).build();
                Logger.addLogAdapter(new DiskLogAdapter(saveFormatStrategy));
            }
        }
    }

    public static boolean isDebug() {
        return mDebug;
    }

    /**
     * Turning saving on only adds an adapter. Turning it off rebuilds the whole list, because
     * clearing is the only way shown here to drop the disk adapter.
     */
    public static void setLogSaveLocal(boolean saveLocal) {
        if (saveLocal) {
            // This guard stops a second call with true from registering a duplicate disk adapter,
            // which would write every line twice.
            if (!mSaveLocal) {
                CsvFormatStrategy saveFormatStrategy = CsvFormatStrategy.newBuilder().tag(TAG).build();
                Logger.addLogAdapter(new DiskLogAdapter(saveFormatStrategy));
            }
            mSaveLocal = true;
        } else {
            // Runs even when saving is already off, and rebuilds the console adapter whatever
            // mDebug is; that adapter's isLoggable still suppresses output while mDebug is false.
            // Example: setDebug(true), setLogSaveLocal(true), then setLogSaveLocal(false) leaves
            // only the console adapter from this class registered.
            Logger.clearLogAdapters();
            Logger.addLogAdapter(new AndroidLogAdapter(mFormatStrategy) {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return mDebug;
                }
            });
            mSaveLocal = false;
        }
    }

    public static boolean isSaveLocal() {
        return mSaveLocal;
    }


    // JSONArray
    public static void v(JSONArray array) {
        // The (Object) cast selects the private v(String, Object) rather than the public v(String,
        // JSONArray). Every overload below uses the same cast pattern.
        v(TAG, (Object) array);
    }

    public static void d(JSONArray array) {
        d(TAG, (Object) array);
    }

    public static void i(JSONArray array) {
        i(TAG, (Object) array);
    }

    public static void w(JSONArray array) {
        w(TAG, (Object) array);
    }

    public static void e(JSONArray array) {
        e(TAG, (Object) array);
    }

    public static void e(JSONArray array, Throwable throwable) {
        e(TAG, (Object) array, throwable);
    }


    public static void v(String tag, JSONArray array) {
        v(tag, (Object) array);
    }

    public static void d(String tag, JSONArray array) {
        d(tag, (Object) array);
    }

    public static void i(String tag, JSONArray array) {
        i(tag, (Object) array);
    }

    public static void w(String tag, JSONArray array) {
        w(tag, (Object) array);
    }

    public static void e(String tag, JSONArray array) {
        e(tag, (Object) array);
    }

    public static void e(String tag, JSONArray array, Throwable throwable) {
        e(tag, (Object) array, throwable);
    }


    // JSONObject
    public static void v(JSONObject jsonObject) {
        v(TAG, (Object) jsonObject);
    }

    public static void d(JSONObject jsonObject) {
        d(TAG, (Object) jsonObject);
    }

    public static void i(JSONObject jsonObject) {
        i(TAG, (Object) jsonObject);
    }

    public static void w(JSONObject jsonObject) {
        w(TAG, (Object) jsonObject);
    }

    public static void e(JSONObject jsonObject) {
        e(TAG, (Object) jsonObject);
    }

    public static void e(JSONObject jsonObject, Throwable throwable) {
        e(TAG, (Object) jsonObject, throwable);
    }


    public static void v(String tag, JSONObject jsonObject) {
        v(tag, (Object) jsonObject);
    }

    public static void d(String tag, JSONObject jsonObject) {
        d(tag, (Object) jsonObject);
    }

    public static void i(String tag, JSONObject jsonObject) {
        i(tag, (Object) jsonObject);
    }

    public static void w(String tag, JSONObject jsonObject) {
        w(tag, (Object) jsonObject);
    }

    public static void e(String tag, JSONObject jsonObject) {
        e(tag, (Object) jsonObject);
    }

    public static void e(String tag, JSONObject jsonObject, Throwable throwable) {
        e(tag, (Object) jsonObject, throwable);
    }


    // Map
    public static void v(Map map) {
        v(TAG, (Object) map);
    }

    public static void d(Map map) {
        d(TAG, (Object) map);
    }

    public static void i(Map map) {
        i(TAG, (Object) map);
    }

    public static void w(Map map) {
        w(TAG, (Object) map);
    }

    public static void e(Map map) {
        e(TAG, (Object) map);
    }

    public static void e(Map map, Throwable throwable) {
        e(TAG, (Object) map, throwable);
    }


    public static void v(String tag, Map map) {
        v(tag, (Object) map);
    }

    public static void d(String tag, Map map) {
        d(tag, (Object) map);
    }

    public static void i(String tag, Map map) {
        i(tag, (Object) map);
    }

    public static void w(String tag, Map map) {
        w(tag, (Object) map);
    }

    public static void e(String tag, Map map) {
        e(tag, (Object) map);
    }

    public static void e(String tag, Map map, Throwable throwable) {
        e(tag, (Object) map, throwable);
    }


    // Collection
    public static void v(Collection collection) {
        v(TAG, (Object) collection);
    }

    public static void d(Collection collection) {
        d(TAG, (Object) collection);
    }

    public static void i(Collection collection) {
        i(TAG, (Object) collection);
    }

    public static void w(Collection collection) {
        w(TAG, (Object) collection);
    }

    public static void e(Collection collection) {
        e(TAG, (Object) collection);
    }

    public static void e(Collection collection, Throwable throwable) {
        e(TAG, (Object) collection, throwable);
    }


    public static void v(String tag, Collection collection) {
        v(tag, (Object) collection);
    }

    public static void d(String tag, Collection collection) {
        d(tag, (Object) collection);
    }

    public static void i(String tag, Collection collection) {
        i(tag, (Object) collection);
    }

    public static void w(String tag, Collection collection) {
        w(tag, (Object) collection);
    }

    public static void e(String tag, Collection collection) {
        e(tag, (Object) collection);
    }

    public static void e(String tag, Collection collection, Throwable throwable) {
        e(tag, (Object) collection, throwable);
    }


    // String
    public static void v(String msg) {
        v(TAG, (Object) msg);
    }

    public static void d(String msg) {
        d(TAG, (Object) msg);
    }

    public static void i(String msg) {
        i(TAG, (Object) msg);
    }

    public static void w(String msg) {
        w(TAG, (Object) msg);
    }

    /**
     * Logs only getMessage() at warn level, without the stack trace; throwable must not be null.
     */
    public static void w(Throwable throwable) {
        w(TAG, throwable.getMessage());
    }

    public static void e(String msg) {
        e(TAG, (Object) msg);
    }

    public static void e(String msg, Throwable throwable) {
        e(TAG, (Object) msg, throwable);
    }


    public static void v(String tag, String msg) {
        // Without the cast this call would resolve to v(String, String) itself and recurse until
        // the stack overflows. The same holds for the d, i, w and e String pairs.
        v(tag, (Object) msg);
    }

    public static void d(String tag, String msg) {
        d(tag, (Object) msg);
    }

    public static void i(String tag, String msg) {
        i(tag, (Object) msg);
    }

    public static void w(String tag, String msg) {
        w(tag, (Object) msg);
    }

    /**
     * getMessage() returns a String, so this call routes through the public w(String, String) and
     * then its Object cast.
     */
    public static void w(String tag, Throwable throwable) {
        w(tag, throwable.getMessage());
    }

    public static void e(String tag, String msg) {
        e(tag, (Object) msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, (Object) msg, throwable);
    }


    /**
     * The caller's tag becomes text inside the message, e.g. d("Net", "ok") logs "tag = Net  | msg
     * = ok". The payload is passed unchanged as a format argument, not parsed as JSON here.
     */
    private static void v(String tag, Object msg) {
        Logger.v("tag = %s  | msg = %s", tag, msg);
    }

    private static void d(String tag, Object msg) {
        Logger.d("tag = %s  | msg = %s", tag, msg);
    }

    private static void i(String tag, Object msg) {
        Logger.i("tag = %s  | msg = %s", tag, msg);
    }

    private static void w(String tag, Object msg) {
        Logger.w("tag = %s  | msg = %s", tag, msg);
    }

    private static void e(String tag, Object msg) {
        Logger.e("tag = %s  | msg = %s", tag, msg);
    }

    /**
     * Only the error level carries a Throwable, which Logger.e takes as its first argument, ahead
     * of the format string.
     */
    private static void e(String tag, Object msg, Throwable throwable) {
        Logger.e(throwable, "tag = %s  | msg = %s", tag, msg);
    }

}
