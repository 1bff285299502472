package com.selbelia.crm.transparentService.ui.model;

import com.baidu.mapapi.model.LatLng;

/**
 * A place offered as the new destination: its name, full address and point.
 */
public class SearchLocation {
    public final String addressName;
    public final String address;
    public final LatLng point;

    public SearchLocation(String addressName, String address, LatLng point) {
        this.addressName = addressName;
        this.address = address;
        this.point = point;
    }
}
