/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * Obtains the authentication parameters the native engine passes on with its own HTTP requests: the
 * headers the conversation manager's request filters add to a request for the given URL.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.events.ITransmitEvent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

class ODataOfflineHttpConversation {
    private HttpConversationManager manager;

    ODataOfflineHttpConversation(HttpConversationManager manager) {
        this.manager = manager;
    }

    /** The filters' headers for a request to authURL, as "name=value" lines; "" without a manager. */
    String getAuthStreamParams(String authURL) {
        if (manager == null) {
            return "";
        }
        final StringBuilder params = new StringBuilder();
        final Object lock = new Object();
        try {
            IHttpConversation conversation = manager.create(new URL(authURL));
            conversation.setRequestListener(new IRequestListener() {
                @Override
                public Object onRequestHeaderSending(ISendEvent event) {
                    synchronized (lock) {
                        for (Map.Entry<String, String> header : event.getRequestHeaders().entrySet()) {
                            params.append(header.getKey()).append('=').append(header.getValue()).append('\n');
                        }
                        lock.notifyAll();
                    }
                    return Boolean.TRUE;
                }

                @Override
                public Object onRequestBodySending(ITransmitEvent event) {
                    return null;
                }
            });
            synchronized (lock) {
                conversation.start();
                lock.wait(10000);
            }
        } catch (MalformedURLException | InterruptedException e) {
            return "";
        }
        return params.toString();
    }

    void fini() {
        manager = null;
    }
}
