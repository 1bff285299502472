/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): the application-wide React context.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
