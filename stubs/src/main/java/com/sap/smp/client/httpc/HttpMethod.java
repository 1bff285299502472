/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * The HTTP methods a conversation can send.
 */
package com.sap.smp.client.httpc;

public enum HttpMethod {
    GET, POST, PUT, PATCH, MERGE, DELETE, HEAD
}
