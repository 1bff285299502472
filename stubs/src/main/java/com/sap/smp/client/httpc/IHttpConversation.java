/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * One HTTP exchange (with the restarts its filters ask for), run on the manager's executor.
 */
package com.sap.smp.client.httpc;

import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;

public interface IHttpConversation {
    IHttpConversation setMethod(HttpMethod method);

    IHttpConversation addHeader(String name, String value);

    IHttpConversation setContentLength(long length);

    IHttpConversation setFlowListener(IConversationFlowListener listener);

    IHttpConversation setRequestListener(IRequestListener listener);

    IHttpConversation setResponseListener(IResponseListener listener);

    void start();

    void cancel();
}
