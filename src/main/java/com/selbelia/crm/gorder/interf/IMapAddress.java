/*
 * Contract for a map address screen: init takes an activity, a BaiduMap and a LocationModel, and
 * the screen also handles back presses and destroy.
 */
package com.selbelia.crm.gorder.interf;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.selbelia.crm.gorder.model.LocationModel;

/**
 * 地图地址界面
 */
public interface IMapAddress {
    /**
     * 页面初始化
     */
    void init(Activity activity, BaiduMap mBaiduMap, LocationModel locationModel);

    /**
     * 返回键事件
     */
    boolean onBackPressed();


    void onDestroy();
}
