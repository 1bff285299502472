/*
 * Stand-in for RongCloud IMKit's location feature manager: the map in use is the 2D one.
 */
package io.rong.imkit.feature.location;

public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public enum MapMode {
        Map_2D, Map_3D
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public MapMode getMapMode() {
        return MapMode.Map_2D;
    }
}
