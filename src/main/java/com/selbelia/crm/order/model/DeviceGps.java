/*
 * Serializable holder of one device's GPS and fault readings. Every value is a string except the
 * integer online status. There is no logic, only plain getters and setters. Location arrives as a
 * single comma-separated longitude,latitude string that callers must split themselves.
 */
package com.selbelia.crm.order.model;

import java.io.Serializable;

public class DeviceGps implements Serializable {
    private String SG_GZSJ; // 故障发生时间
    private String SG_GZFL; // 故障级别
    private String SG_GZYH;
    private String SG_ZYH;
    private String SG_KJSJ;
    private String SG_YW; // GPS信号状态
    private String gpsUploadTime; // gps 上传时间
    /**
     * As an int this defaults to 0 when never set, which reads as online under the codes noted
     * beside it.
     */
    private int onlineStatus; // 设备在线情况 0 在线， 1 离线
    private String _LOCATION_; // 经纬度，逗号分割，前面为经度，后面为纬度

    public String getSG_GZYH() {
        return SG_GZYH;
    }

    public void setSG_GZYH(String SG_GZYH) {
        this.SG_GZYH = SG_GZYH;
    }


    public String get_LOCATION_() {
        return _LOCATION_;
    }

    public void set_LOCATION_(String _LOCATION_) {
        this._LOCATION_ = _LOCATION_;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getSG_ZYH() {
        return SG_ZYH;
    }

    public void setSG_ZYH(String SG_ZYH) {
        this.SG_ZYH = SG_ZYH;
    }

    public String getGpsUploadTime() {
        return gpsUploadTime;
    }

    public void setGpsUploadTime(String gpsUploadTime) {
        this.gpsUploadTime = gpsUploadTime;
    }

    public String getSG_KJSJ() {
        return SG_KJSJ;
    }

    public void setSG_KJSJ(String SG_KJSJ) {
        this.SG_KJSJ = SG_KJSJ;
    }

    public String getSG_YW() {
        return SG_YW;
    }

    public void setSG_YW(String SG_YW) {
        this.SG_YW = SG_YW;
    }

    public String getSG_GZSJ() {
        return SG_GZSJ;
    }

    public void setSG_GZSJ(String SG_GZSJ) {
        this.SG_GZSJ = SG_GZSJ;
    }

    public String getSG_GZFL() {
        return SG_GZFL;
    }

    public void setSG_GZFL(String SG_GZFL) {
        this.SG_GZFL = SG_GZFL;
    }

    private String geoLocation;// 经纬度信息

    /**
     * Stored apart from _LOCATION_: setting one never updates the other, so callers that read both
     * must fill both.
     */
    public void setGeoLocation(String result) {
        this.geoLocation = result;

    }

    public String getGeoLocation() {
        return geoLocation;
    }
}
