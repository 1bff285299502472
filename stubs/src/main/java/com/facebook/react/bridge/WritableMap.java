/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): a map handed to JavaScript.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableMap extends LinkedHashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }
}
