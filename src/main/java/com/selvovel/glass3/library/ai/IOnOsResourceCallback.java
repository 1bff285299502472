package com.selvovel.glass3.library.ai;

/**
 * Receives the glasses' OS resource report that Ai.getOsResource asks the native layer for.
 */
public interface IOnOsResourceCallback {
    void onOsResourceAvailable(String result);
}
