/*
 * Turns a coordinate into an address for a list position, answering repeats from an in-memory
 * cache and otherwise running one reverse geocode through DuGeoDecoder. Either way the caller gets
 * the result only as a DecoderEvent on the default EventBus, carrying the position, the "lat,lng"
 * key and the address.
 */
package com.selbelia.crm.device.data.utils;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.selbelia.crm.device.data.Event.DecoderEvent;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class DecoderHelper{
    /**
     * Keyed by the "lat,lng" text built in decoder; this class only adds entries and never removes
     * them.
     */
    private LinkedHashMap<String, String> cacheAddress = new LinkedHashMap<>();

    private DecoderHelper() {
    }
    private static volatile DecoderHelper instance;

    public static DecoderHelper getInstance() {
        if (instance == null){
            synchronized (DecoderHelper.class){
                if (instance==null){
                    instance = new DecoderHelper();
                }
            }
        }
        return instance;
    }

    public void decoder(int position,LatLng latLng) {
        if (latLng == null) throw new Error(" decoder a null point!");

        String loc = latLng.latitude + "," + latLng.longitude;
        String address = cacheAddress.get(loc);
        if (!TextUtils.isEmpty(address)) {///使用缓存地址
            EventBus.getDefault().post(new DecoderEvent(position,loc,address));
        } else {/// 逆地址解析
            final DuGeoDecoder duGeoDecoder = new DuGeoDecoder();
            duGeoDecoder.decodeAddress(latLng, new OnAddressDecoderListener() {
                @Override
                public void loadAddress(String resAddress) {
                    // Empty results are posted but not cached, so the same point is geocoded again
                    // on the next call; the decoder is destroyed only after its answer arrives.
                    if (!TextUtils.isEmpty(resAddress)) addCacheAddress(loc, resAddress);
                    EventBus.getDefault().post(new DecoderEvent(position,loc,resAddress));
                    duGeoDecoder.destroy();//销毁对象
                }
            });
        }
    }
    public void addCacheAddress(String loc, String address) {
        cacheAddress.put(loc, address);
    }

}
