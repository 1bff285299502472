/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): a native view type.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
