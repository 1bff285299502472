package com.selbelia.glcrm.net.bean;

/**
 * The expert backend's reply: code (0 = ok), message and data.
 */
public class ResponseData<T> {
    private int code;
    private String msg;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    /** The backend names the text msg or message. */
    public String getMessage() {
        return message != null ? message : msg;
    }

    public T getData() {
        return data;
    }
}
