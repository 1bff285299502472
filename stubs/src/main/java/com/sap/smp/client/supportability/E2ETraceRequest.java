/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (E2ETraceRequest): one
 * traced request of an end-to-end trace.
 */
package com.sap.smp.client.supportability;

public interface E2ETraceRequest {
    TraceInfo getTraceInfo();
}
