/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a driving route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(List<LatLng> points, int distance) {
        super(points, distance);
    }
}
