/*
 * Serializable model of one remote service order, filled by Gson from the upper-case JSON keys in
 * its SerializedName annotations and otherwise a plain bean. Every field is a String, so numbers,
 * coordinates, times and status codes must be parsed by callers. isEqualOrder matches two orders
 * by service order id alone. isDiff checks only status, equipment coordinates and address, so
 * other fields can change without the order counting as different. clone gives a field-by-field
 * copy, and because Strings are immutable the copy shares nothing a caller could mutate.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.prilanor.test.TestObject;

import java.io.Serializable;

/**
 * 远程对接-服务工单
 * */
public class RecordOrder implements Cloneable, Serializable {
    /**
     * Gson binds by the key in SerializedName, not the field name, and binds private and
     * package-private fields alike. Renaming a field is harmless, but changing a key stops that
     * value from parsing.
     */
    @SerializedName("CREATED_AT")
    private String createTime;
    @SerializedName("ZZDIRECTORTEL")
    String zzdirectortel;
    @SerializedName("ZZEQDIRECTOR")
    String zzeqdirector;
    @SerializedName("ZZOPERATORTEL")
    String zzoperatortel;
    @SerializedName("ZZEQOPERATOR")
    String zzeqoperator;
    /**
     * The key ZZCONNECTORTEL maps to connectorTel, a field named unlike its key, so search by key
     * rather than by field name.
     */
    @SerializedName("ZZCONNECTORTEL")
    String connectorTel;
    @SerializedName("ZZEQCONNECTOR")
    String zzeqconnector;

    @SerializedName("TEC_DES")
    String tec_des;

    @SerializedName("ZZOVUNITTIME")
    String zzovunittime;

    /**
     * The distance arrives as text and must be parsed before any arithmetic.
     */
    @SerializedName("ZZGPS_DISTANCE")
    String serviceDistance;
    @SerializedName("TEXT_Z013")
    String text_z013;
    @SerializedName("TEXT_Z014")
    String text_z014;
    @SerializedName("TEXT_Z027")
    String text_z027;
    @SerializedName("ZZOVUNITDRIVE")
    String zzovunitdrive;

    /**
     * Holds one of the codes in RecordOrderStatus. The TestObject literal E0004 is the completed
     * code there.
     */
    @SerializedName("STATUS")
    @TestObject("E0004")
    String status;
    /**
     * Text paired with the STATUS code. Nothing here keeps the two in step, so setting one does
     * not change the other.
     */
    @SerializedName("STATUS_T")
    @TestObject("待接收")
    String statusPrompt;
    @SerializedName("CUST_NO")
    String customerNumber;
    @SerializedName("CUST_NAME")
    String customerName;
    @SerializedName("DESTINATION")
    String serviceAddress;
    /**
     * This is the order's identity: isEqualOrder compares only this field.
     */
    @SerializedName("OBJECT_ID")
    String serviceOrderId;
    @SerializedName("SRV_BP")
    String serviceEngineerBPId;
    @SerializedName("SRV_BP_T")
    String serviceEngineerBPIdText;
    @SerializedName("TEC_BP")
    String supportEngineerBPId;
    @SerializedName("TEC_BP_T")
    String supportEngineerBPIdText;
    @SerializedName("ZFISH1DATE")
    private String finishTime;
    @SerializedName("EQUIPMENT_ID")
    String deviceId; // 设备编号

    @SerializedName("ZZTRIP_MODE")
    @TestObject("01")
    private String tripModel ; // 行程模式
    /**
     * Key suffixes decide the end: LATA and LONGA fill the end point, LATS and LONGS the start
     * point. Swapping them would reverse the route.
     */
    @SerializedName("ZZENGGPS_LATA")
    @TestObject({"28.204844","28.212222"})

    private String endLatitude; // 导航结束位置纬度
    @SerializedName("ZZENGGPS_LATS")
    @TestObject({"28.204844","28.212222"})

    private String startLatitude; // 导航起点位置纬度
    @SerializedName("ZZENGGPS_LONGA")
    @TestObject({"113.0846","113.1846"})

    private String endLongitude; // 导航结束点经度
    @SerializedName("ZZENGGPS_LONGS")
    @TestObject({"113.0846","113.1846"})

    private String startLongitude; // 导航起点经度

    /**
     * These equipment coordinates, together with the address, are the location fields isDiff
     * checks. The navigation start and end points are never compared.
     */
    @SerializedName("ZZEQUIPGPSLONG_B")
    @TestObject({"113.0846","113.1846"})
    private String svrLongitude; // 客户的工程机械设备位置经度
    @SerializedName("ZZEQUIPGPS_LAT_B")
    @TestObject({"28.204844","28.212222"})
    private String svrLatitude; // 客户的工程机械设备位置纬度

    /**
     * Times travel as strings laid out as a date then a time to the second, as the TestObject
     * sample shows. No parsing happens here.
     */
    @SerializedName("ZSTARTTIME")
    @TestObject({"2021-09-16 18:44:12"})
    String navStartTime;
    @SerializedName("ZARRITIME")
    @TestObject({"2021-09-17 15:44:12"})
    String navEndTime;

    @SerializedName("ZZSUPP_TYPE")
    private String supportType;
    /**远程对接，服务工单，业务类型*/
    @SerializedName("ZZWORK_TYPE")
    private String workType;
    @SerializedName("ZZWORK_TYPE_T")
    private String workTypePrompt;
    /**远程对接，服务工单状态，工作描述*/
    @SerializedName("WORK_CONT_TEXT")
    private String workDescribe;

    /**
     * Implementing Cloneable is what stops Object.clone from throwing. The copy is shallow, but
     * every field is an immutable String, so setters on the copy leave the original untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException { //克隆函数
        return super.clone();
    }
    /**
     * Returns false for a null argument. Otherwise it calls equals on the other order's id, so
     * that id must be non-null, while a null id on this order simply yields false. Example: ids A1
     * and A1 give true whatever the status or address.
     */
    public boolean isEqualOrder(RecordOrder other){
        if(other != null)
            return  other.getServiceOrderId().equals(this.serviceOrderId);
        return false;
    }
    /**
     * Returns true when status, equipment latitude, equipment longitude or address differ. Each is
     * compared by calling equals on the argument's value, so the argument and those four values
     * must be non-null. Example: same status E0002 and coordinates but a new address gives true,
     * while a changed customer name alone gives false.
     */
    public boolean isDiff(RecordOrder other){
        return !(other.getStatus().equals(status) && other.getSvrLatitude().equals(svrLatitude)
                && other.getSvrLongitude().equals(svrLongitude) && other.getServiceAddress().equals(serviceAddress));
    }
    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public String getDeviceId() { return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusPrompt() {
        return statusPrompt;
    }

    public void setStatusPrompt(String statusPrompt) {
        this.statusPrompt = statusPrompt;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServiceEngineerBPId() {
        return serviceEngineerBPId;
    }

    public void setServiceEngineerBPId(String serviceEngineerBPId) {
        this.serviceEngineerBPId = serviceEngineerBPId;
    }

    public String getServiceEngineerBPIdText() {
        return serviceEngineerBPIdText;
    }

    public void setServiceEngineerBPIdText(String serviceEngineerBPIdText) {
        this.serviceEngineerBPIdText = serviceEngineerBPIdText;
    }

    public String getSupportEngineerBPId() {
        return supportEngineerBPId;
    }

    public void setSupportEngineerBPId(String supportEngineerBPId) {
        this.supportEngineerBPId = supportEngineerBPId;
    }

    public String getSupportEngineerBPIdText() {
        return supportEngineerBPIdText;
    }

    public void setSupportEngineerBPIdText(String supportEngineerBPIdText) {
        this.supportEngineerBPIdText = supportEngineerBPIdText;
    }




    public String getServiceDistance() {
        return serviceDistance;
    }

    public void setServiceDistance(String serviceDistance) {
        this.serviceDistance = serviceDistance;
    }


    public String getText_z013() {
        return text_z013;
    }

    public void setText_z013(String text_z013) {
        this.text_z013 = text_z013;
    }

    public String getText_z014() {
        return text_z014;
    }

    public void setText_z014(String text_z014) {
        this.text_z014 = text_z014;
    }

    public String getText_z027() {
        return text_z027;
    }

    public void setText_z027(String text_z027) {
        this.text_z027 = text_z027;
    }

    public String getZzovunitdrive() {
        return zzovunitdrive;
    }

    public void setZzovunitdrive(String zzovunitdrive) {
        this.zzovunitdrive = zzovunitdrive;
    }

    public String getZzovunittime() {
        return zzovunittime;
    }

    public void setZzovunittime(String zzovunittime) {
        this.zzovunittime = zzovunittime;
    }

    public String getTec_des() {
        return tec_des;
    }

    public void setTec_des(String tec_des) {
        this.tec_des = tec_des;
    }

    public String getZzeqconnector() {
        return zzeqconnector;
    }

    public void setZzeqconnector(String zzeqconnector) {
        this.zzeqconnector = zzeqconnector;
    }

    public String getConnectorTel() {
        return connectorTel;
    }

    public void setConnectorTel(String connectorTel) {
        this.connectorTel = connectorTel;
    }

    public String getZzeqdirector() {
        return zzeqdirector;
    }

    public void setZzeqdirector(String zzeqdirector) {
        this.zzeqdirector = zzeqdirector;
    }

    public String getZzdirectortel() {
        return zzdirectortel;
    }

    public void setZzdirectortel(String zzdirectortel) {
        this.zzdirectortel = zzdirectortel;
    }


    public String getZzeqoperator() {
        return zzeqoperator;
    }

    public void setZzeqoperator(String zzeqoperator) {
        this.zzeqoperator = zzeqoperator;
    }

    public String getZzoperatortel() {
        return zzoperatortel;
    }

    public void setZzoperatortel(String zzoperatortel) {
        this.zzoperatortel = zzoperatortel;
    }

    public String getSvrLongitude() {
        return svrLongitude;
    }

    public void setSvrLongitude(String svrLongitude) {
        this.svrLongitude = svrLongitude;
    }

    public String getSvrLatitude() {
        return svrLatitude;
    }

    public void setSvrLatitude(String svrLatitude) {
        this.svrLatitude = svrLatitude;
    }

    /**
     * 地图 - 开始
     */
    public String getTripModel() {
        return tripModel;
    }

    public void setTripModel(String tripModel) {
        this.tripModel = tripModel;
    }

    public String getNavStartTime() {
        return navStartTime;
    }

    public void setNavStartTime(String navStartTime) {
        this.navStartTime = navStartTime;
    }

    public String getNavEndTime() {
        return navEndTime;
    }

    public void setNavEndTime(String navEndTime) {
        this.navEndTime = navEndTime;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }
    /**
     * 地图 - 结束
     */
    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }
    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkTypePrompt() {
        return workTypePrompt;
    }

    public void setWorkTypePrompt(String workTypePrompt) {
        this.workTypePrompt = workTypePrompt;
    }

    public String getWorkDescribe() {
        return workDescribe;
    }

    public void setWorkDescribe(String workDescribe) {
        this.workDescribe = workDescribe;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }
}
