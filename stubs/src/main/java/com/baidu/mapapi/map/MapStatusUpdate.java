/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): a move of the map's view:
 * its new centre and zoom level, or the box it must show.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    static MapStatusUpdate of(LatLngBounds bounds) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? 18 : (float) Math.max(3, Math.min(21, Math.log(360 / span) / Math.log(2)));
        return new MapStatusUpdate(bounds.getCenter(), zoom);
    }
}
