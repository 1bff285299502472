/*
 * Stand-in (GL renderer of the glasses SDK's UVC support library): told of the renderer's input
 * surface and its frames.
 */
package com.selvovel.support.uvc.glutils;

import android.view.Surface;

public interface RenderHolderCallback {
    void onCreate(Surface surface);

    void onFrameAvailable();

    void onDestroy();
}
