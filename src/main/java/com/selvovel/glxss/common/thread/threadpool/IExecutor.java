package com.selvovel.glxss.common.thread.threadpool;

/**
 * Runs named tasks on a pool of threads.
 */
public interface IExecutor {
    void execute(String taskName, Runnable task);

    boolean isShutdown();
}
