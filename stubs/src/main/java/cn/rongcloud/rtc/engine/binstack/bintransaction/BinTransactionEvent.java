/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: how a request ends for its sender.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction;

public interface BinTransactionEvent {
    void onResponseReceived(BinTransaction transaction);

    void onSendFailed(BinTransaction transaction);

    void onTimeout(BinTransaction transaction);
}
