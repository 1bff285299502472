/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * A scheduled request: its state, request and response.
 */
package com.sap.smp.client.odata.store;

public interface ODataRequestExecution {
    enum Status {
        Initialized, InProgress, Complete, Error, Canceled
    }

    String getUniqueId();

    Status getStatus();

    ODataRequestParam getRequest();

    ODataResponse getResponse();

    void cancelExecution();

    boolean isUpdated();
}
