/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the microphone source with its processing constraints.
 */
package cn.rongcloud.rtc.core;

public class AudioSource {
    private final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
    }
}
