package com.selbelia.crm.map.base;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

/**
 * Base of the map screens: the layout of getContextViewId(), its map view (getMapId()) with the
 * map, and the map view following the screen's life.
 */
public abstract class BaseMapActivity extends BaseActivity {
    protected TextureMapView mMapView;
    protected BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextViewId());
        mMapView = findViewById(getMapId());
        mBaiduMap = mMapView.getMap();
    }

    protected abstract int getContextViewId();

    protected abstract int getMapId();

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
