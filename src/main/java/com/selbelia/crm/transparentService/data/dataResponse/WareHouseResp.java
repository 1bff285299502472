/*
 * Gson target for the warehouse reply that WareHouseData.dealJsonData parses: ES_RETURN status,
 * the ET_WAREHOUSE_LIST models and the COUNT_ET_WAREHOUSE_LIST count.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

import java.util.List;

public class WareHouseResp {
    @SerializedName(value = "ES_RETURN")
    private RFCStatusResp rfcResponse;

    @SerializedName(value = "ET_WAREHOUSE_LIST")
    private List<WareHouseModel> datas;

    @SerializedName(value = "COUNT_ET_WAREHOUSE_LIST")
    private int count;

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public void setRfcResponse(RFCStatusResp rfcResponse) {
        this.rfcResponse = rfcResponse;
    }

    public List<WareHouseModel> getDatas() {
        return datas;
    }

    public void setDatas(List<WareHouseModel> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
