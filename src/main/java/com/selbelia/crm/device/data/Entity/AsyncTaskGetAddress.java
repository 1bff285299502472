/*
 * Reverse-geocodes a point with the Baidu GeoCoder: changeGpsPointToAddress searches within 200
 * metres, and its listener stores the street address plus the semantic description in address.
 */
package com.selbelia.crm.device.data.Entity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class AsyncTaskGetAddress extends AsyncTask {
    private TextView addressTv;
    private String address = "";

    private GeoCoder mCoder = null;
    public AsyncTaskGetAddress(LatLng gpsPoint, TextView textView){
    }

    private void changeGpsPointToAddress(LatLng gpsPoint) {
        mCoder = GeoCoder.newInstance();
       // Only reverse results are handled; the forward geocode callback does nothing.
       OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
                // A null result or any error code sets address to empty instead of keeping a
                // previous value.
                if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    address="";
                } else {
                    address=geoCodeResult.getAddress()+geoCodeResult.getSematicDescription() ;
                }
            }
        };

        mCoder.setOnGetGeoCodeResultListener(listener);
        // The lookup is asynchronous, so address is filled later by the listener and is not yet
        // set when this method returns.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(gpsPoint).radius(200));
    }


    @Override
    protected String doInBackground(Object[] objects) {
        return "";
    }

}
