/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * Writes the details of a response (status, headers, text body) to a client log.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.CompositeTextBasedResponseDetector;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;

import java.io.IOException;

public final class SAPLoggerUtils {
    private SAPLoggerUtils() {
    }

    public static void logResponseDetails(IReceiveEvent event, ClientLogger logger, ClientLogLevel level, boolean logHeaders, boolean logBody) {
        StringBuilder text = new StringBuilder("Response ").append(event.getResponseStatusCode()).append(" from ").append(event.getResponseURL());
        if (logHeaders) {
            text.append('\n').append(event.getResponseHeaders());
        }
        if (logBody && CompositeTextBasedResponseDetector.isTextBased(event)) {
            try {
                text.append('\n').append(IReceiveEvent.Util.getResponseBody(event.getReader()));
            } catch (IOException e) {
                text.append("\n(body not readable: ").append(e).append(')');
            }
        }
        logger.log(level, text.toString(), null);
    }
}
