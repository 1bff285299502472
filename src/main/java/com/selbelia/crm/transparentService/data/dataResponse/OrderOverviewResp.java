/*
 * Gson target for an order overview reply. It holds the ES_RETURN status, the ES_HEADER summary,
 * appointment slots, photos, and a related order id with a count. It is declared Serializable, so
 * Java serialization also needs each field type to be serializable.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.AppointmentTime;
import com.selbelia.crm.transparentService.ui.model.PhotoModel;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderOverviewResp implements Serializable {
    @SerializedName(value = "ES_RETURN")
    private RFCStatusResp rfcResponse;
    @SerializedName(value = "ES_HEADER")
    private ServiceOverviewModel serviceOverviewModel;
    @SerializedName(value = "ET_APPT_LIST")
    private List<AppointmentTime> appointmentList;
    //   rfc返回消息
    private String errStr;
    @SerializedName(value = "ET_ZV13_PHOTO")
    private List<PhotoModel> PhotoList= new ArrayList<>();

    @SerializedName(value = "EV_ZZRELATEORDER")
    private String relateTrackId;

    @SerializedName(value = "COUNT_ET_RELATION_ORDER")
    private int relateOrderCount;
    public List<AppointmentTime> getAppointmentList() {
        return appointmentList;
    }

    public void setAppointmentList(List<AppointmentTime> appointmentList) {
        this.appointmentList = appointmentList;
    }
    public ServiceOverviewModel getServiceOverviewModel() {
        return serviceOverviewModel;
    }

    public void setServiceOverviewModel(ServiceOverviewModel serviceOverviewModel) {
        this.serviceOverviewModel = serviceOverviewModel;
    }

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public void setRfcResponse(RFCStatusResp rfcResponse) {
        this.rfcResponse = rfcResponse;
    }
    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public List<PhotoModel> getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(List<PhotoModel> photoList) {
        PhotoList = photoList;
    }

    public String getRelateTrackId() {
        return relateTrackId;
    }

    public void setRelateTrackId(String relateTrackId) {
        this.relateTrackId = relateTrackId;
    }

    public int getRelateOrderCount() {
        return relateOrderCount;
    }

    public void setRelateOrderCount(int relateOrderCount) {
        this.relateOrderCount = relateOrderCount;
    }
}
