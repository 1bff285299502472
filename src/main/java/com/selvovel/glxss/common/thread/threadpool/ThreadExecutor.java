package com.selvovel.glxss.common.thread.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * An IExecutor on a ThreadPoolExecutor; its threads are named after the pool.
 */
public class ThreadExecutor implements IExecutor {
    private final ThreadPoolExecutor pool;

    ThreadExecutor(ThreadPoolExecutor pool) {
        this.pool = pool;
    }

    @Override
    public void execute(String taskName, Runnable task) {
        pool.execute(task);
    }

    @Override
    public boolean isShutdown() {
        return pool.isShutdown();
    }

    /**
     * Reaches the pool control an IExecutor doesn't offer.
     */
    public static class Exposed {
        private final ThreadExecutor executor;

        public Exposed(IExecutor executor) {
            this.executor = (ThreadExecutor) executor;
        }

        public void shutdown() {
            executor.pool.shutdown();
        }
    }
}
