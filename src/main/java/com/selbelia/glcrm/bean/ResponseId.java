package com.selbelia.glcrm.bean;

/**
 * Reply to a save: code (0 = ok), msg and the new record's id (userid).
 */
public class ResponseId<T> {
    private int code;
    private String msg;
    private T userid;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getUserid() {
        return userid;
    }
}
