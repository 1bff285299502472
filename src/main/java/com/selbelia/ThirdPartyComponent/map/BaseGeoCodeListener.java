package com.selbelia.ThirdPartyComponent.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 空实现，可以拿到需要的子类里面去监听参数
 */
public class BaseGeoCodeListener implements DuGeoCodeUtils.GeoCodeListener {
	/**
	 * Returning false lets DuGeoCodeUtils go on with its default handling. Subclasses override
	 * only the callbacks they need.
	 */
	@Override
	public boolean onGeoCodeSuccess(GeoCodeResult geoCodeResult) {
		return false;
	}

	@Override
	public void onGeoCodeFailed(String msg) {

	}

	@Override
	public void onGeoCodeSuccess(LatLng latLng, String address) {

	}

	@Override
	public boolean onReverseGeoCodeSuccess(ReverseGeoCodeResult reverseGeoCodeResult) {
		return false;
	}

	@Override
	public void onReverseGeoCodeFailed(LatLng latLng, String msg) {

	}

	@Override
	public void onReverseGeoCodeSuccess(LatLng latLng, String address) {

	}
}
