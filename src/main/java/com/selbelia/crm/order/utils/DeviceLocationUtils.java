/*
 * Fetches a device's GPS position from the server and reports it through DeviceLocationNotify. It
 * also reports the distance between the device and the phone. getDeviceGps splits a
 * comma-separated coordinate pair, notifies the point and, when needReverse is set, asks
 * DuGeoCodeUtils for an address. It then computes the distance if the phone's own location is in
 * China. The first constructor makes this object the geocode listener; the second sends geocode
 * results to a caller's listener.
 */
package com.selbelia.crm.order.utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.order.model.DeviceLocationResponse;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;

public class DeviceLocationUtils extends BaseGeoCodeListener {
    DeviceLocationNotify mDeviceLocationNotify;
    private DuGeoCodeUtils mDuGeoCodeUtils;
    /**
     * When false, mDuGeoCodeUtils stays null and getDeviceGps skips reverse geocoding.
     */
    boolean needReverse;
    public DeviceLocationUtils(boolean needReverse, DeviceLocationNotify deviceLocationNotify) {
        this.needReverse = needReverse;
        if (needReverse) {
            mDuGeoCodeUtils = new DuGeoCodeUtils();
            mDuGeoCodeUtils.setGeoCodeListener(this);
        }
        mDeviceLocationNotify = deviceLocationNotify;
    }
    public DeviceLocationUtils(BaseGeoCodeListener baseGeoCodeListener, DeviceLocationNotify deviceLocationNotify) {
        needReverse = true;
        mDuGeoCodeUtils = new DuGeoCodeUtils();
        mDuGeoCodeUtils.setGeoCodeListener(baseGeoCodeListener);
        mDeviceLocationNotify = deviceLocationNotify;
    }


    public void changeShowEngineerDeviceDistance(LatLng engineerPoint, LocationEvent model) {
        // engineerPoint goes in as the first point and the event's coordinates as the second, the
        // one checked against China.
        changeShowEngineerDeviceDistance(engineerPoint, new LatLng(model.latitude, model.longitude));
    }
    /**
     * Returns silently if either point is null or the second lies outside China. The distance is
     * DistanceUtil metres divided by 1000, so 2500 m becomes 2.5 before NumberUtils.doubleNum.
     */
    public void changeShowEngineerDeviceDistance(LatLng point, LatLng engineerPoint) {
        if (point == null || engineerPoint == null) {
            return;
        }
        LatLng myPoint = new LatLng(engineerPoint.latitude, engineerPoint.longitude);
        if (!TrackUtils.inChina(engineerPoint.latitude, engineerPoint.longitude)
                || !TrackUtils.inChina(myPoint.latitude, myPoint.longitude)) {
            return;
        }
        double distance = DistanceUtil.getDistance(point, myPoint) / 1000;
        if (mDeviceLocationNotify != null) {
            mDeviceLocationNotify.notifyDis(NumberUtils.doubleNum(distance));
        }
    }

    public void getDeviceGps(String deviceId) {
        // A null or empty id returns before any request is sent.
        if(TextUtils.isEmpty(deviceId)) return;
        ApiRfcRequest.getNewRootGps(deviceId, new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
            @Override
            protected void notifySuccess(DeviceLocationResponse response) {
                super.notifySuccess(response);
                if (response.getPropertyList() != null) {
                    String deviceGPS = response.getPropertyList().getGeoLocation();
                    // A missing value or one with no comma stops here before splitting.
                    if(TextUtils.isEmpty(deviceGPS) || !deviceGPS.contains(",")) return;
                    String[] latlng = response.getPropertyList().getGeoLocation().split(",");
                    LatLng point = TrackUtils.getPointByString(latlng[0], latlng[1]);
                    // Geocoding and the distance below run only when a listener is set and the
                    // point parsed.
                    if (mDeviceLocationNotify != null && point != null) {
                        mDeviceLocationNotify.notifyLocation(point,response.getPropertyList().getGpsUploadTime());
                        if (point != null  && needReverse) {
                            mDuGeoCodeUtils.reverseGeoCode(latlng[0], latlng[1]);
                        }
                        // The device point comes first; the phone's LocationUtils position is
                        // second and is checked against China again.
                        if (TrackUtils.selfLocationInChina()) {
                            changeShowEngineerDeviceDistance(point, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
                        }
                    }
                }
            }
        });
    }
    public interface DeviceLocationNotify {
        void notifyLocation(LatLng latLng, String time);

        void notifyDis(double dis);
    }
}
