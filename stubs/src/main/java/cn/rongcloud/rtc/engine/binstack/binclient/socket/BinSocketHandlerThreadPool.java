/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: hands each response to its transaction on a pool thread, off the socket's reader.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.socket;

import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BinSocketHandlerThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BinSocketHandler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A response that matches no transaction is dropped.
     */
    public static void addTask(final BinResponse response, final BinTransaction transaction) {
        if (transaction != null) {
            pool.execute(() -> transaction.onResponse(response));
        }
    }
}
