package com.selbelia.ThirdPartyComponent.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * A map-status listener that does nothing, for screens that override only the callbacks they use.
 */
public class DuLocationSearchAdapter implements BaiduMap.OnMapStatusChangeListener {
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }
}
