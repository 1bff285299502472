/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): a 16-byte id.
 */
package com.sap.smd.e2e.trace.passport;

public interface IGuid {
    /** 32 upper-case hex digits. */
    String getHex();
}
