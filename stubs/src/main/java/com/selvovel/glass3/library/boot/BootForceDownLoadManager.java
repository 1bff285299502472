/*
 * Stand-in for the glasses SDK's registry of bootloaders in force-download mode (native USB
 * library): kept apart from BootManager's, one Boot per device key.
 */
package com.selvovel.glass3.library.boot;

public class BootForceDownLoadManager extends BootManager {
    private static final BootForceDownLoadManager INSTANCE = new BootForceDownLoadManager();

    public static BootForceDownLoadManager getInstance() {
        return INSTANCE;
    }
}
