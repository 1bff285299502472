/* Stand-in for the Baidu search SDK's DrivingRouteLine (not served): a route for a car. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(List<LatLng> points, int distance, int duration) {
        this.points = points;
        this.distance = distance;
        this.duration = duration;
    }
}
