/*
 * Gson-mapped reply to an order update: EV_OBJECT_ID gives the order id as a string and ES_RETURN
 * the call's status. Either field stays null when its key is missing.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;

import java.io.Serializable;

public class RecordUpdate implements Serializable {

    @SerializedName("EV_OBJECT_ID")
    String id;
    @SerializedName("ES_RETURN")
    RFCStatusResp returnModel;

    public RFCStatusResp getReturnModel() {
        return returnModel;
    }

    public void setReturnModel(RFCStatusResp returnModel) {
        this.returnModel = returnModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
