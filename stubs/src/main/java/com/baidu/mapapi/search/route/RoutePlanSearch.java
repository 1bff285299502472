/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): route search. With no road
 * network here, the driving route found is the straight line from start to end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        int distance = (int) DistanceUtil.getDistance(from, to);
        listener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(Arrays.asList(from, to), distance))));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
