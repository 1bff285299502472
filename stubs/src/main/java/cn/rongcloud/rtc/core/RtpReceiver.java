/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the receiver of a remote track.
 */
package cn.rongcloud.rtc.core;

public class RtpReceiver {
}
