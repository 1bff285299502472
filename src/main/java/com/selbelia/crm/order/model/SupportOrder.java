/*
 * Holds one support work order as plain text fields, read from and written to JSON by Gson, which
 * matches each upper-case key in @SerializedName to the field beneath it whatever the Java name
 * is. Every field is a String, including coordinates, times, distance and ratio, so no parsing or
 * range check happens here. Two methods compare instances and split identity from content:
 * isEqualOrder decides whether two objects are the same order by their service and support order
 * ids, and isDiff reports whether status, customer latitude, customer longitude or destination
 * address changed between them. The class is Serializable and Cloneable so whole copies can be
 * made.
 */
package com.selbelia.crm.order.model;

import com.google.gson.annotations.SerializedName;
import com.prilanor.test.TestObject;

import java.io.Serializable;

public class SupportOrder implements Cloneable, Serializable {
    //支持工程师调试员相关属性
    @SerializedName("ZZSUPP_TYPE")
    private String supportType;//支持工游类型
    @SerializedName("TEC_BP_TEL")
    private String supportUserTel;//被支持工程师的手机号
    @SerializedName("PROCESS_TYPE")
    private String supportOrderType;//工单类型
    @SerializedName("PROCESS_TYPE_T")
    private String supportOrderTypeT;//工单类型文档
    /**
     * Customer coordinates stay as text straight from the JSON, so isDiff compares them character
     * by character: "28.2" and "28.20" count as different values.
     */
    @SerializedName("ZZEQUIPGPS_LAT_B")
    @TestObject({"28.204844", "28.212222"})
    private String svrLatitude; //客户纬度
    @SerializedName("ZZEQUIPGPSLONG_B")
    @TestObject({"113.0846", "113.1846"})
    private String svrLongitude; //客户经度
    @SerializedName("ZZTRIP_MODE")
    @TestObject("01")
    private String tripModel; //交通方式
    /**
     * Both navigation times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    @SerializedName("ZSTARTTIME")
    @TestObject("2021-09-16 18:44:12")
    String navStartTime;//开始导航Time
    @SerializedName("ZARRITIME")
    @TestObject("2021-09-17 15:44:12")
    String navEndTime;//结束导航Time
    /**
     * The engineer's start and end coordinates arrive as four separate keys, one per axis and end
     * point, and nothing here checks that a start or end pair is complete.
     */
    @SerializedName("ZZENGGPS_LONGS")
    @TestObject({"113.0846", "113.1846"})
    private String startLongitude;
    @SerializedName("ZZENGGPS_LATS")
    @TestObject({"28.204844", "28.212222"})
    private String startLatitude;
    @SerializedName("ZZENGGPS_LONGA")
    @TestObject({"113.0846", "113.1846"})
    private String endLongitude;
    @SerializedName("ZZENGGPS_LATA")
    @TestObject({"28.204844", "28.212222"})
    private String endLatitude;
    /**
     * Kept as text with no numeric check; any conversion falls to the code that reads it.
     */
    @SerializedName("ZZRATIO_PER")
    private String supportOrderProportion;
    @SerializedName("SRV_BP_TEL")
    private String serverUserTel;//工程师服务的终端用户联系方式

    /**
     * Object.clone copies every field into a new instance without running a constructor, and
     * because the class implements Cloneable the declared exception is not raised here. All fields
     * are immutable Strings, so changing one copy through its setters never alters the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Together with serviceOrderId this forms the identity that isEqualOrder checks; neither id
     * takes part in isDiff.
     */
    @SerializedName("TEC_ID")
    String supportOrderId;      //工单支持编码

    @SerializedName("SRV_ID")
    String serviceOrderId;      //服务订单

    /**
     * One of the four fields isDiff watches, compared as an exact string.
     */
    @SerializedName("DESTINATION")
    String serviceAddress;      //服务地址

    /**
     * Status is watched by isDiff, but statusPrompt below is not, so a change only in the prompt
     * text is not reported as a difference.
     */
    @SerializedName("STATUS")
    @TestObject("E0004")
    String status;              //订单状态

    @SerializedName("STATUS_T")
    @TestObject("待接收")
    String statusPrompt;        //状态提示

    @SerializedName("EQUIPMENT_ID")
    String deviceId;            //设备id

    @SerializedName("CUST_NO")
    String customerNumber;      //客户编号

    @SerializedName("CUST_NAME")
    String customerName;        //客户名称

    @SerializedName("SRV_BP")
    String serviceEngineerBPId; //服务工程师

    @SerializedName("SRV_BP_T")
    String serviceEngineerBPIdText;  //服务工程师显示

    @SerializedName("TEC_BP")
    String supportEngineerBPId;   //支持工程师

    @SerializedName("TEC_BP_T")
    String supportEngineerBPIdText;   //支持工程师显示

    @SerializedName("TEXT_Z013")
    String text_z013;   //相关故障代码

    @SerializedName("TEXT_Z014")
    String text_z014;  //系统配置

    @SerializedName("TEXT_Z027")
    String text_z027;  //驾驶员

    @SerializedName("ZZOVUNITDRIVE")
    String zzovunitdrive;    //电瓶电压（关闭此字段）

    @SerializedName("ZZOVUNITTIME")
    String zzovunittime;   //电瓶电流（关闭此字段）



    /**
     * Not among the fields isDiff checks, so a new distance alone does not count as a change.
     */
    @SerializedName("ZZGPS_DISTANCE")
    String serviceDistance;      //距离

    @SerializedName("TEC_DES")
    String tec_des;      //故障说明

    @SerializedName("ZZEQCONNECTOR")
    String zzeqconnector;      //设备提供人

    @SerializedName("ZZCONNECTORTEL")
    String connectorTel;      //设备提供人-手机

    @SerializedName("ZZEQDIRECTOR")
    String zzeqdirector;      //设备负责人

    @SerializedName("ZZDIRECTORTEL")
    String zzdirectortel;      //设备负责人-手机

    @SerializedName("ZZEQOPERATOR")
    String zzeqoperator;      //设备操作手

    @SerializedName("ZZOPERATORTEL")
    String zzoperatortel;      //设备操作手手机号码


    /**
     * Returns false at once for a null argument, otherwise requires both the service order id and
     * the support order id to match exactly. The argument's ids have equals called on them, so
     * they must be non-null, while a null id on this object simply yields false. Example: this
     * holds "S1"/"T1" and the argument "S1"/"T2"; the service ids match, the support ids do not,
     * so the result is false.
     */
    public boolean isEqualOrder(SupportOrder order) {
        return order != null && order.getServiceOrderId().equals(serviceOrderId) &&
                order.getSupportOrderId().equals(supportOrderId);
    }

    /**
     * Returns true as soon as status, customer latitude, customer longitude or service address
     * differs, testing them in that order; each null check comes before its equals, so equals is
     * never called on a null value. A null on the argument's side counts as a change even when
     * this object also holds null, so two orders both lacking a status still report true. The
     * argument itself must be non-null. Example: both statuses "A", latitudes "28.2" and "28.3"
     * gives true at the second pair.
     */
    public boolean isDiff(SupportOrder order) {
        return order.getStatus() == null || !order.getStatus().equals(status) ||
                order.getSvrLatitude() == null || !order.getSvrLatitude().equals(svrLatitude) ||
                order.getSvrLongitude() == null || !order.getSvrLongitude().equals(svrLongitude) ||
                order.getServiceAddress() == null || !order.getServiceAddress().equals(serviceAddress);
    }


    /**
     * This getter and getServiceOrderId below are what isEqualOrder calls on the other order.
     */
    public String getSupportOrderId() {
        return supportOrderId;
    }

    public void setSupportOrderId(String supportOrderId) {
        this.supportOrderId = supportOrderId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Called by isDiff on the other order, as are the latitude, longitude and address getters.
     */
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

    /**
     * isDiff reads the other order's customer coordinates through this getter and getSvrLatitude,
     * so overriding them would change what counts as a difference.
     */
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

    /**
     * The start and end coordinate accessors only store and return text and play no part in either
     * comparison method.
     */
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

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getServerUserTel() {
        return serverUserTel;
    }

    public void setServerUserTel(String serverUserTel) {
        this.serverUserTel = serverUserTel;
    }

    public String getSupportUserTel() {
        return supportUserTel;
    }

    public void setSupportUserTel(String supportUserTel) {
        this.supportUserTel = supportUserTel;
    }

    public String getSupportOrderType() {
        return supportOrderType;
    }

    public void setSupportOrderType(String supportOrderType) {
        this.supportOrderType = supportOrderType;
    }

    public String getSupportOrderTypeT() {
        return supportOrderTypeT;
    }

    public void setSupportOrderTypeT(String supportOrderTypeT) {
        this.supportOrderTypeT = supportOrderTypeT;
    }

    public void setSupportOrderProportion(String supportOrderProportion) {
        this.supportOrderProportion = supportOrderProportion;
    }

    public String getSupportOrderProportion() {
        return supportOrderProportion;
    }
}
