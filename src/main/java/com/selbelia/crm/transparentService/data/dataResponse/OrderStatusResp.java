/*
 * Gson target for the reply to an order update. It holds the ES_RETURN status, the per-item
 * results in ET_RETURN, the EV_TIME update time and the EV_SRVORD_ID order id. It also reads
 * EV_PROCESS_TYPE and EV_OBJECT_ID into navOrderType and navigatingOrderId.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.UpdateOrderRetModel;

import java.util.List;

public class OrderStatusResp {
    //   rfc返回消息
    private String errStr;
    @SerializedName(value = "EV_TIME")
    private String updateTime;
    @SerializedName(value = "ES_RETURN")
    private RFCStatusResp statusReturn;
    @SerializedName(value = "ET_RETURN")
    private List<UpdateOrderRetModel> updateOrderList;
    @SerializedName(value = "EV_SRVORD_ID")
    private String c_orderId;

    public RFCStatusResp getStatusReturn() {
        return statusReturn;
    }

    public void setStatusReturn(RFCStatusResp statusReturn) {
        this.statusReturn = statusReturn;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Declared after other accessors; Gson matches by annotation, so field position in the class
     * does not matter.
     */
    @SerializedName(value = "EV_PROCESS_TYPE")
    private String navOrderType;
    public String getNavOrderType() {
        return navOrderType;
    }

    public void setNavOrderType(String navOrderType) {
        this.navOrderType = navOrderType;
    }

    @SerializedName(value = "EV_OBJECT_ID")
    private String navigatingOrderId;
    public String getNavigatingOrderId() {
        return navigatingOrderId;
    }

    public void setNavigatingOrderId(String navigatingOrderId) {
        this.navigatingOrderId = navigatingOrderId;
    }

    public List<UpdateOrderRetModel> getUpdateOrderList() {
        return updateOrderList;
    }

    public void setUpdateOrderList(List<UpdateOrderRetModel> updateOrderList) {
        this.updateOrderList = updateOrderList;
    }

    public String getC_orderId() {
        return c_orderId;
    }

    public void setC_orderId(String c_orderId) {
        this.c_orderId = c_orderId;
    }
}
