/*
 * Stand-in for the Baidu search SDK's GeoCoder (Baidu's server, not served): answers from Android's
 * Geocoder, on the main thread as the SDK does. An address not found gives RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<Address> near = near(geocoder(), option.location);
        Address a = near.isEmpty() ? null : near.get(0);
        if (a == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = a.getAdminArea();
            result.addressDetail.city = a.getLocality();
            result.addressDetail.district = a.getSubLocality();
            result.addressDetail.street = a.getThoroughfare();
            result.poiList = new ArrayList<>();
            for (Address n : near) {
                PoiInfo poi = new PoiInfo();
                poi.name = n.getFeatureName();
                poi.address = n.getMaxAddressLineIndex() >= 0 ? n.getAddressLine(0) : null;
                poi.province = n.getAdminArea();
                poi.city = n.getLocality();
                poi.location = n.hasLatitude() ? new LatLng(n.getLatitude(), n.getLongitude()) : option.location;
                result.poiList.add(poi);
            }
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        result.address = option.address;
        Address a = first(geocoder(), (option.city == null ? "" : option.city) + option.address);
        if (a == null || !a.hasLatitude()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(a.getLatitude(), a.getLongitude());
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static Geocoder geocoder;

    /** The device's geocoder, one for the app (its answers are the device's to give). */
    public static synchronized Geocoder geocoder() {
        if (geocoder == null) {
            geocoder = new Geocoder(SDKInitializer.getContext(), Locale.CHINA);
        }
        return geocoder;
    }

    /** The places Android's Geocoder gives near a point, nearest first (none when it has no answer). */
    static List<Address> near(Geocoder geocoder, LatLng point) {
        try {
            List<Address> list = point == null ? null : geocoder.getFromLocation(point.latitude, point.longitude, 10);
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The first address Android's Geocoder gives for a name, or null. */
    static Address first(Geocoder geocoder, String name) {
        try {
            List<Address> list = geocoder.getFromLocationName(name, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
