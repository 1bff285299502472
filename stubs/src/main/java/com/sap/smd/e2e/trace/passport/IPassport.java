/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): the SAP-PASSPORT header value of a
 * traced request.
 */
package com.sap.smd.e2e.trace.passport;

public interface IPassport {
    void setTransactionId(IGuid transactionId);

    void setRootContextId(IGuid rootContextId);

    void setTraceFlag(int traceFlag);

    /** The header value: hex of the trace flag, transaction id and root context id. */
    String getEncoded();
}
