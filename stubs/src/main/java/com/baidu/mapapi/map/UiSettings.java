/* Stand-in for the Baidu map SDK's UiSettings (not served): which gestures and controls the map offers. */
package com.baidu.mapapi.map;

public class UiSettings {
    boolean zoomGesturesEnabled = true;
    boolean compassEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
