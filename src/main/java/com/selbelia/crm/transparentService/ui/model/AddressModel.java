/*
 * Holds one resolved place as public, mutable fields: a short address, a detail address, and its
 * latitude and longitude, all set once by the constructor.
 */
package com.selbelia.crm.transparentService.ui.model;

/**
 * 高德地图地址
 */
public class AddressModel {
  public String address;
  public String detailAddress;
  public double latitude;
  public double longitude;

  public AddressModel(String address, String detailAddress, double latitude, double longitude) {
    this.address = address;
    this.detailAddress = detailAddress;
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
