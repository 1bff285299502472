/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (ClientLogger): a named
 * client log with a level. The implementation is log.ClientLogManagerImpl.
 */
package com.sap.smp.client.supportability;

public interface ClientLogger {
    ClientLogLevel getLogLevel();

    void log(ClientLogLevel level, String message, Throwable t);

    void logDebug(String message);

    void logDebug(String message, TraceInfo traceInfo);

    void logDebug(String message, Throwable t);

    void logInfo(String message);

    void logInfo(String message, TraceInfo traceInfo);

    void logWarning(String message);

    void logWarning(String message, Throwable t);

    void logWarning(String message, Throwable t, TraceInfo traceInfo);

    void logError(String message);

    void logError(String message, Throwable t);

    void logError(String message, TraceInfo traceInfo);

    void logError(String message, Throwable t, TraceInfo traceInfo);
}
