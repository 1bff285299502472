/*
 * Unchecked exception carrying an integer reason code and an optional cause that it keeps in its
 * own field. toString joins the message, the code and the cause. The no-argument printStackTrace
 * prints the cause's trace instead of this one when a cause is present.
 */
package com.selvovel.glxsslivesdk.im.exception;

import java.io.PrintStream;

public class GlxssImException extends RuntimeException {
    /**
     * Reason codes count up from this base: PARAMETER_ERROR is 101, INIT_ERROR is 102 and
     * IM_SERVER_CREATED is 103.
     */
    private static final int BASEERROR = 100;
    public static final int PARAMETER_ERROR = BASEERROR + 1;
    public static final int INIT_ERROR = BASEERROR + 2;
    public static final int IM_SERVER_CREATED = BASEERROR + 3;

    private int reasonCode;
    private Throwable cause;

    public GlxssImException(int reasonCode) {
        super();
        this.reasonCode = reasonCode;
    }

    public GlxssImException(Throwable cause) {
        super();
        this.reasonCode = 0;
        this.cause = cause;

    }

    public GlxssImException(int reasonCode, Throwable cause) {
        super();
        this.reasonCode = reasonCode;
        this.cause = cause;
    }
    public int getReasonCode() {
        return reasonCode;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getMessage() {
            return super.getMessage();
    }

    public String toString() {
        // The code-only constructors leave the message unset, so getMessage returns null and code
        // 101 renders as "null (101)".
        String result = getMessage() + " (" + reasonCode + ")";
        if (cause != null) {
            result = result + " - " + cause.toString();
        }
        return result;
    }

    @Override
    public void printStackTrace() {
        if (cause != null) {
            cause.printStackTrace();
        } else {
            super.printStackTrace();
        }
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
    }

    public GlxssImException(String detailMessage) {
        super(detailMessage);
    }
}
