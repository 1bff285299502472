/*
 * Gson target for an online-status reply, pairing the ES_RETURN status block with the ES_LINEINFO
 * line information.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.OnlineStatus;

public class OnlineStatusResp {
    /**
     * Same status type that ES_RETURN maps to in the other reply classes.
     */
    @SerializedName(value = "ES_RETURN")
    protected RFCStatusResp rfcResponse;
    @SerializedName(value = "ES_LINEINFO")
    protected OnlineStatus onlineStatus;

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public void setRfcResponse(RFCStatusResp rfcResponse) {
        this.rfcResponse = rfcResponse;
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(OnlineStatus onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
