/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Why a conversation was cancelled: the object a filter or listener returned.
 */
package com.sap.smp.client.httpc.events;

public interface ICancellationEvent {
    Object getCancellationObject();
}
