/*
 * Stand-in (recording library of the glasses SDK): the states a recording goes through, and the
 * listener told of each.
 */
package com.selvovel.glxss.common.push.record;

public interface RecordController {
    enum Status {
        STARTED, RECORDING, PAUSED, RESUMED, STOPPED
    }

    interface Listener {
        void onStatusChange(Status status);
    }
}
