/*
 * Plain carrier for one location reading: public mutable fields hold coordinates, address text, a
 * description, accuracy and direction, and the single constructor fills every one of them.
 */
package com.selbelia.crm.transparentService.ui.event;

public class LocationEvent {
    public double latitude;
    public double longitude;
    public String address;
    public String describe;
    public float accuracy;
    public float direction;

    public LocationEvent(double latitude, double longitude, String address, String describe, float accuracy, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.describe = describe;
        this.accuracy = accuracy;
        this.direction = direction;
    }
}
