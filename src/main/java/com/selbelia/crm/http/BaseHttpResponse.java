package com.selbelia.crm.http;

/**
 * The order cloud's reply envelope: code 1 means success, message says why not, data is the result.
 */
public class BaseHttpResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
