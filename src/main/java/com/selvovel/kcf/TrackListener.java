/*
 * Callbacks from the tracking thread: one clamped box per frame, or loss of the target.
 */
package com.selvovel.kcf;

import android.graphics.Rect;

public interface TrackListener {
    void onTrack(Rect result);
    void onLost();
}
