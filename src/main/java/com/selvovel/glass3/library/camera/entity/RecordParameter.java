package com.selvovel.glass3.library.camera.entity;

/**
 * Settings of a recording: video bitrate, audio sample rate and channels.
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
}
