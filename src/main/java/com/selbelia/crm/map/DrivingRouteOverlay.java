package com.selbelia.crm.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route on the map: its line, and markers at its start and end.
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null || mRouteLine.getPoints().isEmpty()) {
            return options;
        }
        List<LatLng> points = mRouteLine.getPoints();
        options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker() != null ? getStartMarker()
                : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
        options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker() != null ? getTerminalMarker()
                : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
        options.add(new PolylineOptions().points(points).width(10).color(0xAA1E5BA8));
        return options;
    }

    /** The start's picture; null for the default one. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end's picture; null for the default one. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
