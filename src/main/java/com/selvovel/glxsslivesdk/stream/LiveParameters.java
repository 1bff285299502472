package com.selvovel.glxsslivesdk.stream;

/**
 * Stream settings: resolution, frame rate and bitrate, what is sent, recording, and the servers of
 * the private and international stream types.
 */
public class LiveParameters {

    public enum StreamType {
        PUBLIC_STREAM, PRIVATE_STREAM, INTERNATIONAL_STREAM, PUBLIC_STREAM2
    }

    public enum VideoResolution {
        VD_320X240(320, 240), VD_640x360(640, 360), VD_840x480(840, 480), VD_1280x720(1280, 720), VD_1920x1080(1920, 1080);

        private final int width;
        private final int height;

        VideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidht() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum FRAME_FPS {
        FRAME_RATE_FPS_1(1), FRAME_RATE_FPS_7(7), FRAME_RATE_FPS_10(10), FRAME_RATE_FPS_15(15), FRAME_RATE_FPS_24(24), FRAME_RATE_FPS_30(30);

        private final int value;

        FRAME_FPS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a recording keeps; its lower-case name is sent as the record mix type. */
    public enum RecordType {
        ALL, AUDIO
    }

    public VideoResolution videoResolution;
    public FRAME_FPS mFps;
    public int bitrate;
    public boolean isEnableVideo = true;
    public boolean isEnableAudio = true;
    /** Playback volume of the remote audio, 100 keeps it as sent. */
    public int mPlayerAudioVoluem = 100;
    public boolean isEnableRecording;
    public boolean isMixVideoAndAudio = true;
    public RecordType recordType = RecordType.ALL;
    /** 1: session/start/record, 2: no recording server, otherwise rtcstorage/start/record. */
    public int recordServerType;
    public String cmpServer;
    public String privateServerUrl;
    public String privateRecordId;
    /** "host:port" of the international stream server. */
    public String internationServer;

    public LiveParameters(VideoResolution videoResolution, FRAME_FPS fps, int bitrate) {
        this.videoResolution = videoResolution;
        this.mFps = fps;
        this.bitrate = bitrate;
    }
}
