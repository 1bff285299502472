package cn.rongcloud.rtc.engine.connection;

/**
 * The application's audio source for the engine, in the sample rate and channel count it was made
 * with.
 */
public class RongRTCAudioSender {
    private final int sampleRate;
    private final int channel;

    public RongRTCAudioSender(int sampleRate, int channel) {
        this.sampleRate = sampleRate;
        this.channel = channel;
    }
}
