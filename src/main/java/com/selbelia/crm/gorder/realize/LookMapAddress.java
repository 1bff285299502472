/*
 * Read-only map view for one address: init stores the map and model and, when the model is usable,
 * draws a marker with an info window showing the address, moving the map to it. Subclasses reuse
 * addLocation and the stored map, model and info window.
 */
package com.selbelia.crm.gorder.realize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.gorder.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

public class LookMapAddress extends BaseMapAddress {

    protected BaiduMap mBDMap;
    protected LocationModel mLocationModel;

    protected InfoWindow mInfoWindow;

    @Override
    public void init(Activity context, BaiduMap baiduMap, LocationModel locationModel) {
        this.mBDMap = baiduMap;
        this.mLocationModel = locationModel;
        // A marker is drawn only when the model exists, both coordinates are non-zero and the
        // address is non-empty; otherwise the map is left blank.
        if (mLocationModel != null && mLocationModel.getLat() != 0.0 && mLocationModel.getLot() != 0.0
                && !TextUtils.isEmpty(mLocationModel.getAddress())) {
            addLocation(context, true, getLatLng(mLocationModel), mLocationModel.getAddress());
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the caller's normal back handling goes ahead.
        return true;
    }

    /**
     * Adds a single marker at mainLatLng and, when isMove is set, passes that through to the
     * helper that adds overlays to the map. It then opens an info window with mainText, and a null
     * point draws nothing.
     */
    protected void addLocation(Context context, boolean isMove, LatLng mainLatLng, String mainText) {
        List<OverlayOptions> options = new ArrayList<>();
        if (mainLatLng != null) {
            options.add(InfoWindowAndMarker.getOverlayOption(R.drawable.ic_address_location, mainLatLng));//添加Marker点
            InfoWindowAndMarker.addOverlayOptions2Map(mBDMap, options, isMove, mainLatLng);
            // The info window is shifted up by the marker icon's intrinsic height, less 10 pixels,
            // so it sits above the pin rather than over it.
            mInfoWindow = InfoWindowAndMarker.getInfoWindow(context, R.layout.info_window_address, mainLatLng, -ApplicationUtils.getCurApplication().getDrawable(R.drawable.ic_address_location).getIntrinsicHeight() + 10,
                    view -> ((TextView) view.findViewById(R.id.tv_address)).setText(mainText));
            mBDMap.showInfoWindow(mInfoWindow);
        }
    }
}
