/*
 * Stand-in for the bribetix SDK's native chat engine (its .so can't load on a JVM): keeps the
 * handlers that register for its callbacks.
 */
package com.bribetix.jni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatJni {
    private static final ChatJni instance = new ChatJni();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static ChatJni getInstance() {
        return instance;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
