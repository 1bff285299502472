/*
 * Tracks one media download: the target URL, a status that callers set from outside, and the HTTP
 * conversation that carries it, which cancelExecution cancels. Each instance gets a string id
 * built from the URL's hash code, a counter shared by all instances and the creation time in
 * milliseconds.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.odata.store.ODataDownloadMediaExecution;

import java.net.URL;
import java.util.Date;

class ODataDownloadMediaExecutionImpl implements ODataDownloadMediaExecution {

    private Status status;
    private URL url;
    private IHttpConversation conversation;
    private String uniqueId;

    private static int counter = 0;

    /**
     * Synchronized so that constructors running on different threads each read and increment the
     * shared counter once.
     */
    private static synchronized int nextCounter() {
        return counter++;
    }

    public ODataDownloadMediaExecutionImpl(URL url) {
        this.url = url;

        // A null URL leaves out the hash: counter 3 gives "id_3_" followed by the millisecond
        // time.
        if (url == null) {
            this.uniqueId = "id" + "_" + nextCounter() + "_" + (new Date()).getTime();
        } else {
            this.uniqueId = "id" + url.hashCode() + "_" + nextCounter() + "_" + (new Date()).getTime();
        }
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public URL getURL() {
        return this.url;
    }

    @Override
    public void cancelExecution() {
        this.conversation.cancel();
    }

    public void setConversation(IHttpConversation conversation) {
        this.conversation = conversation;
    }
}
