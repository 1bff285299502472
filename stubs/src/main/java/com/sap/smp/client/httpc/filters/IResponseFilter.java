/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Looks at a response before the listener; RESTART_SIGNAL sends the request again, any other non-null
 * result cancels the conversation.
 */
package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.IReceiveEvent;

import java.io.IOException;

public interface IResponseFilter {
    Object RESTART_SIGNAL = new Object();

    Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException;

    Object getDescriptor();
}
