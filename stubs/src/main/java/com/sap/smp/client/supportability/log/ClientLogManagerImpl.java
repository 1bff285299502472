/*
 * Stand-in for the SAP Mobile Platform client SDK's default client log manager
 * (com.sap.smp.client.supportability.log.ClientLogManagerImpl), which Supportability loads by name.
 * Loggers write to android.util.Log and keep their entries in memory; levels are set per logger.
 */
package com.sap.smp.client.supportability.log;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogManager;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.TraceInfo;
import com.sap.smp.client.supportability.UploadListener;
import com.sap.smp.client.supportability.Uploader;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientLogManagerImpl implements ClientLogManager {
    private static final int MAX_ENTRIES = 1000;

    private final Map<String, Logger> loggers = new ConcurrentHashMap<>();
    private final List<ClientLogEntry> entries = new ArrayList<>();
    private volatile ClientLogLevel rootLevel = ClientLogLevel.WARNING;
    private String rootContextId = UUID.randomUUID().toString();

    @Override
    public void init(Context ctx) {
    }

    @Override
    public ClientLogger getLogger(String loggerName) {
        return loggers.computeIfAbsent(loggerName, Logger::new);
    }

    @Override
    public void setLogLevel(ClientLogLevel logLevel) {
        rootLevel = logLevel;
        for (Logger logger : loggers.values()) {
            logger.level = null;
        }
    }

    @Override
    public void setLogLevel(ClientLogLevel logLevel, String loggerName) {
        ((Logger) getLogger(loggerName)).level = logLevel;
    }

    @Override
    public void setLogDestination(EnumSet<ClientLogDestination> directions) {
    }

    @Override
    public void setLogDestination(EnumSet<ClientLogDestination> directions, String loggerName) {
    }

    @Override
    public void uploadClientLogs(Uploader uploader, UploadListener listener) {
        listener.onFailure(0, "no log upload server is configured");
    }

    @Override
    public Iterator<ClientLogEntry> iterateLogEntries(ClientLogLevel logLevel) {
        return getLogEntriesForLogger(null, logLevel).iterator();
    }

    @Override
    public List<ClientLogEntry> getLogEntries(ClientLogLevel logLevel) {
        return getLogEntriesForLogger(null, logLevel);
    }

    @Override
    public Iterator<ClientLogEntry> iterateLogEntriesForLogger(String loggerName, ClientLogLevel logLevel) {
        return getLogEntriesForLogger(loggerName, logLevel).iterator();
    }

    @Override
    public synchronized List<ClientLogEntry> getLogEntriesForLogger(String loggerName, ClientLogLevel logLevel) {
        List<ClientLogEntry> found = new ArrayList<>();
        for (ClientLogEntry entry : entries) {
            if ((loggerName == null || loggerName.equals(entry.getLoggerName())) && entry.getLogLevel().isEnabled(logLevel)) {
                found.add(entry);
            }
        }
        return found;
    }

    @Override
    public String getSMPCorrelationId() {
        return rootContextId;
    }

    @Override
    public void setRootContextId(String rootCID) {
        rootContextId = rootCID;
    }

    @Override
    public Iterator<String> iterateRawLogData() {
        List<String> lines = new ArrayList<>();
        for (ClientLogEntry entry : getLogEntries(ClientLogLevel.DEBUG)) {
            lines.add(entry.toString());
        }
        return lines.iterator();
    }

    @Override
    public byte[] getRawLogData() {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> it = iterateRawLogData(); it.hasNext(); ) {
            text.append(it.next()).append('\n');
        }
        return text.toString().getBytes();
    }

    private synchronized void record(ClientLogEntry entry) {
        if (entries.size() == MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(entry);
    }

    private final class Logger implements ClientLogger {
        private final String name;
        volatile ClientLogLevel level;

        Logger(String name) {
            this.name = name;
        }

        @Override
        public ClientLogLevel getLogLevel() {
            return level != null ? level : rootLevel;
        }

        @Override
        public void log(ClientLogLevel messageLevel, String message, Throwable t) {
            if (!messageLevel.isEnabled(getLogLevel())) {
                return;
            }
            String text = t == null ? message : message + "\n" + Log.getStackTraceString(t);
            record(new ClientLogEntry(name, messageLevel, text));
            int priority = messageLevel == ClientLogLevel.DEBUG ? Log.DEBUG : messageLevel == ClientLogLevel.INFO ? Log.INFO
                    : messageLevel == ClientLogLevel.WARNING ? Log.WARN : Log.ERROR;
            Log.println(priority, name, text);
        }

        @Override
        public void logDebug(String message) {
            log(ClientLogLevel.DEBUG, message, null);
        }

        @Override
        public void logDebug(String message, TraceInfo traceInfo) {
            log(ClientLogLevel.DEBUG, message, null);
        }

        @Override
        public void logDebug(String message, Throwable t) {
            log(ClientLogLevel.DEBUG, message, t);
        }

        @Override
        public void logInfo(String message) {
            log(ClientLogLevel.INFO, message, null);
        }

        @Override
        public void logInfo(String message, TraceInfo traceInfo) {
            log(ClientLogLevel.INFO, message, null);
        }

        @Override
        public void logWarning(String message) {
            log(ClientLogLevel.WARNING, message, null);
        }

        @Override
        public void logWarning(String message, Throwable t) {
            log(ClientLogLevel.WARNING, message, t);
        }

        @Override
        public void logWarning(String message, Throwable t, TraceInfo traceInfo) {
            log(ClientLogLevel.WARNING, message, t);
        }

        @Override
        public void logError(String message) {
            log(ClientLogLevel.ERROR, message, null);
        }

        @Override
        public void logError(String message, Throwable t) {
            log(ClientLogLevel.ERROR, message, t);
        }

        @Override
        public void logError(String message, TraceInfo traceInfo) {
            log(ClientLogLevel.ERROR, message, null);
        }

        @Override
        public void logError(String message, Throwable t, TraceInfo traceInfo) {
            log(ClientLogLevel.ERROR, message, t);
        }
    }
}
