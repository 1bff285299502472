/*
 * Gson-mapped reply to an order request: ET_LIST fills a list of orders, ES_DETAIL a single order,
 * and ES_RETURN the call's status. Any key missing from the JSON leaves its field null, so a reply
 * carrying only a list leaves the detail null, and the reverse.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;

import java.io.Serializable;
import java.util.List;

public class RecordResponse implements Serializable {
    @SerializedName("ET_LIST")
    List<RecordOrder> list;
    @SerializedName("ES_RETURN")
    RFCStatusResp returnModel;
    @SerializedName("ES_DETAIL")
    RecordOrder model;

    public RFCStatusResp getReturnModel() {
        return returnModel;
    }

    public void setReturnModel(RFCStatusResp returnModel) {
        this.returnModel = returnModel;
    }

    public List<RecordOrder> getList() {
        return list;
    }

    public void setList(List<RecordOrder> list) {
        this.list = list;
    }

    public RecordOrder getModel() {
        return model;
    }

    public void setModel(RecordOrder model) {
        this.model = model;
    }
}
