/*
 * Immutable record tying a user ID and stream type to the SurfaceView that shows them; values are
 * set only in the constructor and exposed through getters.
 */
package com.bribetix.bean;

import android.view.SurfaceView;

public class VideoViewInfo {

    private long uid;
    private int streamType;
    private SurfaceView view;

    public VideoViewInfo(long uid, int streamType, SurfaceView view) {
        this.uid = uid;
        this.streamType = streamType;
        this.view = view;
    }

    public long getUid() {
        return uid;
    }

    public int getStreamType() {
        return streamType;
    }

    public SurfaceView getView() {
        return view;
    }
}
