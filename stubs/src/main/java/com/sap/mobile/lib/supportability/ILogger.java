/*
 * Stand-in for the SAP mobile supportability library (com.sap.mobile.lib.supportability): the logger
 * interface of the request generation. Levels follow android.util.Log (1 is performance).
 */
package com.sap.mobile.lib.supportability;

public interface ILogger {
    int getLogLevel();

    boolean canLog(int level);

    /** Whether this logger writes anything at its own level. */
    default boolean canLog() {
        return canLog(getLogLevel());
    }

    void v(String tag, String message);

    void d(String tag, String message);

    void d(String tag, String message, Throwable t);

    void i(String tag, String message);

    void w(String tag, String message, Throwable t);

    void e(String tag, String message);

    void e(String tag, String message, Throwable t);

    /** Performance message, written at level 1. */
    void p(String tag, String message);
}
