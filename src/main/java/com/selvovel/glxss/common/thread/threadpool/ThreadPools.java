package com.selvovel.glxss.common.thread.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the SDK's thread pools.
 */
public class ThreadPools {

    public static IExecutor newFixedPool(int threads, String name) {
        return newExceedWaitPool(threads, threads, 0L, TimeUnit.MILLISECONDS, name);
    }

    /**
     * Tasks beyond the busy threads wait in the queue; idle threads above core end after
     * keepAlive.
     */
    public static IExecutor newExceedWaitPool(int core, int max, long keepAlive, TimeUnit unit, String name) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, keepAlive, unit, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        return new ThreadExecutor(pool);
    }
}
