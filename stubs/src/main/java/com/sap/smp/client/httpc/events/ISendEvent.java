/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * A request about to be sent: its URL, method and (editable) headers.
 */
package com.sap.smp.client.httpc.events;

import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IConversationContext;
import com.sap.smp.client.httpc.IManagerContext;

import java.net.URL;
import java.util.List;
import java.util.Map;

public interface ISendEvent {
    URL getRequestURL();

    HttpMethod getMethod();

    Map<String, String> getRequestHeaders();

    IConversationContext getConversationContext();

    IManagerContext getManagerContext();

    /** The manager's filters and listeners that are of the given type. */
    <T> List<T> getObserversByType(Class<T> type);
}
