package com.selbelia.crm.common;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * A screen that locates the phone once it opens and keeps where it is: province, city, county and
 * street (null until the first fix).
 */
public class LocationActivity extends BastActivity implements BDLocationListener {
    protected String strCurProvice;
    protected String strCurCity;
    protected String strCurCounty;
    protected String strStreet = "";
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        strCurProvice = location.getProvince();
        strCurCity = location.getCity();
        strCurCounty = location.getDistrict();
        strStreet = location.getStreet();
    }

    @Override
    protected void onDestroy() {
        locationClient.stop();
        super.onDestroy();
    }
}
