package com.selbelia.crm.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;

import java.util.List;

/**
 * Markers, info windows and the map's view on the order maps.
 */
public class InfoWindowAndMarker {
    private static final float DEFAULT_ZOOM = 15;

    /** Fills an info window's view. */
    public interface SetInfoLayout {
        void setInfoLayout(View view);
    }

    /** Centres the map on center, zoomed out to show the other (non-null) points too. */
    public static void moveCenter(BaiduMap map, LatLng center, LatLng... others) {
        if (map == null || center == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(center);
        boolean more = false;
        for (LatLng point : others) {
            if (point != null) {
                builder.include(point);
                more = true;
            }
        }
        map.animateMapStatus(more ? MapStatusUpdateFactory.newLatLngBounds(builder.build())
                : MapStatusUpdateFactory.newLatLngZoom(center, DEFAULT_ZOOM));
    }

    /** Shows the user's new position. */
    public static void changeMyLocation(BaiduMap map, LocationEvent event) {
        if (map == null || event == null) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setMyLocationData(new MyLocationData.Builder().accuracy(event.accuracy).direction(event.direction)
                .latitude(event.latitude).longitude(event.longitude).build());
    }

    public static OverlayOptions getOverlayOption(int resId, LatLng latLng) {
        return new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(resId));
    }

    /** A marker whose picture is a vector drawable (drawn into a bitmap). */
    public static OverlayOptions getVectorDrawableOverlayOption(int resId, LatLng latLng) {
        Drawable drawable = ApplicationUtils.getCurApplication().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    public static void addOverlayOptions2Map(BaiduMap map, List<OverlayOptions> options, LatLng... points) {
        addOverlayOptions2Map(map, options, true, points);
    }

    /** Replaces what the map shows by options; with isMove, the view then takes in the points. */
    public static void addOverlayOptions2Map(BaiduMap map, List<OverlayOptions> options, boolean isMove, LatLng... points) {
        if (map == null || options == null) {
            return;
        }
        map.clear();
        map.addOverlays(options);
        if (isMove) {
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) {
                    LatLng[] others = new LatLng[points.length - i - 1];
                    System.arraycopy(points, i + 1, others, 0, others.length);
                    moveCenter(map, points[i], others);
                    return;
                }
            }
        }
    }

    /** An info window of layoutId over latLng, yOffset pixels up or down, filled by setInfoLayout. */
    public static InfoWindow getInfoWindow(Context context, int layoutId, LatLng latLng, int yOffset, SetInfoLayout setInfoLayout) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        if (setInfoLayout != null) {
            setInfoLayout.setInfoLayout(view);
        }
        return new InfoWindow(view, latLng, yOffset);
    }
}
