package com.selvovel.glxss.common.ui;

import android.view.Surface;

/**
 * Reports the life of a view's drawing surface (CameraTextureView) to whoever draws on it.
 */
public interface SurfaceCallback {
    void onSurfaceCreated(Surface surface);

    void onSurfaceChanged(Surface surface, int width, int height);

    void onSurfaceDestroy(Surface surface);

    void onSurfaceUpdate(Surface surface);
}
