/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (E2ETrace): an active
 * end-to-end trace that records requests.
 */
package com.sap.smp.client.supportability;

public interface E2ETrace {
    E2ETraceRequest startRequest();
}
