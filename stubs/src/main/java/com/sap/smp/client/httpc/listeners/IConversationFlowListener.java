/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * How a conversation ended; onCompletion comes last in every case.
 */
package com.sap.smp.client.httpc.listeners;

import com.sap.smp.client.httpc.events.ICancellationEvent;

import java.io.IOException;

public interface IConversationFlowListener {
    void onCancellationByRequestFilter(ICancellationEvent event);

    void onCancellationByRequestListener(ICancellationEvent event);

    void onCancellationByResponseFilter(ICancellationEvent event);

    void onExternalCancellation(ICancellationEvent event);

    void onMaximumRestartsReached(ICancellationEvent event);

    void onCommunicationError(IOException e);

    void onCompletion();
}
