package com.selbelia.crm.index.bean;

/**
 * The engineer's latest known position: latestLocation is a JSON point (latitude, longitude),
 * locationType "1" a phone fix, else the service car's.
 */
public class EngineerLocationData {
    private String latestLocation;
    private String locationAddress;
    private String locationType;
    private String modifyTime;

    public String getLatestLocation() {
        return latestLocation;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
