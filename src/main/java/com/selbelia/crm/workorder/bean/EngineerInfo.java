package com.selbelia.crm.workorder.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One service engineer (a row of ET_LIST of the service-user search): name, phone, service
 * station and its id, the engineer's BP id, and whether the user ticked the row.
 */
public class EngineerInfo {
    @SerializedName("NAME")
    private String name;
    @SerializedName("TEL_NUMBER")
    private String tel;
    @SerializedName("SRV_BP_NAME")
    private String serveBPName;
    @SerializedName("SRV_BP")
    private String serveBP;
    @SerializedName("BP_ID")
    private String bpId;
    private transient boolean checked;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getServeBPName() {
        return serveBPName;
    }

    public String getServeBP() {
        return serveBP;
    }

    public String getBpId() {
        return bpId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
