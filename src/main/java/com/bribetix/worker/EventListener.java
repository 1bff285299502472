package com.bribetix.worker;

import com.bribetix.event.WorkerMessage;

/**
 * The engine side of the worker thread: answers value queries by option and takes the worker's
 * messages.
 */
public interface EventListener {
    Object getValue(int option);

    void onMessage(WorkerMessage message);
}
