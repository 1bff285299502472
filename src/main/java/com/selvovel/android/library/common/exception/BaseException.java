/*
 * Checked exception that carries an integer error code alongside the message and cause.
 * Constructors without a code leave errorCode at 0, so getErrorCode cannot tell an unset code from
 * an explicit 0.
 */
package com.selvovel.android.library.common.exception;

public class BaseException extends Exception {
    protected int errorCode;

    public BaseException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public BaseException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
