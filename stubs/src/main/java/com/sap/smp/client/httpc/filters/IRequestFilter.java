/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Looks at (and may change) a request before it is sent; a non-null result cancels the conversation.
 */
package com.sap.smp.client.httpc.filters;

import com.sap.smp.client.httpc.events.ISendEvent;

public interface IRequestFilter {
    Object filter(ISendEvent event, IRequestFilterChain chain);

    Object getDescriptor();
}
