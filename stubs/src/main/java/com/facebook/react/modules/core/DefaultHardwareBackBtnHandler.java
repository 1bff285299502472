/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): what the back key does when JavaScript doesn't handle it.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
