/*
 * Pairs a list position with a coordinate string, the latitude and longitude parsed from it, and
 * an address.
 */
package com.selbelia.crm.device.data.Event;

import android.text.TextUtils;
import android.util.Log;

public class DecoderEvent {
    private static final String TAG = "DecoderEvent";
    public double lon;
    public double lat;
    public String address = "获取位置失败";
    public int position;
    public String latLngStr;
    public DecoderEvent(int position, String latlng, String address) {
        this.position = position;
        this.latLngStr = latlng;
        // A null or empty latlng skips parsing and leaves lat and lon at 0.
        if (!TextUtils.isEmpty(latlng)) {
        // Latitude comes first: "30.5,114.3" gives lat 30.5 and lon 114.3.
        String[]  latlngs = latlng.split(",");
            try {
                lat = Double.parseDouble(latlngs[0]);
                lon = Double.parseDouble(latlngs[1]);
            } catch (NumberFormatException e) {
                Log.e(TAG,  " DecoderEvent: parse " + latlng + " error," + e.getMessage());
                // A bad number in either part resets both coordinates to 0.
                lat = 0;
                lon = 0;
            }
        }
        // The argument always replaces the default text, even when it is null.
        this.address = address;
    }
}
