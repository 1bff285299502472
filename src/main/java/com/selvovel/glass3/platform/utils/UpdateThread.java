/*
 * Runs a firmware upgrade off the calling thread. It takes the image name from the sdkConfig asset
 * properties, reads the image into memory from a file or an asset, and passes it to the Boot found
 * by bootId. Outcomes reach onUpdateCallback as integer codes: 8 if the image cannot be opened, 12
 * if the boot is absent, uninitialised or refuses the upgrade, and 9 for an empty image. Otherwise
 * the callback gets the boot callback's own code, or 11 if nothing arrives within 70 seconds.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.IBootUpgradeCallback;
import com.selvovel.android.library.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UpdateThread extends Thread {

    /**
     * Shared with the upgrade callback; once it is true, finally neither waits nor sends the
     * timeout code 11.
     */
    boolean upgradeReported = false;
    private Context context;
    private onUpdateCallback callback;
    private int bootId;

    public UpdateThread(Context context, int bootId, onUpdateCallback callback) {
        this.callback = callback;
        this.context = context;
        this.bootId = bootId;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            // A missing FirmwareName yields a null name, which makes the File constructor throw
            // and ends in code 8.
            Properties prop = PropertiesUtils.getProperties(context);
            String assetsFile = prop.getProperty("FirmwareName");
            File file = new File(assetsFile);
            // A file-system path wins; otherwise the same name is opened as an asset.
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open(assetsFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            inputStream = null;
        }

        if (inputStream == null) {
            if (callback != null) {
                callback.onCode(8);
            }
            return;
        }

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // The whole image is gathered in memory through 1 MiB reads before anything is sent.
            byte[] buffer = new byte[1024 * 1024];
            int len = -1;

            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            final Boot boot = BootManager.getInstance().getBoot(bootId);
            // The boot is looked up only after the image has been read.
            if (boot == null || !boot.bootIsInited()) {
                if (callback != null)
                    callback.onCode(12);
                upgradeReported = true;
                LogUtil.e("updateThread", "boot is null");
                return;
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so that finally does not close it a second time.
            inputStream = null;

            byte[] fileBuffer = outputStream.toByteArray();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fileBuffer == null || fileBuffer.length == 0) {
                if (callback != null)
                    callback.onCode(9);
                upgradeReported = true;
                return;
            }

            // The callback sets the flag before forwarding the code, reboots the boot with 5000
            // when the code is 0, and then interrupts this thread to end the 70-second sleep.
            int ret = boot.bootUpgrade(false, fileBuffer, fileBuffer.length, new IBootUpgradeCallback() {
                @Override
                public void onBootUpgradeStatus(int i) {
                    upgradeReported = true;
                    callback.onCode(i);
                    if (i == 0) {
                        boot.bootReboot(5000);
                    }

                    UpdateThread.this.interrupt();
                }
            });
            if (ret != 0) {
                callback.onCode(12);
                upgradeReported = true;
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A read error is only printed; upgradeReported stays false, so finally waits the full
            // 70 s and then reports 11.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Wait for the upgrade result; the upgrade callback interrupts this sleep
            try {
                // Early returns inside the try (codes 12 and 9) also pass through here. They have
                // already reported a result, so they skip the wait.
                if (!upgradeReported) sleep(70000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached when the sleep ran out, or was interrupted, without any code having been
            // sent.
            if (!upgradeReported && callback != null) callback.onCode(11);
        }
    }

    public interface onUpdateCallback {
        void onCode(int code);
    }
}
