/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): the traced side of an answer.
 */
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

public class Response {
    String content = "";
    Map<String, String> headers;
    long receivedBytes;
    int responseCode;

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
