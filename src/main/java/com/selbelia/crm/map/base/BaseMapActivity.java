package com.selbelia.crm.map.base;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

/**
 * A screen of getContextViewId() around the map view getMapId(), whose map (mBaiduMap) follows the
 * screen's life.
 */
public abstract class BaseMapActivity extends BaseActivity {
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;

    protected abstract int getContextViewId();

    protected abstract int getMapId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextViewId());
        mMapView = findViewById(getMapId());
        mBaiduMap = mMapView.getMap();
    }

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
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
