/*
 * Unchecked counterpart of BaseException, with the same constructors and integer error code, so
 * callers need not declare it.
 */
package com.selvovel.android.library.common.exception;

public class BaseRuntimeException extends RuntimeException {
    /**
     * Stays 0 when a constructor without a code is used, the same as an explicit code of 0.
     */
    protected int errorCode;

    public BaseRuntimeException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public BaseRuntimeException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public BaseRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public BaseRuntimeException(Throwable throwable) {
        super(throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
