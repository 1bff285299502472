/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * The manager a conversation belongs to, as its filters see it.
 */
package com.sap.smp.client.httpc;

public interface IManagerContext {
    String getName();
}
