/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (ClientLogEntry): one
 * recorded log entry.
 */
package com.sap.smp.client.supportability;

public class ClientLogEntry {
    private final String loggerName;
    private final ClientLogLevel level;
    private final String message;

    public ClientLogEntry(String loggerName, ClientLogLevel level, String message) {
        this.loggerName = loggerName;
        this.level = level;
        this.message = message;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public ClientLogLevel getLogLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return level + " " + loggerName + ": " + message;
    }
}
