/*
 * Shows a map and draws a driving route from the device's current location to one fixed
 * coordinate. onResume registers the location listener and starts LocationUtils, and each location
 * update calls initRoutePlan, which replaces the RoutePlanSearch and issues a driving search. The
 * search callback draws the first route line through a DrivingRouteOverlay, removing the overlay
 * drawn before it.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.map.DrivingRouteOverlay;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

/**
 * 路径规划界面
 *
 */
public class RoutePlanActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "RoutePlanActivity";
    private TextureMapView mapView;
    private ImageView changeLocationImg;
    /**
     * Recreated on every location update and destroyed in onDestroy.
     */
    private RoutePlanSearch mSearch;
    private DuMapHelper duMapHelper;
    private MyLocationData myLocationData;
    /**
     * Holds the overlay currently on the map so the next route result can remove it.
     */
    private DrivingRouteOverlay routeOverlay;

    public static void start(Context context) {
        Intent it = new Intent(context, RoutePlanActivity.class);
        context.startActivity(it);

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan);
        initView();

    }

    private void initView() {
        setupToolbar();
        mapView = (TextureMapView) findViewById(R.id.route_plan_map_view);
        mapView.showScaleControl(false);
        duMapHelper = new DuMapHelper(mapView, getApplicationContext(), null);
        changeLocationImg = (ImageView) findViewById(R.id.change_location_img);
        changeLocationImg.setOnClickListener(this);

    }

    /**
     * Ignores updates once mapView is null; while registered, each update starts a new route
     * search.
     */
    private LocationUtils.LocationUpdateListener locationUpdateListener = new LocationUtils.LocationUpdateListener() {
        @Override
        public void onLocationUpdated(BDLocation bdLocation) {
            if (mapView == null) return;
            initRoutePlan(bdLocation);
        }

        @Override
        public void onLocationUpdatedError(String message) {
            ToastTool.showShortBigToast(getApplicationContext(), message);
        }
    };

    private void initRoutePlan(BDLocation bdLocation) {
        // The previous search is destroyed first, so only one search instance is held at a time.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {


            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }


            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }


            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }


            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // The overlay is built before the check, but it is stored and drawn only when at
                // least one route line came back.
                DrivingRouteOverlay duOverlay = new DrivingRouteOverlay(mapView.getMap());
                if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                    Log.i(TAG, "onGetDrivingRouteResult: " + drivingRouteResult.getRouteLines());
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    routeOverlay = duOverlay;
                    // Only the first route line is drawn, and zoomToSpan then fits the map to it.
                    duOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                    duOverlay.addToMap();
                    duOverlay.zoomToSpan();
                }

            }


            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }


            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
        LatLng nodeFrom = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Fixed destination as latitude, longitude; every search ends at this point.
        LatLng clientLatlon = new LatLng(28.366352, 113.303347);
        PlanNode stNode = PlanNode.withLocation(nodeFrom);
        PlanNode enNode = PlanNode.withLocation(clientLatlon);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location starts on resume and its updates come here until pause. The map view's
        // lifecycle calls are forwarded in onResume, onPause and onDestroy.
        LocationUtils.getInstance(getApplicationContext()).setListener(locationUpdateListener);
        LocationUtils.getInstance(getApplicationContext()).start();
        mapView.onResume();
        // The map helper is set up again on each resume, after the map view itself has resumed.
        duMapHelper.initBDMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_location_img:
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Clears the listener only if it is still this activity's own, so a listener set by
        // another screen stays in place.
        if (locationUpdateListener == LocationUtils.getInstance(getApplicationContext()).getListener()) {
            LocationUtils.getInstance(getApplicationContext()).setListener(null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        duMapHelper.destroy();
        // mSearch is null when no location update arrived before the activity was destroyed.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

}
