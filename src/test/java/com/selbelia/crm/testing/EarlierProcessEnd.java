package com.selbelia.crm.testing;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before a test sets up its app, the earlier test's app ends as a process does. Its request threads
 * may still post replies to the main looper; Robolectric would run them while it builds the next
 * app, with no application there, and fail that test. So the earlier app's late replies are
 * dropped until the main looper has been quiet for a while.
 */
public class EarlierProcessEnd implements TestEnvironmentLifecyclePlugin {
    private static final long QUIET_MS = 200;
    private static final long LONGEST_MS = 3000;

    @Override
    public void onSetupApplicationState() {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            return; // the sandbox's first test: no earlier app
        }
        ShadowPausedMessageQueue queue = Shadow.extract(main.getQueue());
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() - start < LONGEST_MS) {
            if (queue.internalGetSize() > 0) {
                queue.reset();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
