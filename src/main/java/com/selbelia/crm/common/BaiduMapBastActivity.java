/*
 * Base activity for map screens. It tracks the device position with the Baidu LocationClient,
 * reverse-geocodes coordinates through a web API into gpsMap, fetches a machine's stored
 * coordinates, and measures the driving distance from the device to those coordinates. Network and
 * route callbacks write the shared protected fields and gpsMap, set returnFlag, and post
 * mUpdateResults on mHandler; updateResultsInUi shows ErrorMessage when returnFlag is 4.
 * Subclasses call getMapLocation or getDistance to start periodic fixes, and getDistance needs
 * equipLatitude and equipLongitude to hold numbers first. onDestroy stops the location client and
 * releases the route planner.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.order.model.DeviceLocationResponse;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度地图父类
 *
 */
public class BaiduMapBastActivity extends BastActivity {
	private SanyService service;
	/**
	 * Device coordinates as strings from the latest accepted fix; they stay empty until a fix
	 * arrives.
	 */
	protected String latitude = "";
	protected String longitude = "";
	/**
	 * Not assigned in this class. drivingSearch parses them with Double.parseDouble as the route's
	 * end point.
	 */
	protected String equipLatitude = "";
	protected String equipLongitude = "";
	/**
	 * Driving distance text written by the route callback, for example "12.34".
	 */
	protected String distance = "";
	protected String addrStr = "";
	protected String strCurProvice;
	protected String strCurCity;
	protected String strCurCounty;
	protected String strStreet = "";
	protected String equipAddrStr = "";
	/**
	 * Index of the route line read from a driving result. Nothing here changes it from 0, so the
	 * first line is always used.
	 */
	private int drivintResultIndex = 0;

	private LocationClient locClient;
	/**
	 * Keys written here: "longitude" and "latitude" by getEquipmentGpsData, and "location" by
	 * getAddress.
	 */
	protected Map<String, Object> gpsMap = new HashMap<String, Object>();
	/**
	 * This is static and set in every onCreate to the application context, which getLocation()
	 * uses; getLocation() must not run before any onCreate.
	 */
	private static Context context;

	/**
	 * Set after the first failed driving search, so the no-route toast appears only once per
	 * activity.
	 */
	private boolean listenerflag = false;
	private GeoCoder mPoiSearch;
	private final int SDK_PERMISSION_REQUEST = 127;
	private String permissionInfo;
	/**
	 * Set to 0 after a success and to 4 after a failure whose message is in ErrorMessage;
	 * updateResultsInUi reads it.
	 */
	private int returnFlag;
	// 驾车路线规划
	private RoutePlanSearch routePlanSearch;
	private String ErrorMessage ="";
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		// Any flag other than 4 shows nothing; the super call runs first either way.
		if (returnFlag==4){
			ToastTool.showShortBigToast(this,ErrorMessage);
		}

	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();

		// service performs the reverse-geocode request in getAddress.
		service = new SanyService();
	}



	/**
	 * Returns the cached last known location from the best enabled provider matching fine accuracy
	 * and low power, or null when no provider qualifies or that provider has no cached fix; it
	 * never requests a new fix.
	 */
	public static Location getLocation() {
		// 获取位置管理服务
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		// 获取GPS信息
		String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
		Location location = null;
		// 通过GPS获取位置
		if (provider != null) {
			location = locationManager.getLastKnownLocation(provider);
		}
		return location;
	}

	public void getAddress(String longitude, String latitude) {
		// the map API's fixed host, unless the server entry chosen by env_id names one
		String host = CommonUtils.getServerConfig(this).getStrMapApiUrl();
		// The location parameter takes longitude first, then latitude, and the reply is requested
		// as JSON.
		String gpsUrl = (TextUtils.isEmpty(host) ? "http://restapi.amap.com" : host) + "/v3/geocode/regeo?output=json&location="
				+ longitude
				+ ","
				+ latitude + "&key=YOUR_AMAP_KEY&radius=50&extensions=base";
		service.getGpsWebData(this, gpsUrl,new RfcDataListener() {
			@Override
			public void onSuccess(String strRet) {
				// A null reply posts nothing, so returnFlag and the UI stay as they were.
				if (strRet != null) {
					try {
						// Reads regeocode.formatted_address from the JSON. A parse error is
						// printed and is still followed by a success post with returnFlag 0.
						Map<String, Object> reg = CommonUtils.json2Map(strRet);
						Map<String, Object> regeocode = (Map<String, Object>) reg
								.get("regeocode");
						if (regeocode != null) {
							gpsMap.put("location", CommonUtils.To_String(regeocode
									.get("formatted_address")));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				ErrorMessage =errorMsg;
				returnFlag = 4;
				mHandler.post(mUpdateResults);

			}
		});
	}

	/**
	 * 设备维护点检GPS位置信息
	 * @param equimentCode
	 */
	public void getEquipmentGpsData(String equimentCode) {
		ApiRfcRequest.getNewRootGps(equimentCode, new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
			@Override
			protected void notifySuccess(DeviceLocationResponse serviceRespons) {
				if (null != serviceRespons.getPropertyList()) {
					// geoLocation is "longitude,latitude". For example, "112.9,28.2" stores
					// longitude "112.9" and latitude "28.2", and getAddress then looks up the
					// address, which posts a second update later.
					if (!TextUtils.isEmpty(serviceRespons.getPropertyList().getGeoLocation()) && serviceRespons.getPropertyList().getGeoLocation().contains(",")){
						String[] locatInfos = serviceRespons.getPropertyList().getGeoLocation().split(",");
						gpsMap.put("longitude", locatInfos[0]);
						gpsMap.put("latitude", locatInfos[1]);
						getAddress(CommonUtils.To_String(gpsMap.get("longitude")), CommonUtils.To_String(gpsMap.get("latitude")));
					}
					// When there is no comma, nothing is stored, yet this still counts as a
					// success.
					returnFlag = 0;
					mHandler.post(mUpdateResults);
				}else{
					// A response without a property list goes down the failure path, which sets
					// returnFlag to 4.
					notifyFail(new Throwable("没有查询到位置结构"));
				}
			}

			@Override
			protected void notifyFail(Throwable throwable) {
				super.notifyFail(throwable);
				ErrorMessage = throwable.getMessage();
				returnFlag = 4;
				mHandler.post(mUpdateResults);
			}
		});
	}


	protected void getMapLocation() {
		// Each call creates a new client and replaces locClient, which onDestroy stops. Fixes
		// arrive every 10000 ms in bd09ll coordinates and include address details.
		locClient = new LocationClient(getApplicationContext());
		locClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		option.setScanSpan(10000);
		locClient.setLocOption(option);
		locClient.start();

	}

	protected void getDistance() {
		// Same setup as getMapLocation, but fixes go to distanceListener, which starts a driving
		// search on each one.
		locClient = new LocationClient(getApplicationContext());
		locClient.registerLocationListener(distanceListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		option.setScanSpan(10000);
		locClient.setLocOption(option);
		locClient.start();

	}

	// 监听函数，有新位置的时候，保存位置信息
	BDLocationListener locListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (location != null) {
				// A fix whose latitude is exactly 4.9E-324 is skipped, and the earlier values stay
				// in place.
				if (location.getLatitude() != 4.9E-324) {
					latitude = String.valueOf(location.getLatitude());
					longitude = String.valueOf(location.getLongitude());
					addrStr = location.getAddrStr();
					strCurProvice = location.getProvince();
					strCurCity = location.getCity();
					strCurCounty = location.getDistrict();
					strStreet = location.getStreet();


					LogTool.d("strCurProvice " + strCurProvice);
					LogTool.d("addrStr " + addrStr);
				}
			}

		}

	};

	BDLocationListener distanceListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (location != null) {
				if (location.getLatitude() != 4.9E-324) {
					latitude = String.valueOf(location.getLatitude());
					longitude = String.valueOf(location.getLongitude());
					addrStr = location.getAddrStr();
					// The route planner is created once, on the first accepted fix, and reused for
					// later searches.
					if (routePlanSearch == null) {
						routePlanSearch = RoutePlanSearch.newInstance();
						routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
					}
					drivingSearch(drivintResultIndex);
				}
			}
		}

	};

	/**
	 * 开车路线规划
	 * 
	 *
	 */
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// 获取结果
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

				// A null result or any error shows the no-route toast, but only the first time.
				if (!listenerflag) {
					ToastTool.showLongBigToast(BaiduMapBastActivity.this,
							R.string.hint_no_driving_route);
				}
				listenerflag = true;
			}
			if (result == null) {
				return;
			}
			// An ambiguous address leaves distance unchanged.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				DrivingRouteLine line = result.getRouteLines().get(
						drivintResultIndex);
				int distan = line.getDistance();
				if (distan != 0) {
					// A non-zero route stops periodic fixes, so no further searches run; a zero
					// distance lets the next fix search again.
					locClient.stop();
				}
				// Integer division truncates before the decimal step: 12345 becomes 1234, then
				// 12.34.
				distan = distan / 10;
				double c = distan / 100.0;
				distance = String.valueOf(c);

			}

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
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
		}

	};

	/**
	 * 发起驾车路线规划
	 * 
	 * @param index
	 */

	private void drivingSearch(int index) {
		// The start point is the device fix and the end point is the equipment coordinates; all
		// four strings must parse as doubles.
		PlanNode stNode = PlanNode.withLocation(new LatLng(Double
				.parseDouble(latitude), Double.parseDouble(longitude)));
		PlanNode enNode = PlanNode.withLocation(new LatLng(Double
				.parseDouble(equipLatitude), Double.parseDouble(equipLongitude)));
		routePlanSearch.drivingSearch((new DrivingRoutePlanOption().from(
				stNode).to(enNode)));
	}

	@Override
	protected void onDestroy() {
		// Only the client currently held in locClient is stopped.
		if (locClient != null) {
			locClient.stop();
		}
		if (routePlanSearch != null) {
			// The planner is released before super.onDestroy runs.
			routePlanSearch.destroy();
		}
		super.onDestroy();
	}
}
