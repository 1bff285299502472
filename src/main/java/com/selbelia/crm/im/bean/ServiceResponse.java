package com.selbelia.crm.im.bean;

/**
 * The envelope of the order-deal service's replies.
 */
public class ServiceResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
