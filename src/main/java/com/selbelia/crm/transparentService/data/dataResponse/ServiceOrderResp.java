/*
 * Gson target for a page of service orders, holding the ES_RETURN status, the ET_LIST orders and
 * the COUNT_ET_LIST total.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderResp {
    @SerializedName(value = "ES_RETURN")
    private RFCStatusResp rfcResponse;
    @SerializedName(value = "ET_LIST")
    private List<ServiceOrder> orderList = new ArrayList<>();

    @SerializedName(value = "COUNT_ET_LIST")
    private int totalSize;

    public List<ServiceOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ServiceOrder> orderList) {
        this.orderList = orderList;
    }

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public void setRfcResponse(RFCStatusResp rfcResponse) {
        this.rfcResponse = rfcResponse;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
    //   rfc返回消息
    private String errStr;

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

}
