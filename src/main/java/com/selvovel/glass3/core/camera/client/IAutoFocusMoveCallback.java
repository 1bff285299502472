package com.selvovel.glass3.core.camera.client;

/**
 * Told when the glasses camera's lens starts (true) or stops (false) moving to focus.
 */
public interface IAutoFocusMoveCallback {
    void onAutoFocusMoving(boolean moving);
}
