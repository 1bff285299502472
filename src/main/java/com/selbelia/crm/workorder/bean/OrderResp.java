package com.selbelia.crm.workorder.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单查询结果: the rows of ET_RESULT; null when the key is absent.
 */
public class OrderResp {
    @SerializedName("ET_RESULT")
    private List<OrderInfo> orders;

    public List<OrderInfo> getOrders() {
        return orders;
    }
}
