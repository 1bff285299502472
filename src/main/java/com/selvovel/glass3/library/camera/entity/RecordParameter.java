package com.selvovel.glass3.library.camera.entity;

/**
 * Settings of a recording: video bitrate, audio sample rate and channels. compareTo gives 1 for the
 * same settings, which the camera then skips.
 */
public class RecordParameter {
    private int videoBitRate;
    private int audioSampleRate;
    private int audioChannelCount;

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public int compareTo(RecordParameter other) {
        return other != null && videoBitRate == other.videoBitRate && audioSampleRate == other.audioSampleRate
                && audioChannelCount == other.audioChannelCount ? 1 : 0;
    }

    @Override
    public String toString() {
        return "RecordParameter{videoBitRate=" + videoBitRate + ", audioSampleRate=" + audioSampleRate
                + ", audioChannelCount=" + audioChannelCount + "}";
    }

    public static class RecordParameterBuilder {
        private final RecordParameter parameter = new RecordParameter();

        public RecordParameterBuilder(int videoBitRate, int audioChannelCount, int audioSampleRate) {
            parameter.videoBitRate = videoBitRate;
            parameter.audioChannelCount = audioChannelCount;
            parameter.audioSampleRate = audioSampleRate;
        }

        public RecordParameter build() {
            return parameter;
        }
    }
}
