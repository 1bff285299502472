/*
 * Holds two order counts read from JSON by Gson.
 */
package com.selbelia.crm.gorder.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单数量
 */
public class OrderCount implements Serializable {
    /**
     * Gson maps JSON key biz1 to qOrderCount and biz2 to pOrderCount; a missing key leaves the
     * field at 0.
     */
    @SerializedName("biz1")
    int qOrderCount;
    @SerializedName("biz2")
    int pOrderCount;

    public int getqOrderCount() {
        return qOrderCount;
    }

    public void setqOrderCount(int qOrderCount) {
        this.qOrderCount = qOrderCount;
    }

    public int getpOrderCount() {
        return pOrderCount;
    }

    public void setpOrderCount(int pOrderCount) {
        this.pOrderCount = pOrderCount;
    }
}
