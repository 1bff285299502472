package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 订单云接口的返回信封: result 1 为成功, data 为数据, message 为提示信息
 */
public class DataResponse<T> implements Serializable {
    int result;
    T data;
    String message;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
