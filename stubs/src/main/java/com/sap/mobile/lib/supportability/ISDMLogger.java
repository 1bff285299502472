/*
 * Stand-in for the SAP mobile supportability library (com.sap.mobile.lib.supportability): the logger
 * interface of the SDM generation. Levels follow android.util.Log (2 verbose ... 7 assert; 1 performance).
 */
package com.sap.mobile.lib.supportability;

public interface ISDMLogger {
    int getLogLevel();

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable t);

    void wtf(String tag, String message);

    void wtf(String tag, String message, Throwable t);

    /** Performance message, written at level 1. */
    void p(String tag, String message);
}
