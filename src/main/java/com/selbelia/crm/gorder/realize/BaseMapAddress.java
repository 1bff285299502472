/*
 * Converts a LocationModel's stored coordinates into a Baidu-map LatLng, keyed on the model's
 * coordinate type.
 */
package com.selbelia.crm.gorder.realize;

import com.baidu.mapapi.model.LatLng;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.gorder.interf.IMapAddress;
import com.selbelia.crm.gorder.model.LocationModel;

public abstract class BaseMapAddress implements IMapAddress {

    public LatLng getLatLng(LocationModel locationModel) {
        LatLng latLng = new LatLng(locationModel.getLat(), locationModel.getLot());
        // Type 1 is WGS-84 GPS and type 2 is GCJ-02; both are converted, and any other type, such
        // as 0, is passed through unchanged.
        switch (locationModel.getType()) {
            case 1: //GPS
                // The conversion helper takes longitude first and returns the converted LatLng.
                latLng = DuMapUtils.changeWgsToBd(latLng.longitude, latLng.latitude);  //传入GPS为wgs84 进行转换
                break;
            case 2://火星
                double[] araay = DuMapUtils.gcj02toBd09(latLng.longitude, latLng.latitude);
                // The returned array holds longitude at index 0 and latitude at index 1, so the
                // order is swapped back for the LatLng constructor.
                latLng = new LatLng(araay[1], araay[0]);
                break;
        }
        return latLng;
    }
}
