package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The view a user's video is shown in; a mirrored view is flipped horizontally.
 */
public class RongRTCVideoView extends SurfaceView {

    public RongRTCVideoView(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }
}
