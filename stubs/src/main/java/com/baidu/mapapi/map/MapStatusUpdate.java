/* Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change of centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus from) {
        return new MapStatus(target != null ? target : from.target, zoom != null ? zoom : from.zoom);
    }
}
