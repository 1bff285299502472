/*
 * Bundles a ServiceOverviewModel with a saved file path, a photo time, a save time and a dis
 * string as one Serializable record, with a getter and setter for each part.
 */
package com.selbelia.crm.transparentService.ui.model;

import java.io.Serializable;

public class OfflineArriModel implements Serializable {
  /**
   * Serializing this record also serializes a non-null value here, so its class must be
   * Serializable or writing fails with NotSerializableException.
   */
  ServiceOverviewModel serviceOverviewModel;
  String saveFilePath, saveTime, takePhotoTime, dis;

  /**
   * Takes takePhotoTime before saveTime, unlike the field order: new OfflineArriModel(m, p, "A",
   * "B", d) gives getTakePhotoTime() "A" and getSaveTime() "B".
   */
  public OfflineArriModel(ServiceOverviewModel serviceOverviewModel, String saveFilePath, String takePhotoTime, String saveTime, String dis) {
    this.serviceOverviewModel = serviceOverviewModel;
    this.saveFilePath = saveFilePath;
    this.saveTime = saveTime;
    this.takePhotoTime = takePhotoTime;
    this.dis = dis;
  }

  public ServiceOverviewModel getServiceOverviewModel() {
    return serviceOverviewModel;
  }

  public void setServiceOverviewModel(ServiceOverviewModel serviceOverviewModel) {
    this.serviceOverviewModel = serviceOverviewModel;
  }

  public String getSaveTime() {
    return saveTime;
  }

  public void setSaveTime(String saveTime) {
    this.saveTime = saveTime;
  }

  public String getSaveFilePath() {
    return saveFilePath;
  }

  public void setSaveFilePath(String saveFilePath) {
    this.saveFilePath = saveFilePath;
  }

  public String getTakePhotoTime() {
    return takePhotoTime;
  }

  public void setTakePhotoTime(String takePhotoTime) {
    this.takePhotoTime = takePhotoTime;
  }

  public String getDis() {
    return dis;
  }

  public void setDis(String dis) {
    this.dis = dis;
  }
}
