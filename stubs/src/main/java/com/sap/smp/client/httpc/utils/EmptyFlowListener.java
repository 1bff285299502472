/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * A flow listener that ignores every event; subclasses override what they need.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;

import java.io.IOException;

public class EmptyFlowListener implements IConversationFlowListener {
    @Override
    public void onCancellationByRequestFilter(ICancellationEvent event) {
    }

    @Override
    public void onCancellationByRequestListener(ICancellationEvent event) {
    }

    @Override
    public void onCancellationByResponseFilter(ICancellationEvent event) {
    }

    @Override
    public void onExternalCancellation(ICancellationEvent event) {
    }

    @Override
    public void onMaximumRestartsReached(ICancellationEvent event) {
    }

    @Override
    public void onCommunicationError(IOException e) {
    }

    @Override
    public void onCompletion() {
    }
}
