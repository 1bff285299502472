/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: writes the queued transactions of one socket in order; a transaction that can't be
 * written, or is still queued when the socket stops, fails.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;

import java.util.concurrent.LinkedBlockingQueue;

public class BinSocketSendThread extends Thread {
    private final BinSocket socket;
    private final LinkedBlockingQueue<BinTransaction> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public BinSocketSendThread(BinSocket socket) {
        this.socket = socket;
        setName("BinSocketSendThread");
        setDaemon(true);
    }

    public void send(BinTransaction transaction) {
        if (!running) {
            transaction.onSendFailed();
            return;
        }
        queue.add(transaction);
    }

    @Override
    public void run() {
        try {
            while (running) {
                BinTransaction transaction = queue.take();
                if (!socket.sendTo(transaction.outgoing())) {
                    transaction.onSendFailed();
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    public void stopRunning() {
        running = false;
        interrupt();
        for (BinTransaction transaction; (transaction = queue.poll()) != null; ) {
            transaction.onSendFailed();
        }
    }
}
