/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): a module JavaScript calls.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
