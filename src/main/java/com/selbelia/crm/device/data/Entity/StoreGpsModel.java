package com.selbelia.crm.device.data.Entity;

/**
 * A fixed place shown on the device map (res/raw/devicegpsdata): its name, the agent it belongs to,
 * its kind (1 warehouse, 2 service point, 3 park, other 6S shop) and position.
 */
public class StoreGpsModel {
    private String name;
    private String agent;
    private int type;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getAgent() {
        return agent;
    }

    public int getType() {
        return type;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
