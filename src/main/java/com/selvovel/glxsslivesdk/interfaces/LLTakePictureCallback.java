/*
 * Reports a capture result: the saved file path, or a bare failure.
 */
package com.selvovel.glxsslivesdk.interfaces;

public interface LLTakePictureCallback {
    void onSuccess(String filePath);
    void onFail();
}
