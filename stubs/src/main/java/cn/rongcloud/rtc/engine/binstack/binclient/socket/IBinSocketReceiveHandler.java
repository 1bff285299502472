/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: takes each message a connection reads.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;

public interface IBinSocketReceiveHandler {
    void received(BinMessage message);
}
