/*
 * Stand-in for the Baidu location SDK's LocationClient (native SDK and Baidu's servers can't run
 * here). start() reports the device's last known position from Android's LocationManager (GPS,
 * then network; what a test sets there), with the address from Android's Geocoder when it has one,
 * to the registered listeners on the main thread, and again every scan span of the option (1000 ms
 * or more; less locates once) until stop(). No fix, no report. The reports are main-looper tasks,
 * so they run as the looper's clock advances and end with the looper.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    /** One fix to the listeners, the next one a scan span later. */
    private void report() {
        BDLocation location = locate();
        if (location != null) {
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
        if (started && option.scanSpan >= 1000) {
            main.postDelayed(report, option.scanSpan);
        }
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (fix == null && manager != null) {
                    fix = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (fix == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        location.setDirection(fix.getBearing());
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setAddrStr(a.getAddressLine(0));
                    location.setProvince(a.getAdminArea());
                    location.setCity(a.getLocality());
                    location.setDistrict(a.getSubLocality());
                    location.setStreet(a.getThoroughfare());
                    location.setLocationDescribe(a.getFeatureName());
                }
            } catch (Exception e) {
                // no geocoder here: a position without an address
            }
        }
        return location;
    }
}
