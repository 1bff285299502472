/*
 * Holds one result of an order update reply as read by Gson, which fills the private fields from
 * the upper-case JSON keys named in @SerializedName. Callers read the outcome through
 * updateSuccess and the getters.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

public class UpdateOrderRetModel {
    @SerializedName("TYPE")
    private String updateType;

    @SerializedName("OBJECT_ID")
    private String orderId;

    @SerializedName("PROCESS_TYPE")
    private String orderType;

    @SerializedName("MESSAGE")
    private String updateMsg;

    @SerializedName("PGD_ID")
    private String relateId;

    @SerializedName("TIME")
    private String updateTime;

    /**
     * Success is an exact, case-sensitive match of TYPE with "S"; a missing, null or any other
     * TYPE value gives false, and the raw type has no getter.
     */
    public boolean updateSuccess(){
        return "S".equals(updateType);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

}
