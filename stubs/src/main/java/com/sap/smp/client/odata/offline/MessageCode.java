/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * The messages the offline store logs and reports; %s take the arguments in order.
 */
package com.sap.smp.client.odata.offline;

public enum MessageCode {
    ALLOCATING_NAV_PROPERTIES("Allocating navigation properties of %s"),
    ALLOCATING_PROPERTIES("Allocating properties of %s"),
    ANDROID_CONTEXT_NOT_PROVIDED("No Android context was provided"),
    ANDROID_STREAM_LISTENER_MISSING("No media download listener was provided"),
    CALLING_REQUEST_FAILED_DELEGATE("Calling the request error listener for request %s"),
    CLOSING_STORE("Closing the offline store"),
    ENCRYPT_KEY_NOT_PROVIDED("No store encryption key was provided"),
    FINISHED_FLUSH("Finished flushing queued requests"),
    FINISHED_REFRESHING_STORE("Finished refreshing the offline store"),
    FLUSHING_QUEUED_REQUESTS("Flushing queued requests"),
    HAS_PENDING_FLUSH("The store has a pending flush"),
    HAS_PENDING_REFRESH("The store has a pending refresh"),
    INVALID_DEFINING_REQUEST("Invalid defining request: name %s, query %s"),
    JAVA_SHIM_MISSING_STORE_DELEGATE("No offline store listener was provided"),
    LOG_CUSTOM_COOKIE("Custom cookie %s = %s"),
    LOG_CUSTOM_HEADER("Custom header %s = %s"),
    LOG_DEFINING_REQUEST("Defining request %s: %s (retrieve streams: %s)"),
    LOG_STORE_OPTION("Store option %s = %s"),
    LOG_STORE_OPTION_NOT_SET("Store option %s is not set"),
    MERGE_PARAMS("Stream parameters: %s"),
    NATIVE_LIBRARY_MISSING("The native offline OData library is not available on this platform"),
    OPENING_STORE("Opening the offline store"),
    REFRESHING_STORE("Refreshing the offline store"),
    REGISTERING_STREAM_REQUEST("Registering stream request %s (%s)"),
    REQUEST_FAILED_SEE_RESPONSE("The request failed; see the response for details"),
    REQUEST_TYPE_NOT_SUPPORTED("The request type is not supported"),
    SHIM_CONV_MANAGER_NOT_PROVIDED("No conversation manager was provided"),
    SHIM_STORE_OPTIONS_NOT_PROVIDED("No store options were provided"),
    SHIM_UNKNOWN_REQUEST_OBJECT("Unknown request object"),
    STORE_ALREADY_OPEN("The store is already open"),
    STORE_NOT_OPEN("The store is not open"),
    STORE_PREVIOUSLY_CLOSED("The store was closed and can't be used again"),
    STORE_STATE_CLOSED("Store state: closed"),
    STORE_STATE_DOWNLOADING("Store state: downloading"),
    STORE_STATE_ERROR("Store state: error"),
    STORE_STATE_INITIALIZING("Store state: initializing"),
    STORE_STATE_OPEN("Store state: open"),
    STORE_STATE_OPENING("Store state: opening"),
    STORE_STATE_POPULATING("Store state: populating"),
    UNREGISTERING_STREAM_REQUEST("Unregistering stream request %s");

    private final String format;

    MessageCode(String format) {
        this.format = format;
    }

    public String format(String... args) {
        return String.format(format, (Object[]) args);
    }
}
