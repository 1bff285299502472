/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): builds values for JavaScript.
 */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
