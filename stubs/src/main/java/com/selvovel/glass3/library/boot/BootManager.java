/*
 * Stand-in for the glasses SDK's bootloader registry (native USB library): one Boot per device key.
 */
package com.selvovel.glass3.library.boot;

import android.util.SparseArray;

public class BootManager {
    private static final BootManager INSTANCE = new BootManager();
    private final SparseArray<Boot> boots = new SparseArray<>();

    public static BootManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBoot(int vendorId, int productId, int fileDescriptor, int busNum, int devNum, String usbfsName, int deviceKey) {
        if (boots.get(deviceKey) == null) {
            boots.put(deviceKey, new Boot());
        }
    }

    public synchronized Boot getBoot(int deviceKey) {
        return boots.get(deviceKey);
    }

    public synchronized void removeBoot(int deviceKey) {
        Boot boot = boots.get(deviceKey);
        if (boot != null) {
            boot.close();
            boots.remove(deviceKey);
        }
    }
}
