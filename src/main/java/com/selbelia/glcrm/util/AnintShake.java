package com.selbelia.glcrm.util;

import android.view.View;

/**
 * Drops a second tap on the same view that comes within half a second of the first.
 */
public class AnintShake {
    private static final long INTERVAL = 500;
    private static int lastId;
    private static long lastTime;

    public static boolean check(View view) {
        return check(view.getId());
    }

    /** @return true when the tap is a repeat to drop */
    public static synchronized boolean check(int id) {
        long now = System.currentTimeMillis();
        boolean repeat = id == lastId && now - lastTime < INTERVAL;
        lastId = id;
        lastTime = now;
        return repeat;
    }
}
