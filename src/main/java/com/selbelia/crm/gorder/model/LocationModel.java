package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 地图上的一个地址: 经纬度, 地址文字, 坐标类型 (0 百度, 1 GPS, 2 火星), 所在城市和区县
 */
public class LocationModel implements Serializable {
    double lat;
    double lot;
    String address;
    int type;
    String city;
    String district;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLot() {
        return lot;
    }

    public void setLot(double lot) {
        this.lot = lot;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
