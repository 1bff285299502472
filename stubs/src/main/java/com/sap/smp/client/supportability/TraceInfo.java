/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (TraceInfo): the end-to-end
 * trace identifiers a log entry can carry.
 */
package com.sap.smp.client.supportability;

public class TraceInfo {
}
