package com.selbelia.ThirdPartyComponent.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prilanor.commonpopup.utls.NumberUtils;

/**
 * 地址解析类
 */
public class DuGeoCodeUtils implements OnGetGeoCoderResultListener {

	GeoCodeListener geoCodeListener;
	/**
	 * Once true, reverseGeoCode calls return without sending a request.
	 */
	boolean isDestroy = false;
	public DuGeoCodeUtils() {
		// Results for this coder come back to this object's callbacks. Call destroy when done.
		mCoder = GeoCoder.newInstance();
		mCoder.setOnGetGeoCodeResultListener(this);
	}

	//根据经纬度获取具体地址
	public void reverseGeoCode(double longitude, double latitude) {
		// A point with a zero longitude or latitude sends no request and gets no callback. For
		// example, (116.4, 0) is dropped.
		if (!checkPointValid(longitude, latitude)) {
			return;
		}
		if (isDestroy) {
			return;
		}
		// LatLng takes latitude first, so the arguments are swapped here. The search radius is
		// 200.
		mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)).radius(200));
	}

	public void reverseGeoCode(LatLng latLng) {
		if (latLng == null || latLng.latitude < 1 && latLng.longitude < 1) {
			return;
		}
		if (isDestroy) {
			return;
		}
		mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(200));
	}

	public void reverseGeoCode(String longitude, String latitude) {
		// Strings that are not numbers are ignored, and no failure callback runs.
		if (NumberUtils.isNumStr(longitude) && NumberUtils.isNumStr(latitude)) {
			reverseGeoCode(Double.parseDouble(longitude), Double.parseDouble(latitude));
		}
	}

	//根据地址获取经纬度
	public void geocode(String cityName, String addressName) {
		mCoder.geocode(new GeoCodeOption().city(cityName).address(addressName));
	}

	//判断正解/逆解是否能返回有效值
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// A listener that returns true takes the raw result, and the default callbacks are
		// skipped.
		if (geoCodeListener != null && geoCodeListener.onGeoCodeSuccess(geoCodeResult)) {
			return;
		}
		// A null result, or one without a location, is reported through the failure callback.
		if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
			if (geoCodeListener != null) {
				geoCodeListener.onGeoCodeFailed(geoCodeResult == null ? "接口无返回" : geoCodeResult.getAddress());
			}
			return;
		}
		if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			if (geoCodeListener != null) {
				geoCodeListener.onGeoCodeSuccess(geoCodeResult.getLocation(), geoCodeResult.getAddress());
			}
		} else {
			if (geoCodeListener != null) {
				geoCodeListener.onGeoCodeFailed(geoCodeResult.getAddress());
			}
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (geoCodeListener != null && geoCodeListener.onReverseGeoCodeSuccess(reverseGeoCodeResult)) {
			return;
		}
		if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			String address = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
			if (geoCodeListener != null) {
				geoCodeListener.onReverseGeoCodeSuccess(reverseGeoCodeResult.getLocation(), address);
			}
		} else {
			// The failure message is the error name, or this fixed text when no result came back.
			// In that case the location passed on is null.
			String s = "接口无返回";
			if (reverseGeoCodeResult != null) {
				s = reverseGeoCodeResult.error.toString();
			}
			if (geoCodeListener != null) {
				geoCodeListener.onReverseGeoCodeFailed(reverseGeoCodeResult == null ? null : reverseGeoCodeResult.getLocation(), s);
			}
		}
	}

	public interface GeoCodeListener {
		//返回true；拦截默认方法
		boolean onGeoCodeSuccess(GeoCodeResult geoCodeResult);

		//地理编码 根据地址搜索经纬度 失败回调
		void onGeoCodeFailed(String msg);

		//地理编码 根据地址搜索经纬度 成功回调
		void onGeoCodeSuccess(LatLng latLng, String address);

		boolean onReverseGeoCodeSuccess(ReverseGeoCodeResult reverseGeoCodeResult);

		//地理逆编码 根据经纬度搜索具体地址 失败回调
		void onReverseGeoCodeFailed(LatLng latLng, String msg);

		//地理逆编码 根据经纬度搜索具体地址 成功回调
		void onReverseGeoCodeSuccess(LatLng latLng, String address);
	}

	public void setGeoCodeListener(GeoCodeListener geoCodeListener) {
		this.geoCodeListener = geoCodeListener;
	}

	//地址检索
	private GeoCoder mCoder;

	/**
	 * 销毁资源；以防对象泄漏
	 */
	public void destroy() {
		// The flag is set first so later reverseGeoCode calls stop early. The listener is cleared
		// so no further callbacks reach it.
		isDestroy = true;
		geoCodeListener = null;
		mCoder.destroy();
	}

	//根据经纬度，判断地址信息是否有效
	private boolean checkPointValid(double longitude, double latitude) {
		if (longitude == 0 || latitude == 0) {
			return false;
		}
		return true;
	}
}
