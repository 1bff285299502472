/*
 * Response wrapper whose single list Gson fills from the JSON key ET_LIST; the list stays null
 * when that key is absent.
 */
package com.selbelia.crm.workorder.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单指派结果
 */
public class EngineerResp {
    @SerializedName("ET_LIST")
    private List<EngineerInfo> engineers;

    public List<EngineerInfo> getEngineers() {
        return engineers;
    }

    public void setEngineers(List<EngineerInfo> engineers) {
        this.engineers = engineers;
    }
}
