package com.selbelia.crm.index.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the engineers' score ranking.
 */
public class RankModel {
    @SerializedName("SRVBP")
    String bp;
    @SerializedName("RANK")
    String rank;

    public String getBp() {
        return bp;
    }

    public String getRank() {
        return rank;
    }
}
