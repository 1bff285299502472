/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (ClientLogLevel), which is
 * not published anywhere this build can fetch. The levels of a client log, lowest first.
 */
package com.sap.smp.client.supportability;

public enum ClientLogLevel {
    DEBUG, INFO, WARNING, ERROR;

    /** True when a message of this level passes a logger set to the given level. */
    public boolean isEnabled(ClientLogLevel loggerLevel) {
        return loggerLevel == null || compareTo(loggerLevel) >= 0;
    }
}
