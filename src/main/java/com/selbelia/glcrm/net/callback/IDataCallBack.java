package com.selbelia.glcrm.net.callback;

/**
 * A presenter's answer to its screen: the result, or an error code and message, then the end of
 * the request.
 */
public interface IDataCallBack {
    void onSuccess(Object data);

    void onError(int errorCode, String message);

    void onComplete();
}
