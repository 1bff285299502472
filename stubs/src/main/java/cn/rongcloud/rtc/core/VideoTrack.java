/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: a video track; it counts the frames and bytes its source gives it
 * while enabled.
 */
package cn.rongcloud.rtc.core;

public class VideoTrack extends MediaStreamTrack {
    private int frames;
    private long bytes;
    private int width;
    private int height;

    VideoTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "video";
    }

    synchronized void onFrame(int frameBytes, int frameWidth, int frameHeight) {
        if (enabled()) {
            frames++;
            bytes += frameBytes;
            width = frameWidth;
            height = frameHeight;
        }
    }

    synchronized int frames() {
        return frames;
    }

    synchronized long bytes() {
        return bytes;
    }

    synchronized int width() {
        return width;
    }

    synchronized int height() {
        return height;
    }
}
