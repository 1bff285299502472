/*
 * Sets up a Baidu TextureMapView and draws markers and info windows on it. The view and context
 * are held through weak references, and each drawing method reads the view through mapView.get().
 * destroy empties the caller's marker list in place and nulls the reference, so later add or show
 * calls return early.
 */
package com.selbelia.ThirdPartyComponent.map;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.selbelia.crm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DuMapHelper {
    private static final String TAG = "DuMapHelper";
    /**
     * The early returns in the drawing methods test this field, which becomes null only after
     * destroy.
     */
    private WeakReference<TextureMapView> mapView;
    private WeakReference<Context> context;
    private MyLocationData myLocationData;

    /**
     * Owned by the caller; destroy clears it in place rather than copying it.
     */
    private List<LatLng> markPointList;

    public DuMapHelper(TextureMapView mapView, Context context, List<LatLng> markPointList) {
        this.mapView = new WeakReference<>(mapView);
        this.context = new WeakReference<>(context);
        this.markPointList = markPointList;
    }

    public static MyLocationConfiguration getMapConfig() {
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_current_location);
        // Follows the user's position with direction shown and the custom icon; the two zeros are
        // transparent fill and stroke colours for the accuracy circle.
        return new MyLocationConfiguration(locationMode, true, customMarker, 0, 0);
    }

    private void initMapStatus(BaiduMap mBaiduMap) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // 设置缩放级别
        builder.zoom(10f);
        // Starts at zoom 10, inside the 4 to 18 range that initBDMap sets afterwards.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    public void initBDMap() {
        mapView.get().showScaleControl(false);
        BaiduMap mBaiduMap = mapView.get().getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setCompassEnable(false);
        mapView.get().showScaleControl(false);
        initMapStatus(mBaiduMap);
        mBaiduMap.setMyLocationConfiguration(DuMapHelper.getMapConfig());
        mBaiduMap.setMaxAndMinZoomLevel(18, 4);

    }

    public void moveToLatLng(LatLng latLng, float zoomlevel) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, zoomlevel);
        // Animates to the point and zoom instead of jumping.
        mapView.get().getMap().animateMapStatus(u);

    }

    public void addOverlaysToMap(LatLng latLng, int resource) {
        if (mapView == null) return;
        List<OverlayOptions> optionsList = new ArrayList<>();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resource);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        optionsList.add(option);
        mapView.get().getMap().addOverlays(optionsList);
    }

    public void addInfoWindow(View view, LatLng latLng, int distanceYDp) {
        if (mapView == null) return;
        // When no view is given, the default device-location layout is inflated from the held
        // context.
        View infoView = view != null ? view : View.inflate(context.get(), R.layout.map_view_device_location, null);
        InfoWindow infoWindow = new InfoWindow(infoView, latLng, distanceYDp);
        mapView.get().getMap().showInfoWindow(infoWindow);
    }


    public void setDeviceLocation(LatLng pt, View view, int y, int resId) {
        if (mapView == null) return;


        BitmapDescriptor bd1 = BitmapDescriptorFactory
                .fromResource(resId);
        OverlayOptions ooD = new MarkerOptions().position(pt).icon(bd1);
        // The marker and the info window are placed at the same point.
        mapView.get().getMap().addOverlay(ooD);

        InfoWindow infoWindow = new InfoWindow(view, pt, y);
        mapView.get().getMap().showInfoWindow(infoWindow);
    }

    public void destroy() {
        if (markPointList != null) {
            markPointList.clear();
        }
        // The add methods check this and return early after destroy.
        mapView = null;
    }

    public void addMarkInfoWindows(List<MarkInfoWindow> markInfoWindows) {
    }

    /**
     * Holds one marker's options with its info window and vertical offset.
     */
    public static class MarkInfoWindow {
        public OverlayOptions options;
        public InfoWindow infoWindow;
        public int distanceYDp;

        public MarkInfoWindow(OverlayOptions options, InfoWindow infoWindow, int y) {
            this.options = options;
            this.infoWindow = infoWindow;
            this.distanceYDp = y;
        }
    }

}
