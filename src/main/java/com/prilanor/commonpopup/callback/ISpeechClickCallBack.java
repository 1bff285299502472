/*
 * Callback for a speech control click, with a flag telling whether it starts.
 */
package com.prilanor.commonpopup.callback;

public interface ISpeechClickCallBack {
    void onSpeechClick(boolean isStart);
}
