/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * A request whose results the offline store keeps.
 */
package com.sap.smp.client.odata.offline;

class DefiningRequest {
    private final String name;
    private final String url;
    private final boolean retrieveStreams;

    DefiningRequest(String name, String url, boolean retrieveStreams) {
        this.name = name;
        this.url = url;
        this.retrieveStreams = retrieveStreams;
    }

    String getName() {
        return name;
    }

    String getURL() {
        return url;
    }

    boolean getRetrieveStreams() {
        return retrieveStreams;
    }
}
