/*
 * Stand-in for React Native's ReactApplication: the application that owns the ReactNativeHost.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
