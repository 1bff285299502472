package com.selbelia.glcrm.net.bean;

/**
 * The expert backend's reply to a paged request: code (0 = ok), message and the page.
 */
public class ResponsePage<T> {
    private int code;
    private String msg;
    private T page;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getPage() {
        return page;
    }
}
