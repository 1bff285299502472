/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: makes the streams, sources, tracks and connections, and records the
 * microphone to a file (through com.bribetix.api.AudioRecorder) as the call recording. The stand-in
 * has no native half, so loading its library loads nothing.
 */
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.opengl.EGLContext;

import com.bribetix.api.AudioRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RongRTCConnectionFactory {
    private static Context applicationContext;
    private static String fieldTrials = "";

    public static class Options {
        public boolean disableNetworkMonitor;
        public boolean disableEncryption;
    }

    private final Options options;
    private int agcLevel;
    private boolean externalEncrypt;
    private AudioRecorder recorder;
    private String recordingPath;

    public RongRTCConnectionFactory(Options options) {
        this.options = options;
    }

    public static void loadLibrary(String name) {
    }

    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio, boolean initializeVideo,
                                                   boolean videoHwAcceleration) {
        applicationContext = context == null ? null : context.getApplicationContext();
        return applicationContext != null;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public void setVideoHwAccelerationOptions(EGLContext localContext, EGLContext remoteContext) {
    }

    public void setDefaultAgcConfig(int level) {
        agcLevel = level;
    }

    public void setExternalEncrypt(boolean enabled) {
        externalEncrypt = enabled;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        VideoSource source = new VideoSource();
        capturer.initialize(source);
        return source;
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    public RongRTCConnection createRongRTCConnection(RongRTCConnection.RTCConfiguration configuration,
                                                     MediaConstraints constraints, RongRTCConnection.Observer observer) {
        return new RongRTCConnection(observer);
    }

    /**
     * Records the microphone until stopAudioRecording, which writes the 16 kHz mono 16-bit PCM to
     * path. Returns 0, or -1 while a recording runs.
     */
    public synchronized int startAudioRecording(String path) {
        if (recorder != null) {
            return -1;
        }
        recorder = new AudioRecorder();
        recorder.setRecordId(new File(path).getName());
        recorder.start();
        recordingPath = path;
        return 0;
    }

    /**
     * Returns 0 when the recording is at its path, -1 without one or when it can't be written.
     */
    public synchronized int stopAudioRecording() {
        if (recorder == null) {
            return -1;
        }
        recorder.stop();
        String recorded = recorder.getFilePath();
        recorder = null;
        if (recorded == null) {
            return -1;
        }
        try {
            Files.move(new File(recorded).toPath(), new File(recordingPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void dispose() {
        stopAudioRecording();
    }
}
