/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: one request and its response. An outgoing request waits under its key for the response
 * or the timeout; an incoming one is answered with sendResponse.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction;

import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.BinLinkedNode;

public class BinTransaction {
    private final BinTransactionManager manager;
    private final IBinSocket socket;
    private final BinRequest request;
    private final BinTransactionEvent event;
    private final boolean incoming;
    private BinResponse response;
    private Object stateObject;
    long deadline;
    BinLinkedNode<BinTransaction> node;

    BinTransaction(BinTransactionManager manager, IBinSocket socket, BinRequest request, BinTransactionEvent event, boolean incoming) {
        this.manager = manager;
        this.socket = socket;
        this.request = request;
        this.event = event;
        this.incoming = incoming;
    }

    public BinRequest request() {
        return request;
    }

    public BinResponse response() {
        return response;
    }

    public void setStateObject(Object stateObject) {
        this.stateObject = stateObject;
    }

    /**
     * Queues the request; without a connected socket it fails at once.
     */
    public void sendRequest() {
        if (socket == null || !socket.isConnected()) {
            onSendFailed();
            return;
        }
        manager.await(this);
        socket.send(this);
    }

    public void sendResponse(byte statusCode) {
        response = new BinResponse(request, statusCode);
        if (socket != null && socket.isConnected()) {
            socket.send(this);
        }
    }

    /**
     * What the socket sends for this transaction: the response to an incoming request, else the
     * request.
     */
    public BinMessage outgoing() {
        return incoming ? response : request;
    }

    public void removeKey() {
        if (manager != null) {
            manager.remove(this);
        }
    }

    public void onResponse(BinResponse response) {
        this.response = response;
        if (event != null) {
            event.onResponseReceived(this);
        }
    }

    public void onSendFailed() {
        removeKey();
        if (event != null && !incoming) {
            event.onSendFailed(this);
        }
    }

    void onTimeout() {
        if (event != null) {
            event.onTimeout(this);
        }
    }
}
