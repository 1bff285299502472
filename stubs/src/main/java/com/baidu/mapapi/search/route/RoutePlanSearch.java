/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (Baidu's route server, not served): a driving
 * search answers, on the main thread, one route straight from start to end, its length the
 * great-circle distance and its time that length at 40 km/h. A missing end gives RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;

public class RoutePlanSearch {
    /** Metres per second of the stand-in's car (40 km/h). */
    static final double SPEED = 40 / 3.6;
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(option.from.location, option.to.location));
            result.routeLines.add(new DrivingRouteLine(Arrays.asList(option.from.location, option.to.location),
                    distance, (int) Math.round(distance / SPEED)));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
