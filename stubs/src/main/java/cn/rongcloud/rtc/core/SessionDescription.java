/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: an offer or answer and its SDP text.
 */
package cn.rongcloud.rtc.core;

public class SessionDescription {
    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
