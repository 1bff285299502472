/*
 * Pairs a device id with its DeviceGps reading. Both start null and stay so until set, so readers
 * must null-check them.
 */
package com.selbelia.crm.order.model;

import java.io.Serializable;

public class DeviceLocationResponse implements Serializable {
    private DeviceGps propertyList = null;
    private String deviceId = null;

    public DeviceGps getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(DeviceGps propertyList) {
        this.propertyList = propertyList;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }


}
