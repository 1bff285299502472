/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a route: its points and length in
 * metres.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    private final List<LatLng> points;
    private final int distance;

    protected RouteLine(List<LatLng> points, int distance) {
        this.points = points;
        this.distance = distance;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getDistance() {
        return distance;
    }
}
