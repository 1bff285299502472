/*
 * Wraps a query reply that Gson fills from three JSON keys: a status block, a list of orders and a
 * single order detail. Each getter returns whatever was parsed, and a field stays null when its
 * key was absent.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;

import java.io.Serializable;
import java.util.List;

public class SupportResponse implements Serializable {
    public RFCStatusResp getReturnModel() {
        return returnModel;
    }

    public void setReturnModel(RFCStatusResp returnModel) {
        this.returnModel = returnModel;
    }

    @SerializedName("ES_RETURN")
    RFCStatusResp returnModel;

    @SerializedName("ET_LIST")
    List<SupportOrder> list;

    /**
     * Same type as the list entries, so a detail record can be matched against a list entry with
     * isEqualOrder.
     */
    @SerializedName("ES_DETAIL")
    SupportOrder model;

    public List<SupportOrder> getList() {
        return list;
    }

    public void setList(List<SupportOrder> list) {
        this.list = list;
    }

    public SupportOrder getModel() {
        return model;
    }

    public void setModel(SupportOrder model) {
        this.model = model;
    }


}
