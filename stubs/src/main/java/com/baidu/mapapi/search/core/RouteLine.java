/* Stand-in for the Baidu search SDK's RouteLine (not served): a planned route, its length in metres and time in seconds. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    protected List<LatLng> points;
    protected int distance;
    protected int duration;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /** The points the route runs through, start first. */
    public List<LatLng> getPoints() {
        return points;
    }
}
