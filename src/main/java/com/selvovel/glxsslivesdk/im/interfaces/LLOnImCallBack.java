/*
 * Success reports a request tag; failure reports an error text plus an integer type.
 */
package com.selvovel.glxsslivesdk.im.interfaces;

public interface LLOnImCallBack {
    public void onSuccess(String requestTag);

    public void onFailed(String error, int errorType);
}
