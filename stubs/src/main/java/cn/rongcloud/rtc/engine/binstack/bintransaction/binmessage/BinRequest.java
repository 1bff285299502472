/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: a request, its method in the method byte.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

public class BinRequest extends BinMessage {
    public BinRequest(byte method) {
        super(method);
    }
}
