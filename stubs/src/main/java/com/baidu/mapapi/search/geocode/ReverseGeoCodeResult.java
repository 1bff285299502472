/* Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served): the address found for a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address;
    AddressComponent addressDetail;
    List<PoiInfo> poiList;

    /** The places near the point, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /** The description of the surroundings; this stand-in has none. */
    public String getSematicDescription() {
        return "";
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }
}
