/*
 * Draws a driving route on a Baidu map from the device's current position to a destination passed
 * in the intent, and lets the user hand the trip to an installed map app. onCreate reads the
 * destination, wires the listeners and starts the location client. Each fix in locListener stores
 * latitude/longitude, centres the map on the first fix only, and calls searchProcess. The search
 * result arrives later in onGetDrivingRouteResult, which draws the first route line and shows its
 * distance. The navigate button opens a picker of installed apps, and each app is launched with
 * the stored start and end coordinates, which are 0 until the first fix.
 */
package com.selbelia.crm.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for map clicks, route-search results and button clicks, and it
 * is passed to PromptDialog as the IWaitParent.
 */
public class RoutePlanDemo extends Activity implements BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener,View.OnClickListener,IWaitParent {

	private static final String PACKAGE_NAME_MAP_GAODE = "com.autonavi.minimap";
	private static final String PACKAGE_NAME_MAP_BAIDU = "com.baidu.BaiduMap";
	/**
	 * Reset to null before each search and set to the first route line of a successful result.
	 */
	private RouteLine route = null;
	/**
	 * Holds the overlay drawn by the latest successful result; each new result replaces it.
	 */
	private OverlayManager routeOverlay = null;
	 /**
	  * While false, MyDrivingRouteOverlay returns null for both the start and the end marker.
	  */
	 boolean useDefaultIcon = false;
	 private MapView mMapView = null;
	 private BaiduMap mBaidumap = null;
	 
	 // 搜索相关
	 RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * The destination fields are set once in onCreate from intent extras and do not change
	 * afterwards.
	 */
	private String endAddress;
	private double endLatitude;
	private double endLongitude;
	/**
	 * Current position from the latest location fix, used as the search origin and the navigation
	 * start; 0 until the first fix arrives.
	 */
	private double latitude;
	private double longitude;
	
	/**
	 * 定位相关
	 */
	private LocationClient locClient;

	/**
	 * Only the first fix moves the camera, so later fixes do not pull the map away from wherever
	 * the user has panned.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_planning);
		mMapView = (MapView) findViewById(R.id.bmapview);
		mBaidumap = mMapView.getMap();
		// The extras are strings; a missing or non-numeric latitude or longitude extra makes
		// parseDouble throw, and onCreate fails.
		endLatitude=Double.parseDouble(getIntent().getStringExtra("latitude"));
		endLongitude=Double.parseDouble(getIntent().getStringExtra("longitude"));
		endAddress=CommonUtils.To_String(getIntent().getStringExtra("endAddress"));
		findViewById(R.id.backBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.titleContent)).setText(R.string.shebei_location);
		((TextView) findViewById(R.id.address)).setText(endAddress);
		Button dateBtn = (Button)findViewById(R.id.dateBtn);
		dateBtn.setText(R.string.daohang);
		dateBtn.setVisibility(View.VISIBLE);
		dateBtn.setOnClickListener(this);
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		
		// This layer must be enabled for setMyLocationData in locListener to show the position
		// marker.
		mBaidumap.setMyLocationEnabled(true);
		// 定位初始化
		locClient = new LocationClient(this.getApplicationContext());
		// The listener is registered before start() so that no early fix is missed.
		locClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes are in BD09LL. They are stored in latitude/longitude and passed unchanged to the
		// route search and to the Baidu navigation URI.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// A fix is requested every 10 s, and each one reruns the route search. This continues
		// until a route with non-zero distance stops the client in onGetDrivingRouteResult, or the
		// screen is destroyed.
		option.setScanSpan(10000);
		locClient.setLocOption(option);
		locClient.start();
	}
	
	/**
	 * 发起驾车路线规划搜索
	 */
	public void searchProcess() {
		// Clearing the map removes the previous route overlay; without this, every periodic search
		// would stack another route on top.
		route = null;
		mBaidumap.clear();
			// 设置起终点信息
			PlanNode stNode = PlanNode.withLocation(new LatLng(latitude, longitude));
			PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude,endLongitude));
			// The search is asynchronous; its result comes back through onGetDrivingRouteResult
			// because this activity was registered as the listener in onCreate.
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
			nowSearchType = 1;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	int nowSearchType = -1;

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// On a null result or any error, a toast is shown and nothing is drawn; because
		// searchProcess has already cleared the map, no route is left visible.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastTool.showLongBigToast(getApplicationContext(), R.string.hint_no_driving_route);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first of the returned route lines is shown and measured.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			// Marker taps on the map are routed to the new overlay.
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Moves and zooms the camera so the whole route fits on screen.
			overlay.zoomToSpan();
			int distance=result.getRouteLines().get(0).getDistance();
			// A zero distance leaves the location client running, so searches keep repeating on
			// every fix.
			if(distance!=0){
				locClient.stop();
			}
			// 米转换为千米，保留两位小数
			double d=(distance/10)/(double)100;
			((TextView) findViewById(R.id.distance)).setText(d
					+ getString(R.string.qianmi));
		}

	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}

	
	
	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onMapClick(LatLng point) {
		mBaidumap.hideInfoWindow();
	}

	@Override
	public void onMapPoiClick(MapPoi poi) {
	}

	/**
	 * Customises only the start and end markers; how the route is drawn comes from
	 * DrivingRouteOverlay.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory
						.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}
	
	@Override
	protected void onPause() {
		// The MapView is paused and resumed together with the activity so the map follows the
		// activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped before the MapView is destroyed, so
		// no fix reaches a map that has already been torn down.
		if(locClient!=null){
			locClient.unRegisterLocationListener(locListener);
			locClient.stop();
		}
		if(mSearch!=null){
			mSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.dateBtn:
			// An app counts as installed when the package manager knows it. The picker lists
			// only the apps found this way, Baidu first, so which indexes that order.
			if (isInstallByread(PACKAGE_NAME_MAP_BAIDU)
					|| isInstallByread(PACKAGE_NAME_MAP_GAODE)) {
				 // The dialog is built fresh on every tap, so apps installed or removed in the
				 // meantime are picked up.
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle(R.string.qingxuanzeditu);
				 // Each entry holds title, icon and packageName; the adapter binds only "title"
				 // into R.id.title.
				 final List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
				 if(isInstallByread(PACKAGE_NAME_MAP_BAIDU)){
					 Map<String,Object> baiDuMap =new HashMap<String,Object>();
					 baiDuMap.put("title", getString(R.string.baiduditu));
					 baiDuMap.put("icon", R.drawable.map_baidu);
					 baiDuMap.put("packageName", PACKAGE_NAME_MAP_BAIDU);
					 list.add(baiDuMap);
				 }
				 if(isInstallByread(PACKAGE_NAME_MAP_GAODE)){
					 Map<String,Object> gaodeMap =new HashMap<String,Object>();
					 gaodeMap.put("title", getString(R.string.gaodeditu));
					 gaodeMap.put("icon", R.drawable.map_gaode);
					 gaodeMap.put("packageName", PACKAGE_NAME_MAP_GAODE);
					 list.add(gaodeMap);
				 }
				 final String FROM = "title";
				 int[] TO = {R.id.title};
				 final MapItemSimpleAdapter adapter = new MapItemSimpleAdapter(getApplicationContext(),list, R.layout.item_map_select, new String[]{FROM}, TO);
				 // Here which is a position in the adapter, so it maps to list in the order the
				 // entries were added.
				 builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							@SuppressWarnings("unchecked")
							Map<String,Object> item = (Map<String, Object>) adapter.getItem(which);
							
							// The chosen package is kept in the packageName field, and it decides
							// which launcher runs.
							packageName = CommonUtils.To_String(item.get("packageName"));
							if (packageName.equals(PACKAGE_NAME_MAP_BAIDU)) {
								dialog.dismiss();
								openBaiduMapNavi();
							} else if (packageName.equals(PACKAGE_NAME_MAP_GAODE)) {
								dialog.dismiss();
								openGaoDeMap();
									
							} else {
								dialog.dismiss();
							}
						}
				 });
				 builder.show();
			} else {
				// Shown when neither map app is installed.
				PromptDialog promptDialog = new PromptDialog(this,
						getString(R.string.tishi), getString(R.string.hint_no_maps),
						this, false);
				promptDialog.show();
			}
		default:
			break;
		}
	}
	
	/**
	 * Launches the Baidu app with a driving-direction URI built from the raw BD09LL fields; origin
	 * is the latest fix, and is 0,0 if no fix has come yet.
	 */
	private void openBaiduMapNavi(){
		LatLng sLatLng = new LatLng(latitude, longitude);//坐标系必须是BD09LL
		LatLng eLatLng = new LatLng(endLatitude, endLongitude);
		NaviParaOption para = new NaviParaOption().startPoint(sLatLng).endPoint(eLatLng);
		para.endName(endAddress);
		try {
			//构建导航参数并且调起百度map
			if (isInstallByread(PACKAGE_NAME_MAP_BAIDU)) {//如果百度地图可用            
				Intent intent = new Intent();
				// Coordinates are joined with Double's default string form, for example
				// origin=39.9,116.4 for latitude 39.9 and longitude 116.4.
				intent.setData(Uri.parse("baidumap://map/direction?&origin="+latitude+","+longitude +"&destination="+endLatitude+","+endLongitude+"&mode=driving&src=andr.baidu.openAPIdemo"));
				startActivity(intent);
			}
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}
	
	private String packageName;
	
	/**
	 * Returns true when the package manager knows the package.
	 */
	private boolean isInstallByread(final String packageName) {  
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and that
			// exception is what produces the false result.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	private void openGaoDeMap(){
		try
		{
			// Coordinates are converted from BD09LL to GCJ02 before sending, and the end
			// address is encoded into dname.
			String uri = "androidamap://route?sourceApplication=SanyCRM&slat=";
			if (isInstallByread(PACKAGE_NAME_MAP_GAODE)) {
				// The converter takes longitude first; the code reads index 1 as latitude and
				// index 0 as longitude.
				double[] start = DuMapUtils.bd09ToGcj02(longitude, latitude);
				double[] end = DuMapUtils.bd09ToGcj02(endLongitude, endLatitude);
				uri+=CommonUtils.To_String(start[1])
						+ "&slon="
						+ CommonUtils.To_String(start[0])
						+ "&dlat="
						+ CommonUtils.To_String(end[1])
						+"&dlon="
						+CommonUtils.To_String(end[0])
						+ "&dname="
						+ Uri.encode(CommonUtils.To_String(endAddress))
						+ "&dev=0&m=0&t=2";
				// Intent.getIntent parses the URI string; any exception here or in startActivity
				// is only printed, and no app is launched.
				Intent intent = Intent.getIntent(uri);
				startActivity(intent);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	BDLocationListener locListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mBaidumap == null)
				return;
			// Accuracy comes from the fix radius, while the direction is always the constant 100
			// rather than a measured heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaidumap.setMyLocationData(locData);
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaidumap.animateMapStatus(u);
			}
			// Every fix reruns the search, which clears the map and redraws the route from the new
			// origin.
			searchProcess();
		}
	};

		/**
		 * The IWaitParent callbacks from PromptDialog are accepted but do nothing.
		 */
		@Override
		public void waitDialogCanced() {
		}

		@Override
		public void activityFinish() {
			
		}
}
