package com.selvovel.logger;

import com.elvishew.xlog.XLog;
import com.selvovel.logger.printer.Printer;

/**
 * The SDK's log entry, a relocated copy of xlog's XLog: each call hands on to com.elvishew.xlog.
 */
public class LLXLog {

    public static void init(int logLevel) {
        XLog.init(logLevel);
    }

    public static void init(int logLevel, Printer... printers) {
        XLog.init(logLevel, printers);
    }

    public static Logger.Builder printers(Printer... printers) {
        return new Logger.Builder(XLog.printers(printers));
    }

    public static Logger.Builder tag(String tag) {
        return new Logger.Builder(XLog.tag(tag));
    }

    public static void d(String format, Object... args) {
        XLog.d(format, args);
    }

    public static void i(String format, Object... args) {
        XLog.i(format, args);
    }

    public static void w(String format, Object... args) {
        XLog.w(format, args);
    }

    public static void e(String format, Object... args) {
        XLog.e(format, args);
    }

    public static void e(String msg, Throwable tr) {
        XLog.e(msg, tr);
    }
}
