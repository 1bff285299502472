/*
 * Stand-in for the SAP Mobile Platform client SDK's supportability library (UploadListener): told how
 * a log upload ended.
 */
package com.sap.smp.client.supportability;

public interface UploadListener {
    void onSuccess();

    void onFailure(int statusCode, String message);
}
