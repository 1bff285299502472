/*
 * Stand-in for React Native (its JavaScript engine and native libraries can't run on a JVM): the answer a native method gives JavaScript.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    default void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }
}
