/*
 * Holds the reply to a support order update: Gson fills a status block and the support order id
 * string, each left null when its key is missing.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;

import java.io.Serializable;

public class SupportUpdate implements Serializable {
    @SerializedName("EV_TEC_ID")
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
