package com.selbelia.crm.transparentService.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.model.SortType;
import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws a recorded track on the map: the track itself in blue, the stretches that join it to the
 * start and the destination in grey, a marker at the first and the last point, and the view moved
 * to take in all of it.
 */
public class TraceUtil {
    private static final int TRACK_COLOR = 0xAA1E5BA8;
    private static final int COMPENSATE_COLOR = 0xAA9E9E9E;

    /** track in the given order (desc: newest point first); the two compensation legs as given. */
    public void drawHistoryTrack(BaiduMap map, List<LatLng> track, List<LatLng> toStart, List<LatLng> toEnd, SortType sortType) {
        map.clear();
        List<LatLng> points = new ArrayList<>(track == null ? new ArrayList<>() : track);
        if (sortType == SortType.desc) {
            Collections.reverse(points);
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        addLine(map, points, TRACK_COLOR, bounds);
        addLine(map, toStart, COMPENSATE_COLOR, bounds);
        addLine(map, toEnd, COMPENSATE_COLOR, bounds);
        if (!points.isEmpty()) {
            map.addOverlay(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_leave_address)));
            map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_arrived_address)));
        }
        LatLngBounds all = bounds.build();
        if (all != null) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(all));
        }
    }

    private static void addLine(BaiduMap map, List<LatLng> points, int color, LatLngBounds.Builder bounds) {
        if (points == null) {
            return;
        }
        for (LatLng point : points) {
            bounds.include(point);
        }
        // A polyline needs two points; a single point is only taken into the view.
        if (points.size() >= 2) {
            map.addOverlay(new PolylineOptions().points(points).width(10).color(color));
        }
    }
}
