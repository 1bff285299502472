/*
 * Turns a list of warehouse records into map markers for OverlayManager. setData stores the list,
 * and getOverlayOptions builds one marker for each record whose latitude and longitude strings are
 * non-empty and pass NumberUtils.isNumeric, skipping the rest. It returns an empty list when no
 * data has been set. Both click handlers return false without acting.
 */
package com.selbelia.crm.map;

import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 将有合法坐标的仓库以Marker形式添加到地图图层中
 */
public class WarehouseOverlay extends OverlayManager {

	/**
	 * Null until setData is called; it is read each time getOverlayOptions runs, so the markers
	 * reflect the list as it is at that moment.
	 */
	List<WareHouseModel> mData;

	/**
	 * 通过一个BaiduMap 对象构造
	 * 
	 * @param baiduMap
	 */
	public WarehouseOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list=new ArrayList<OverlayOptions>();
		if(mData==null||mData.size()<=0){
			return list;
		}
		for (WareHouseModel wareHouseModel : mData) {
			// A record is skipped if either coordinate is empty or not numeric, so one bad field
			// drops that warehouse without failing the rest.
			if(TextUtils.isEmpty(wareHouseModel.getGps_lat_r())||TextUtils.isEmpty(wareHouseModel.getGps_long_r())
					||!NumberUtils.isNumeric(wareHouseModel.getGps_long_r())
							||!NumberUtils.isNumeric(wareHouseModel.getGps_lat_r())){
				continue;
			}
			double latitude=Double.parseDouble(wareHouseModel.getGps_lat_r());
			double longitude=Double.parseDouble(wareHouseModel.getGps_long_r());
			LatLng latLng=new LatLng(latitude, longitude);
			// The marker title is the warehouse description from getLgort_des, and every marker
			// uses the same ic_order_arrived icon.
			MarkerOptions mo = new MarkerOptions().position(latLng).title(wareHouseModel.getLgort_des())
					.anchor(0.5f, 0.5f).zIndex(10).rotate(360).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order_arrived));
			list.add(mo);
		}
		return list;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	public void setData(List<WareHouseModel> data) {
		this.mData = data;
	}
}
