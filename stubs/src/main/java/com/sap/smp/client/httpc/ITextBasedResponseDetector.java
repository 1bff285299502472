/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Tells whether a response body is text (and so may be logged).
 */
package com.sap.smp.client.httpc;

public interface ITextBasedResponseDetector {
    boolean isTextBased(String contentType);
}
