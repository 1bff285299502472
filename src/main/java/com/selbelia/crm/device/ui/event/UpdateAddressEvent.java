package com.selbelia.crm.device.ui.event;

import com.baidu.mapapi.model.LatLng;
import com.selbelia.crm.device.data.Entity.StoreGpsModel;
import com.selbelia.crm.device.data.Model.Device;

/**
 * Bundles a coordinate, its resolved address, and the Device and StoreGpsModel it relates to in
 * public fields set by the constructor; nothing is checked, so any of them may be null.
 */
public class UpdateAddressEvent {
    public Device device;
    public StoreGpsModel storeGpsModel;
    public LatLng latLng;
    public String address;

    public UpdateAddressEvent(LatLng latLng, Device device, StoreGpsModel storeGpsModel, String address){
        this.device = device;
        this.storeGpsModel = storeGpsModel;
        this.latLng = latLng;
        this.address = address;
    }
}
