/*
 * Describes one photo attachment as Gson maps it to or from JSON: identifiers, file name and URL,
 * where and when the photo was taken and how it was obtained. Implementing Serializable lets a
 * whole instance pass through Java serialization. All nine fields are Strings, each with a getter
 * and setter pair.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 照片会话
 */
public class PhotoModel implements Serializable {

  //图档GUID
  @SerializedName("GUID")
  private String guid;
  //图档编号
  @SerializedName("ZZATTCH_TYPE")
  private String zzattchType;
  //图档文件名
  @SerializedName("ZZATTACH_NAME")
  private String zzattachName;
  //图档路劲
  @SerializedName("PHOTO_URL")
  private String photoUrl;
  //照片拍照的位置-经度
  @SerializedName("PHOTO_GPS_LONG")
  private String photoGpsLong;
  //照片拍照的位置-纬度
  @SerializedName("PHOTO_GPS_LAT")
  private String photoGpsLat;
  //照片拍照的大区描述
  @SerializedName("PHOTO_REGION")
  private String photoRegion;
  //照片拍照的时间
  @SerializedName("PHOTO_TIMSTAMP")
  private String photoTimstamp;
  //照片获取的模式，传拍照 G 还是从相册 A
  @SerializedName("MODE")
  private String mode;


  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public String getZzattchType() {
    return zzattchType;
  }

  public void setZzattchType(String zzattchType) {
    this.zzattchType = zzattchType;
  }

  public String getZzattachName() {
    return zzattachName;
  }

  public void setZzattachName(String zzattachName) {
    this.zzattachName = zzattachName;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  /**
   * Coordinates stay as text exactly as received. Convert them with Double.parseDouble before any
   * map or distance math. Expect null when the JSON lacked PHOTO_GPS_LONG or PHOTO_GPS_LAT, and
   * Double.parseDouble throws on null.
   */
  public String getPhotoGpsLong() {
    return photoGpsLong;
  }

  public void setPhotoGpsLong(String photoGpsLong) {
    this.photoGpsLong = photoGpsLong;
  }

  public String getPhotoGpsLat() {
    return photoGpsLat;
  }

  public void setPhotoGpsLat(String photoGpsLat) {
    this.photoGpsLat = photoGpsLat;
  }

  public String getPhotoRegion() {
    return photoRegion;
  }

  public void setPhotoRegion(String photoRegion) {
    this.photoRegion = photoRegion;
  }

  public String getPhotoTimstamp() {
    return photoTimstamp;
  }

  public void setPhotoTimstamp(String photoTimstamp) {
    this.photoTimstamp = photoTimstamp;
  }

  /**
   * Returns the raw MODE string. Any check against the two documented codes must be a string
   * comparison, and other values pass through unchanged.
   */
  public String getMode() {
    return mode;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }
}
