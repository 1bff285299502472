/*
 * Maps one status record from JSON through Gson's SerializedName keys into String fields, which
 * are read and written through plain getters and setters. Every value, including flags and times,
 * stays a String. When Gson reads JSON that lacks a key, the matching field stays null. Callers
 * therefore compare against string literals and check for null rather than parsing.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fields have no access modifier, so other classes in this package can read or change them
 * directly without going through the setters.
 */
public class OnlineStatus {
  //单据ID
  @SerializedName("OBJECT_ID")
  String wellOrderId;
  //离线开关 0 为 打开 1为关闭
  @SerializedName("OFFLINE_S")
  String s;
  //离线提醒时间
  @SerializedName("OFFLINE_R")
  String r;
  //离线自动结单
  @SerializedName("OFFLINE_E")
  String e;
  //D_WELL_SRVID
  @SerializedName("D_WELL_SRVID")
  String wellSrvId;
  //SRVCAR_STAT 是否挂起
  @SerializedName("SRVCAR_STAT")
  String cs;
  //SRVCAR_R 挂起提醒时间
  @SerializedName("SRVCAR_R")
  String cr;
  //挂起自动结单时间
  @SerializedName("SRVCAR_T")
  String ct;
  //汽车钥匙编号
  @SerializedName("CAR_NUM")
  String carNum;
  //忙碌时间
  @SerializedName("BUSY_TIME")
  String busyTime;
  //不在线状态是否有工单 0无 1为有
  @SerializedName("DOWN_WELL")
  String downWell;
  //忙碌单据
  @SerializedName("BUSY_SRVID")
  String busyOrderId;
  //忙碌原因
  @SerializedName("BUSY_REASON")
  String busyReason;
  /**
   * Bound to the LINE_STAT key and exposed through getLineStat and setLineStat; this class does
   * not interpret its values.
   */
  @SerializedName("LINE_STAT")
  String lineStat;

  public String getLineStat() {
    return lineStat;
  }

  public void setLineStat(String lineStat) {
    this.lineStat = lineStat;
  }

  /**
   * Getters keep the short field names: getR, getS and getE return the OFFLINE_R, OFFLINE_S and
   * OFFLINE_E values, and getCs, getCr and getCt return the SRVCAR_STAT, SRVCAR_R and SRVCAR_T
   * values.
   */
  public String getR() {
    return r;
  }

  public void setR(String r) {
    this.r = r;
  }

  public String getS() {
    return s;
  }

  public void setS(String s) {
    this.s = s;
  }

  public String getE() {
    return e;
  }

  public void setE(String e) {
    this.e = e;
  }

  public String getCs() {
    return cs;
  }

  public void setCs(String cs) {
    this.cs = cs;
  }

  public String getCr() {
    return cr;
  }

  public void setCr(String cr) {
    this.cr = cr;
  }

  public String getCt() {
    return ct;
  }

  public void setCt(String ct) {
    this.ct = ct;
  }

  public String getCarNum() {
    return carNum;
  }

  public void setCarNum(String carNum) {
    this.carNum = carNum;
  }

  public String getBusyTime() {
    return busyTime;
  }

  public void setBusyTime(String busyTime) {
    this.busyTime = busyTime;
  }

  public String getWellSrvId() {
    return wellSrvId;
  }

  public void setWellSrvId(String wellSrvId) {
    this.wellSrvId = wellSrvId;
  }

  public String getWellOrderId() {
    return wellOrderId;
  }

  public void setWellOrderId(String wellOrderId) {
    this.wellOrderId = wellOrderId;
  }

  public String getDownWell() {
    return downWell;
  }

  public void setDownWell(String downWell) {
    this.downWell = downWell;
  }

  public String getBusyReason() {
    return busyReason;
  }

  public void setBusyReason(String busyReason) {
    this.busyReason = busyReason;
  }

  public String getBusyOrderId() {
    return busyOrderId;
  }

  public void setBusyOrderId(String busyOrderId) {
    this.busyOrderId = busyOrderId;
  }
}
