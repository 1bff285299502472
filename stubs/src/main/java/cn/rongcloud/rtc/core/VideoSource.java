/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the source a capturer feeds; each frame, scaled down to fit the
 * output format when one is set, goes to the tracks made from the source.
 */
package cn.rongcloud.rtc.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource {
    private final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private volatile int outputWidth;
    private volatile int outputHeight;
    private volatile int outputFps;

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }

    /**
     * A frame of width x height; the output box fits either orientation of the frame.
     */
    void onFrame(int frameBytes, int width, int height) {
        double scale = 1;
        if (outputWidth > 0 && outputHeight > 0 && width > 0 && height > 0) {
            scale = Math.min(1, Math.min((double) Math.max(outputWidth, outputHeight) / Math.max(width, height),
                    (double) Math.min(outputWidth, outputHeight) / Math.min(width, height)));
        }
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        int scaledBytes = (int) (frameBytes * scale * scale);
        for (VideoTrack track : tracks) {
            track.onFrame(scaledBytes, scaledWidth, scaledHeight);
        }
    }

    public void dispose() {
        tracks.clear();
    }
}
