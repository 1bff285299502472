/*
 * Stand-in for RongCloud IMKit's real-time location sharing (3D map). Sharing needs RongCloud's
 * servers, which are not here: joining reports the network error code 1.
 */
package io.rong.imkit.feature.location;

public class LocationDelegate3D {
    private static final LocationDelegate3D INSTANCE = new LocationDelegate3D();

    public static LocationDelegate3D getInstance() {
        return INSTANCE;
    }

    public int joinLocationSharing() {
        return 1;
    }
}
