/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Adds headers and writes the body of a request; a non-null result cancels the conversation.
 */
package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;

import java.io.IOException;

public interface IRequestListener {
    Object onRequestHeaderSending(ISendEvent event) throws IOException;

    Object onRequestBodySending(ITransmitEvent event) throws IOException;
}
