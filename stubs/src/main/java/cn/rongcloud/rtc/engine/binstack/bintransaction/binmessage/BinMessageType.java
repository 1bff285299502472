/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: a message is a request or a response.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

public enum BinMessageType {
    CinRequest,
    CinResponse
}
