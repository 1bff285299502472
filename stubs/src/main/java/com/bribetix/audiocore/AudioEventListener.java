/*
 * Stand-in for the bribetix SDK's native audio core listener (its .so can't load on a JVM): told
 * when the audio core starts and when audio switches on or off.
 */
package com.bribetix.audiocore;

public interface AudioEventListener {
    void onInit();

    void onStateChanged(boolean on);
}
