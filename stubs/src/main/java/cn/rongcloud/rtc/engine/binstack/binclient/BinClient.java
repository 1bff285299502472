/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: the engine's two connections, getInstance for signalling and getInstanceNew for the
 * network probe, each over one BinSocket at a time.
 */
package cn.rongcloud.rtc.engine.binstack.binclient;

import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocket;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.BinSocketCertificate;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketCallback;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransactionEvent;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransactionManager;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;

public class BinClient {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final BinClient instance = new BinClient();
    private static final BinClient instanceNew = new BinClient();

    private IBinSocket socket;
    private boolean closedByUser = true;

    public static BinClient getInstance() {
        return instance;
    }

    public static BinClient getInstanceNew() {
        return instanceNew;
    }

    public synchronized IBinSocket getSocket() {
        return socket;
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Drops the current connection, without telling its callback, and opens a new one.
     */
    public synchronized void connect(String host, int port, IBinSocketCallback callback,
                                     IBinSocketReceiveHandler receiver, BinSocketCertificate certificate) {
        close();
        closedByUser = false;
        socket = new BinSocket(callback, receiver, certificate);
        socket.connect(host, port, CONNECT_TIMEOUT_MS);
    }

    /**
     * byUser false means the connection should come back when the network does.
     */
    public synchronized void disconnect(boolean byUser) {
        closedByUser = byUser;
        close();
    }

    /**
     * True when the connection is gone without the user closing it.
     */
    public synchronized boolean needReconnect() {
        return !closedByUser && !isConnected();
    }

    /**
     * Without a socket the transaction fails when it is sent.
     */
    public synchronized BinTransaction createTransaction(BinRequest request, BinTransactionEvent event) {
        BinTransactionManager manager = socket == null ? new BinTransactionManager(null) : socket.getManager();
        return manager.create(request, event);
    }

    private void close() {
        if (socket != null) {
            socket.removeCallback();
            socket.disconnect();
            socket = null;
        }
    }
}
