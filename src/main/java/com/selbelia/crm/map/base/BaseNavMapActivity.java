package com.selbelia.crm.map.base;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.selbelia.crm.gorder.base.BaseGrabbingActivity;

/**
 * A screen with a back button and title bar (BaseGrabbingActivity) over a map: the map view of
 * getMapId() is bound as soon as the layout is set, before initData and initView run.
 */
public abstract class BaseNavMapActivity extends BaseGrabbingActivity {
    protected TextureMapView mMapView;
    protected BaiduMap mBaiduMap;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mMapView = findViewById(getMapId());
        mBaiduMap = mMapView.getMap();
    }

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
