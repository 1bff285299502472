/*
 * Stand-in for RongCloud IMKit's real-time location sharing (2D map). Sharing needs RongCloud's
 * servers, which are not here: joining reports the network error code 1.
 */
package io.rong.imkit.feature.location;

public class LocationDelegate2D {
    private static final LocationDelegate2D INSTANCE = new LocationDelegate2D();

    public static LocationDelegate2D getInstance() {
        return INSTANCE;
    }

    public int joinLocationSharing() {
        return 1;
    }
}
