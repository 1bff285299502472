/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Runs the response filters after the current one.
 */
package com.sap.smp.client.httpc.filters;

import java.io.IOException;

public interface IResponseFilterChain {
    Object filter() throws IOException;
}
