/*
 * Stand-in for the bribetix SDK's native video engine (its .so can't load on a JVM): keeps the
 * handlers that register for its callbacks.
 */
package com.bribetix.jni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoJni {
    private static final VideoJni instance = new VideoJni();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static VideoJni getInstance() {
        return instance;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
