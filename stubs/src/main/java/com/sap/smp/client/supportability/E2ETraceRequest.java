/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (E2ETraceRequest): one
 * traced request of an end-to-end trace.
 */
package com.sap.smp.client.supportability;

public interface E2ETraceRequest {
    TraceInfo getTraceInfo();

    String getPassportHttpHeader();

    String getCorrelationIDHttpHeader();

    void setRequestLine(String requestLine);

    void setRequestHeaders(java.util.Map<String, String> headers);

    void setByteCountSent(long count);

    void markSending();

    void markSent();

    void setReturnCode(String returnCode);

    void markReceiving();

    void markReceived();

    void setResponseHeaders(String headers);

    void setByteCountReceived(long count);

    void endRequest();
}
