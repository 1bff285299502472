package com.selbelia.crm.device.data.Model;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.data.dataResponse.RFCStatusResp;

import java.util.List;

/**
 * Reply of the equipment list RFC: ES_RETURN, a page of devices (ET_EQUIP_LIST), their total and
 * the gateway's errStr.
 */
public class DeviceListModel {
    @SerializedName("ES_RETURN")
    private RFCStatusResp rfcResponse;
    @SerializedName("ET_EQUIP_LIST")
    private List<Device> deviceList;
    @SerializedName("COUNT_ET_EQUIP_LIST")
    private int totalSize;
    private String errStr;

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public String getErrStr() {
        return errStr;
    }

    /** ES_RETURN's TYPE, null when the reply has none. */
    public String getType() {
        return rfcResponse == null ? null : rfcResponse.getType();
    }

    public String getMessage() {
        return rfcResponse == null ? null : rfcResponse.getMessage();
    }
}
