/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * A request the offline store runs on its own thread.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.store.ODataRequestExecution;
import com.sap.smp.client.odata.store.ODataRequestParam;
import com.sap.smp.client.odata.store.ODataResponse;

import java.util.UUID;

class ODataOfflineRequestExecution implements ODataRequestExecution {
    private final String id = UUID.randomUUID().toString();
    private final ODataRequestParam request;
    private volatile Status status = Status.Initialized;
    private volatile ODataResponse response;

    ODataOfflineRequestExecution(ODataRequestParam request) {
        this.request = request;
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
    public ODataRequestParam getRequest() {
        return request;
    }

    @Override
    public ODataResponse getResponse() {
        return response;
    }

    void setResponse(ODataResponse response) {
        this.response = response;
    }

    @Override
    public void cancelExecution() {
        status = Status.Canceled;
    }

    @Override
    public boolean isUpdated() {
        return true;
    }
}
