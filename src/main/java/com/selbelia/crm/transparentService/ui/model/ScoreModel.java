/*
 * Maps one order's rating data from JSON through Gson's SerializedName keys: order and service
 * order numbers, a score for each stage of service, a parts grade, overall scores and a
 * collectTime field. Every value is a String with a getter and setter, so scores must be parsed
 * before any arithmetic.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务单据评分部分
 */
public class ScoreModel {

  //订单号
  @SerializedName("OBJECT_ID")
  String objectId;
  //服务单号
  @SerializedName("FWDDH")
  String serviceOrderId;
  //接收评分
  @SerializedName("ZJSPF")
  String receiveScore;
  //出发评分
  @SerializedName("ZCFPF")
  String setOutScore;
  //完工评分
  @SerializedName("ZWGPF")
  String finishedScore;
  //到达评分
  @SerializedName("ZDDPF")
  String arrivedScore;
  //配件等级
  @SerializedName("ZPJDB")
  String partsGrade;
  //服务总评
  @SerializedName("ZFWZPF")
  String totalScore;
  //付款日期
  @SerializedName("ZPJLYYS")
  String collectTime;
  //总评分
  @SerializedName("SATSCORE")
  String satScore;

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public String getServiceOrderId() {
    return serviceOrderId;
  }

  public void setServiceOrderId(String serviceOrderId) {
    this.serviceOrderId = serviceOrderId;
  }

  /**
   * Integer.parseInt and Double.parseDouble both throw when the key was missing and the field is
   * null, so check for null before parsing any score.
   */
  public String getReceiveScore() {
    return receiveScore;
  }

  public void setReceiveScore(String receiveScore) {
    this.receiveScore = receiveScore;
  }

  public String getSetOutScore() {
    return setOutScore;
  }

  public void setSetOutScore(String setOutScore) {
    this.setOutScore = setOutScore;
  }

  /**
   * Returns the ZPJLYYS value as a String, so any date handling must parse it in whatever format
   * the sender uses.
   */
  public String getCollectTime() {
    return collectTime;
  }

  public void setCollectTime(String collectTime) {
    this.collectTime = collectTime;
  }

  public String getArrivedScore() {
    return arrivedScore;
  }

  public void setArrivedScore(String arrivedScore) {
    this.arrivedScore = arrivedScore;
  }

  public String getFinishedScore() {
    return finishedScore;
  }

  public void setFinishedScore(String finishedScore) {
    this.finishedScore = finishedScore;
  }

  public String getPartsGrade() {
    return partsGrade;
  }

  public void setPartsGrade(String partsGrade) {
    this.partsGrade = partsGrade;
  }

  /**
   * totalScore binds ZFWZPF and satScore binds SATSCORE. These are separate keys, so reading one
   * never falls back to the other when it is null.
   */
  public String getTotalScore() {
    return totalScore;
  }

  public void setTotalScore(String totalScore) {
    this.totalScore = totalScore;
  }

  public String getSatScore() {
    return satScore;
  }

  public void setSatScore(String satScore) {
    this.satScore = satScore;
  }
}
