/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served): a marker image. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image (decoded from its resource when it came from one). */
    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
    }

    /** The drawable resource the image came from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
