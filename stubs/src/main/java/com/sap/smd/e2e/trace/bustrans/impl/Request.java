/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): the traced side of a request.
 */
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

public class Request {
    String content = "";
    Map<String, String> headers;
    long sentBytes;
    String transactionId;
    int step;

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }
}
