/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (ClientLogDestination):
 * where log entries go.
 */
package com.sap.smp.client.supportability;

public enum ClientLogDestination {
    CONSOLE, FILESYSTEM
}
