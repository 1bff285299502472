/*
 * Stand-in for the SAP performance agent library (com.sap.performance.android.lib): what an interval
 * measures.
 */
package com.sap.performance.android.lib.intervals;

public enum IntervalsType {
    Parsing
}
