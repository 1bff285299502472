/*
 * Stand-in for the glasses SDK's MP4 recorder (an H.264/AAC encoder and muxer fed by the camera
 * renderer and the microphone). It creates the video file, gives an encoder input surface that
 * nothing is drawn on, and reports the recording's states as the real one does: STARTED then
 * RECORDING, PAUSED, RESUMED then RECORDING, STOPPED. No sound is captured, so its audio callback
 * is never called.
 */
package com.selvovel.glxss.common.push.record;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.selvovel.glxss.common.push.StreamParam;

import java.io.File;
import java.io.IOException;

public class MP4RecordClient {
    public interface AudioCallback {
        void init(int length);

        void onData(byte[] audio_source_buf, int length);
    }

    private StreamParam param;
    private Surface encodeSurface;
    private String videoPath;
    private RecordController.Listener listener;

    public boolean prepare(StreamParam param) {
        if (param == null || param.width <= 0 || param.height <= 0) {
            return false;
        }
        this.param = param;
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(param.width, param.height);
        encodeSurface = new Surface(texture);
        return true;
    }

    public void setAudioCallback(AudioCallback callback) {
    }

    public Surface getEncodeSurface() {
        return encodeSurface;
    }

    public void start(String videoPath, RecordController.Listener listener) {
        this.videoPath = videoPath;
        this.listener = listener;
        try {
            File file = new File(videoPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            listener.onStatusChange(RecordController.Status.STOPPED);
            return;
        }
        listener.onStatusChange(RecordController.Status.STARTED);
        listener.onStatusChange(RecordController.Status.RECORDING);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void pauseRecord() {
        if (listener != null) {
            listener.onStatusChange(RecordController.Status.PAUSED);
        }
    }

    public void resumeRecord() {
        if (listener != null) {
            listener.onStatusChange(RecordController.Status.RESUMED);
            listener.onStatusChange(RecordController.Status.RECORDING);
        }
    }

    public void stop() {
        RecordController.Listener stopped = listener;
        listener = null;
        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }
        if (stopped != null) {
            stopped.onStatusChange(RecordController.Status.STOPPED);
        }
    }
}
