package com.selbelia.crm.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone's position from the Baidu location SDK: the latest fix is kept here, handed to the one
 * LocationUpdateListener set, and posted as a LocationEvent.
 */
public class LocationUtils implements BDLocationListener {
    public static LocationUtils instance;
    private final LocationClient client;
    private BDLocation location;
    private LocationUpdateListener listener;

    private LocationUtils(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(this);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    public static LocationUtils getInstance() {
        return getInstance(ApplicationUtils.getCurApplication());
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }

    public void setListener(LocationUpdateListener listener) {
        this.listener = listener;
        if (listener != null && location != null) {
            listener.onLocationUpdated(location);
        }
    }

    public LocationUpdateListener getListener() {
        return listener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation.getLatitude() == Double.MIN_VALUE) {
            // a failed fix: the SDK reports Double.MIN_VALUE as its position
            if (listener != null) {
                listener.onLocationUpdatedError("location failed: " + bdLocation.getLocType());
            }
            return;
        }
        location = bdLocation;
        if (listener != null) {
            listener.onLocationUpdated(bdLocation);
        }
        EventBus.getDefault().post(new LocationEvent(getLatitude(), getLongitude(), getAddress(), getDescribe(),
                getAccuracy(), getDirection()));
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public String getAddress() {
        return location == null || location.getAddrStr() == null ? "" : location.getAddrStr();
    }

    public String getCity() {
        return location == null || location.getCity() == null ? "" : location.getCity();
    }

    public String getDescribe() {
        return location == null || location.getLocationDescribe() == null ? "" : location.getLocationDescribe();
    }

    public float getAccuracy() {
        return location == null ? 0 : location.getRadius();
    }

    public float getDirection() {
        return location == null ? 0 : location.getDirection();
    }

    /** Told of every new position, and of each fix that failed. */
    public interface LocationUpdateListener {
        void onLocationUpdated(BDLocation location);

        void onLocationUpdatedError(String err);
    }
}
