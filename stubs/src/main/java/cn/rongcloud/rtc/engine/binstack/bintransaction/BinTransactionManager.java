/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: numbers the requests of one socket (header 4, the key their responses carry back), keeps
 * the ones waiting for a response and times them out after TIMEOUT_MS on its own thread.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction;

import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinHeader;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.util.BinLinkedList;
import cn.rongcloud.rtc.engine.binstack.util.BinLinkedNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BinTransactionManager extends Thread {
    static final long TIMEOUT_MS = 10000;

    private final IBinSocket socket;
    private final BinLinkedList<BinTransaction> waiting = new BinLinkedList<>();
    private final HashMap<String, BinTransaction> byKey = new HashMap<>();
    private long nextKey = 1;
    private volatile boolean running = true;

    public BinTransactionManager(IBinSocket socket) {
        this.socket = socket;
        setName("BinTransactionManager");
        setDaemon(true);
    }

    /**
     * A request that carries no key yet is outgoing and gets the next one; one with a key came in
     * from the server.
     */
    public synchronized BinTransaction create(BinRequest request, BinTransactionEvent event) {
        boolean incoming = request.containsHeader(BinMessage.HEADER_KEY);
        if (!incoming) {
            request.addHeader(new BinHeader(BinMessage.HEADER_KEY, nextKey++));
        }
        return new BinTransaction(this, socket, request, event, incoming);
    }

    public synchronized BinTransaction get(String key) {
        return byKey.get(key);
    }

    synchronized void await(BinTransaction transaction) {
        transaction.deadline = System.currentTimeMillis() + TIMEOUT_MS;
        transaction.node = waiting.add(transaction);
        byKey.put(transaction.request().getKey(), transaction);
    }

    synchronized void remove(BinTransaction transaction) {
        byKey.remove(transaction.request().getKey());
        if (transaction.node != null) {
            waiting.remove(transaction.node);
            transaction.node = null;
        }
    }

    @Override
    public void run() {
        while (running) {
            List<BinTransaction> expired = new ArrayList<>();
            synchronized (this) {
                long now = System.currentTimeMillis();
                for (BinLinkedNode<BinTransaction> node = waiting.first(); node != null; node = waiting.next(node)) {
                    if (node.object().deadline <= now) {
                        expired.add(node.object());
                    }
                }
                for (BinTransaction transaction : expired) {
                    remove(transaction);
                }
            }
            for (BinTransaction transaction : expired) {
                transaction.onTimeout();
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Stops the timeouts and forgets the waiting requests; the socket is gone.
     */
    public synchronized void close() {
        running = false;
        waiting.clear();
        byKey.clear();
        interrupt();
    }
}
