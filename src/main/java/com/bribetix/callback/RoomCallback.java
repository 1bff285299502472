/*
 * Room lifecycle callbacks for resume, ready, pause and stop, plus info strings and user events.
 */
package com.bribetix.callback;

public interface RoomCallback {

    void onResume();

    void onReady();

    void onPause();

    void onStop();

    void onInfo(String action);

    void onUserEvent(long uuid, String name);

}
