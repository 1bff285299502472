/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: an audio track.
 */
package cn.rongcloud.rtc.core;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }

    @Override
    public String kind() {
        return "audio";
    }
}
