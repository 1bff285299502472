/*
 * Represents one service order as exchanged through Gson. Most fields bind to upper-case JSON keys
 * through SerializedName, covering the customer, device location, reporter and contact, status,
 * payment, discount, pending and app-order state. The fields updateStatus, failedReason and refuse
 * carry no annotation, so under Gson's default naming they are read and written under their own
 * Java names. Implementing Serializable lets a whole order travel through Java serialization. Each
 * field has a plain getter and setter, and toString adds nothing of its own.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务单据
 */
public class ServiceOrder implements Serializable {

  /**
   * Several Java names differ from their keys, for example bpId from SOLDTO, deviceId from
   * PRODUCT_ID and navStatus from ZZEAGLE_EYE_ID, so search by key when tracing server data.
   */
  @SerializedName("SOLDTO")
  private String bpId;
  @SerializedName("SOLDTO_NAME")
  private String bpName;
  @SerializedName("OBJECT_ID")
  private String orderId;
  @SerializedName("PROCESS_TYPE")
  private String orderType;
  @SerializedName("STATUS_TXT")
  private String orderStatusText;
  @SerializedName("UPDATE_TIME")
  private String updateTime;
  @SerializedName("PRODUCT_ID")
  private String deviceId;
  @SerializedName("ZZEAGLE_EYE_ID")
  private String navStatus;
  @SerializedName("ZZ_SRV_PER")
  private String reporterName;
  @SerializedName("ZZ_PERTEL")
  private String reporterTel;
  @SerializedName("ZZEQCONNECTOR")
  private String contactName;
  @SerializedName("ZZCONNECTORTEL")
  private String contactTel;
  @SerializedName("ZZEQUIP_REGIONA")
  private String deviceAddress;
  /**
   * Latitude and longitude arrive as Strings and must be parsed before use. A missing key leaves
   * null, which Double.parseDouble rejects with a NullPointerException.
   */
  @SerializedName("ZZEQUIPGPS_LATA")
  private String deviceLat;
  @SerializedName("ZZEQUIPGPS_LONGA")
  private String deviceLong;
  /**
   * orderStatus binds STATUS and orderStatusText binds STATUS_TXT. The two are filled
   * independently, and nothing here keeps them in step.
   */
  @SerializedName("STATUS")
  private String orderStatus;
  @SerializedName("PROCESS_TYPE_TXT")
  private String orderTypeDesc;
  @SerializedName("ZZEQUIPADRS_STAT")
  private String addressConfirmStatus;
  // 1-已拍照，0-未拍照
  private String updateStatus;
  @SerializedName("BDZT")
  private String bdzt;
  // 失败原因
  private String failedReason;
  // 1-已拒单，0-未拒单
  private String refuse;

  // 是否已付款 1-已付款，null-未付款
  @SerializedName("ZZDDYSK")
  private String isPay;
  //折扣
  @SerializedName("DISCT_AMT")
  private String disctAmt;
  //挂起状态
  @SerializedName("ZZPENDING_TYPE")
  private String pendingType;

  //是否APP工单
  // -2不是APP工单，-1是APP工单待响应，1是APP工单可移动，2是APP工单定位，3是APP工单已到场，3是APP工单 挂起
  @SerializedName("ZZIFAPPACT_ORD")
  private String isAppOrder;

  public String getBpName() {
    return bpName;
  }

  public void setBpName(String bpName) {
    this.bpName = bpName;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public String getOrderType() {
    return orderType;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public String getOrderStatusText() {
    return orderStatusText;
  }

  public void setOrderStatusText(String orderStatusText) {
    this.orderStatusText = orderStatusText;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceAddress() {
    return deviceAddress;
  }

  public String getBpId() {
    return bpId;
  }

  public void setBpId(String bpId) {
    this.bpId = bpId;
  }

  public void setDeviceAddress(String deviceAddress) {
    this.deviceAddress = deviceAddress;
  }

  public String getDeviceLong() {
    return deviceLong;
  }

  public void setDeviceLong(String deviceLong) {
    this.deviceLong = deviceLong;
  }

  public String getDeviceLat() {
    return deviceLat;
  }

  public void setDeviceLat(String deviceLat) {
    this.deviceLat = deviceLat;
  }

  public String getOrderStatus() {
    return orderStatus;
  }

  public void setOrderStatus(String orderStatus) {
    this.orderStatus = orderStatus;
  }

  public String getOrderTypeDesc() {
    return orderTypeDesc;
  }

  public void setOrderTypeDesc(String orderTypeDesc) {
    this.orderTypeDesc = orderTypeDesc;
  }

  public String getAddressConfirmStatus() {
    return addressConfirmStatus;
  }

  public void setAddressConfirmStatus(String addressConfirmStatus) {
    this.addressConfirmStatus = addressConfirmStatus;
  }

  public String getReporterName() {
    return reporterName;
  }

  public void setReporterName(String reporterName) {
    this.reporterName = reporterName;
  }

  public String getReporterTel() {
    return reporterTel;
  }

  public void setReporterTel(String reporterTel) {
    this.reporterTel = reporterTel;
  }

  public String getNavStatus() {
    return navStatus;
  }

  public void setNavStatus(String navStatus) {
    this.navStatus = navStatus;
  }

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public String getContactTel() {
    return contactTel;
  }

  public void setContactTel(String contactTel) {
    this.contactTel = contactTel;
  }

  public String getBdzt() {
    return bdzt;
  }

  public void setBdzt(String bdzt) {
    this.bdzt = bdzt;
  }

  /**
   * Delegates to Object.toString, so logging an order prints the class name and an identity hash
   * code, not any field values.
   */
  @Override
  public String toString() {
    return super.toString();
  }

  public String getFailedReason() {
    return failedReason;
  }

  public void setFailedReason(String failedReason) {
    this.failedReason = failedReason;
  }

  /**
   * Returns null until set, since the field has no initial value. Comparing with "1".equals(...)
   * makes a null read the same as not photographed.
   */
  public String getUpdateStatus() {
    return updateStatus;
  }

  public void setUpdateStatus(String updateStatus) {
    this.updateStatus = updateStatus;
  }

  /**
   * Per the field comment, only "1" means paid and null means unpaid, so test with
   * "1".equals(getIsPay()), which also handles null without throwing.
   */
  public String getIsPay() {
    return isPay;
  }

  public void setIsPay(String isPay) {
    this.isPay = isPay;
  }

  /**
   * The discount amount stays a String. Check for null first, then convert with BigDecimal or a
   * parse call before any arithmetic.
   */
  public String getDisctAmt() {
    return disctAmt;
  }

  public void setDisctAmt(String disctAmt) {
    this.disctAmt = disctAmt;
  }

  public String getPendingType() {
    return pendingType;
  }

  public void setPendingType(String pendingType) {
    this.pendingType = pendingType;
  }

  public String getRefuse() {
    return refuse;
  }

  public void setRefuse(String refuse) {
    this.refuse = refuse;
  }

  /**
   * Values are signed strings such as "-2" and "-1", so comparisons must match the text exactly,
   * including the minus sign. Integer.parseInt also works but throws on null.
   */
  public String getIsAppOrder() {
    return isAppOrder;
  }

  public void setIsAppOrder(String isAppOrder) {
    this.isAppOrder = isAppOrder;
  }
}
