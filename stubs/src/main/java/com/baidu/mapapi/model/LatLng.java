/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a point in BD-09
 * coordinates.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
