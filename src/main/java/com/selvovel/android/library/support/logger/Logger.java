package com.selvovel.android.library.support.logger;

import com.orhanobut.logger.LogAdapter;

/**
 * The app-side logger (orhanobut's Logger, relocated): each call hands on to com.orhanobut.logger.
 */
public final class Logger {

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        com.orhanobut.logger.Logger.addLogAdapter(adapter);
    }

    public static void clearLogAdapters() {
        com.orhanobut.logger.Logger.clearLogAdapters();
    }

    public static void v(String message, Object... args) {
        com.orhanobut.logger.Logger.v(message, args);
    }

    public static void d(String message, Object... args) {
        com.orhanobut.logger.Logger.d(message, args);
    }

    public static void i(String message, Object... args) {
        com.orhanobut.logger.Logger.i(message, args);
    }

    public static void w(String message, Object... args) {
        com.orhanobut.logger.Logger.w(message, args);
    }

    public static void e(String message, Object... args) {
        com.orhanobut.logger.Logger.e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        com.orhanobut.logger.Logger.e(throwable, message, args);
    }
}
