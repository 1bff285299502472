/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * Adds text-response detectors to a conversation.
 */
package com.sap.smp.client.httpc;

public final class CompositeTextBasedResponseDetector {
    private CompositeTextBasedResponseDetector() {
    }

    public static void appendDetector(IHttpConversation conversation, ITextBasedResponseDetector detector) {
        ((HttpConversationManager.Conversation) conversation).detectors.add(detector);
    }

    /** True when a detector of the event's conversation calls its body text. */
    public static boolean isTextBased(com.sap.smp.client.httpc.events.IReceiveEvent event) {
        return event instanceof HttpConversationManager.Conversation.ReceiveEvent
                && ((HttpConversationManager.Conversation.ReceiveEvent) event).isTextBased();
    }
}
