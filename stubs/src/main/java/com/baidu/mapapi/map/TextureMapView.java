/*
 * Stand-in for the Baidu map SDK's TextureMapView (native map engine, not served): the same plain view as
 * the MapView stand-in, holding its BaiduMap and following the screen's life. Nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
