/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: what the client, brokers and transactions use of a connection (BinSocket).
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransactionManager;

public interface IBinSocket {
    void connect(String host, int port, int timeout);

    boolean isConnected();

    boolean isAuthorized();

    BinTransactionManager getManager();

    void send(BinTransaction transaction);

    void removeCallback();

    void disconnected();

    void disconnect();
}
