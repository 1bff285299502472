package com.selvovel.android.core.service.http.bean;

/**
 * The outcome of a blocking CommonRequestCall.execute(): the body, or the error code and message.
 */
public class CommonSyncResponseInfo<T> {
    public T data;
    public String errorMsg;
    public int errorCode;

    public CommonSyncResponseInfo(T data, String errorMsg, int errorCode) {
        this.data = data;
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }
}
