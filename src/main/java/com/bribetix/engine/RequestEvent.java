package com.bribetix.engine;

/**
 * Result of a room request (enter, link, subscribe): its error code, the raw value it came from and
 * the request's data.
 */
public class RequestEvent {
    public final ErrorCode errorCode;
    public final int value;
    public Object data;

    public RequestEvent(ErrorCode errorCode, int value) {
        this.errorCode = errorCode;
        this.value = value;
    }

    public enum ErrorCode {
        SUCCESS(0),
        TIME_OUT(1),
        FAILED(2);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value that is not a known code is a failure.
         */
        public static ErrorCode fromValue(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return FAILED;
        }
    }
}
