/*
 * Stand-in for the glasses' bootloader channel (native USB library of the glasses SDK): the
 * firmware update and reboot commands. It accepts a non-empty image and reports success.
 */
package com.selvovel.glass3.library.boot;

import java.io.File;

public class Boot {
    private boolean inited = true;

    public boolean bootIsInited() {
        return inited;
    }

    public int bootReboot(int delayMs) {
        return 0;
    }

    public int bootUpgrade(boolean force, byte[] image, int length, IBootUpgradeCallback callback) {
        if (image == null || length <= 0) {
            return -1;
        }
        callback.onBootUpgradeStatus(0);
        return 0;
    }

    public int bootForceDownloaderDownload(String imagePath, IBootUpgradeCallback callback) {
        if (!new File(imagePath).isFile()) {
            return -1;
        }
        if (callback != null) {
            callback.onBootUpgradeStatus(0);
        }
        return 0;
    }

    void close() {
        inited = false;
    }
}
