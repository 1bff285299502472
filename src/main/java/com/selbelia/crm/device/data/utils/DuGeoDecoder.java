/*
 * Wraps one GeoCoder per instance for a single reverse-geocode request and hands the outcome to an
 * OnAddressDecoderListener as a plain string. The expected order is decodeAddress, then wait for
 * loadAddress, then destroy to release the coder, which is the order DecoderHelper uses.
 */
package com.selbelia.crm.device.data.utils;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class DuGeoDecoder {

    private static final String TAG = "DuGeoDecoder";
    /**
     * Created together with this object, so each DuGeoDecoder owns its own coder until destroy is
     * called.
     */
    private GeoCoder coder = GeoCoder.newInstance();
    public static final int RADIUS = 200;///坐标检索半径

    public void decodeAddress(LatLng ptCenter, final OnAddressDecoderListener listener) {

        OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Starts empty so a failed or null result still reaches the listener as "". On
                // success the address and the semantic description are joined with no separator
                // between them.
                String address = "";
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    address = result.getAddress() + result.getSematicDescription();
                } else {
                    if (result!=null)Log.e(TAG, "onGetReverseGeoCodeResult: "+result.error);
                }
                if (listener != null) listener.loadAddress(address);
            }
        };
        coder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

        coder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter)
                .radius(RADIUS));
    }
    /**
     * 释放地址解析对象
     */
    public void destroy() {
        // Guarded so destroy does nothing when no coder is held.
        if (coder != null) coder.destroy();
    }

}
