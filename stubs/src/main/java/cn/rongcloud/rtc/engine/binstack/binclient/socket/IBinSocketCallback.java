/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: the connection's state changes and traffic, as BinSocket reports them.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

public interface IBinSocketCallback {
    void onconnected();

    void connectFailed();

    void disconnected();

    void onExceptionError();

    void onSendBack(int length);

    void onRecvBack(int length);
}
