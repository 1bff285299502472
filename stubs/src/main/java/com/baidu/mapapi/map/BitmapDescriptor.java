/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served): a marker image. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource the image came from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
