/*
 * Gson target holding one total amount, read from EV_TOTAL_AMT as a string.
 */
package com.selbelia.crm.index.bean;

import com.google.gson.annotations.SerializedName;

public class WalletResponse {

    @SerializedName("EV_TOTAL_AMT")
    String totalAmt;


    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }
}
