package com.selvovel.glxsslivesdk.im.interfaces;

/**
 * T is the type passed to onSuccess. A failure carries no data.
 */
public interface ImResultCallback<T> {
    /**
     * The action executed successfully
     */
    void onSuccess(T data);

    /**
     * The action executed failed
     */
    void onFailed(String errorMsg, int errorCode);
}
