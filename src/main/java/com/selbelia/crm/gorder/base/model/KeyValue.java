package com.selbelia.crm.gorder.base.model;

/**
 * 一个键值对, 用于 FragmentUtils.newInstance 传参
 */
public class KeyValue {
    String key;
    Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
