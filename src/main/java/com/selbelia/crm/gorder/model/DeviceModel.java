/*
 * Serializable device record made of eleven String fields, including deviceUUID, deviceName,
 * deviceLot, deviceLat and deviceAddress. Each field has a getter and a setter, and no value is
 * checked.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceModel implements Serializable {
    /**
     * Coordinates, work length and mileage are kept as text, so callers must parse them and handle
     * null or non-numeric values.
     */
    private String deviceUUID;
    private String equipmentType;
    private String deviceName;
    private String customerUnit;
    private String zsrvAgtdesc;
    private String lengthOfWork;
    private String workMileage;
    private String deviceLot;
    private String deviceLat;
    private String deviceAddress;
    private String deviceAlias;

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCustomerUnit() {
        return customerUnit;
    }

    public void setCustomerUnit(String customerUnit) {
        this.customerUnit = customerUnit;
    }

    public String getZsrvAgtdesc() {
        return zsrvAgtdesc;
    }

    public void setZsrvAgtdesc(String zsrvAgtdesc) {
        this.zsrvAgtdesc = zsrvAgtdesc;
    }

    public String getLengthOfWork() {
        return lengthOfWork;
    }

    public void setLengthOfWork(String lengthOfWork) {
        this.lengthOfWork = lengthOfWork;
    }

    public String getWorkMileage() {
        return workMileage;
    }

    public void setWorkMileage(String workMileage) {
        this.workMileage = workMileage;
    }

    public String getDeviceLot() {
        return deviceLot;
    }

    public void setDeviceLot(String deviceLot) {
        this.deviceLot = deviceLot;
    }

    public String getDeviceLat() {
        return deviceLat;
    }

    public void setDeviceLat(String deviceLat) {
        this.deviceLat = deviceLat;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    /**
     * These static constants, 0 and 1, belong to the class rather than to an instance, so they are
     * not written when a DeviceModel is serialized.
     */
    public final static int SELECT_INSTANCE =  0;
    public final static int SELECT_MANY =  1;
}
