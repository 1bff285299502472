/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (Uploader): sends
 * collected log data to a server.
 */
package com.sap.smp.client.supportability;

public interface Uploader {
}
