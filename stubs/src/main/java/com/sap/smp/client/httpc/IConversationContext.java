/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * State that the filters of one conversation share across its restarts.
 */
package com.sap.smp.client.httpc;

import java.util.concurrent.ConcurrentMap;

public interface IConversationContext {
    String getName();

    /** The state map stored under key; created when missing and create is true, else null. */
    <K, V> ConcurrentMap<K, V> getStateMap(String key, boolean create);
}
