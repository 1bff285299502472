/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * A media download the offline store runs on its own thread.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.store.ODataDownloadMediaExecution;

import java.net.URL;
import java.util.UUID;

class ODataOfflineDownloadMediaExecution implements ODataDownloadMediaExecution {
    private final String id = UUID.randomUUID().toString();
    private final URL url;
    private volatile Status status = Status.InProgress;

    ODataOfflineDownloadMediaExecution(URL url) {
        this.url = url;
    }

    @Override
    public String getUniqueId() {
        return id;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public void cancelExecution() {
        status = Status.Canceled;
    }
}
