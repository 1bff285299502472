/*
 * Stand-in for the SAP Mobile Platform client SDK's OData exceptions (com.sap.smp.client.odata.exception),
 * which are not published anywhere this build can fetch.
 * An error code with its message.
 */
package com.sap.smp.client.odata.exception;

public interface AbstractErrorCode {
    String getMessage();
}
