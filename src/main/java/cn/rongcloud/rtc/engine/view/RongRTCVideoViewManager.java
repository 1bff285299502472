package cn.rongcloud.rtc.engine.view;

import android.opengl.EGLContext;

import cn.rongcloud.rtc.core.VideoTrack;

import java.util.HashMap;

/**
 * Keeps the view and the video track of each user, the local user under localUserId.
 */
public class RongRTCVideoViewManager {
    private static final RongRTCVideoViewManager instance = new RongRTCVideoViewManager();

    public String localUserId = "local";
    private final HashMap<String, RongRTCVideoView> renders = new HashMap<>();
    private final HashMap<String, VideoTrack> tracks = new HashMap<>();

    public static RongRTCVideoViewManager getInstance() {
        return instance;
    }

    /**
     * The EGL context the views share for hardware video; these views draw without one.
     */
    public EGLContext getBaseContext() {
        return null;
    }

    public synchronized void setLocalRender(RongRTCVideoView view) {
        renders.put(localUserId, view);
    }

    public synchronized RongRTCVideoView getLocalRender() {
        return renders.get(localUserId);
    }

    public synchronized void setRemoteRender(RongRTCVideoView view, String userId) {
        renders.put(userId, view);
    }

    public synchronized void setVideoTrack(String userId, VideoTrack track) {
        tracks.put(userId, track);
    }

    public synchronized void releaseRender(String userId) {
        renders.remove(userId);
        tracks.remove(userId);
    }

    public synchronized void releaseAllRenders() {
        renders.clear();
        tracks.clear();
    }
}
