package com.selvovel.glass3.platform.proxy.camera;

/**
 * Size and rate the shared camera was asked to stream at, and whether a connect is pending.
 */
class PreviewState {
    int width;
    int height;
    int fps;
    boolean connecting;

    PreviewState(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
