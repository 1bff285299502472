package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sap.maf.tools.logon.core.reg.AppSettings;
import com.sap.maf.tools.logon.core.reg.DeviceInfo;
import com.sap.maf.tools.logon.core.reg.IAppSettingsDownloadListener;
import com.sap.maf.tools.logon.core.reg.IAppSettingsUploadListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonCoreAppSettingsTest {

    /** Both results of the settings calls. */
    static class Settings implements IAppSettingsDownloadListener, IAppSettingsUploadListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;

        public void appSettingsDownloadFinished() {
            success = true;
            done.countDown();
        }

        public void appSettingsDownloadFailed() {
            done.countDown();
        }

        public void updateAppSettingsFinished() {
            success = true;
            done.countDown();
        }

        public void updateAppSettingsFailed() {
            done.countDown();
        }
    }

    @Test
    public void uploadsTheDeviceInfoAndDownloadsWhatTheServerChanged() throws Exception {
        LocalBackend backend = LocalBackend.start();
        LogonCoreRegistrationTest.Results results = new LogonCoreRegistrationTest.Results();
        LogonCore core = LogonCoreRegistrationTest.initAgainstLocalBackend(results);
        LogonCoreRegistrationTest.register(core, results, "wangwu");
        AppSettings settings = core.getAppSettings();
        String connectionId = settings.getApplicationConnectionId();
        assertEquals(LocalBackend.HOST, settings.getApplicationEndPointURL().getHost());

        Settings upload = new Settings();
        settings.setListener(upload);
        settings.updateDeviceInfo(new DeviceInfo("Pixel 8", "Android", "phone", "13800000000", "460001234567890"));
        assertTrue(upload.done.await(20, TimeUnit.SECONDS));
        assertTrue(upload.success);
        assertEquals("Pixel 8", backend.store.first("maf/connections", "ApplicationConnectionId", connectionId).get("DeviceModel"));

        // an administrator changes the connection on the server
        backend.store.first("maf/connections", "ApplicationConnectionId", connectionId).put("DeviceSubType", "tablet");
        Settings download = new Settings();
        settings.setListener(download);
        settings.downloadAppSettings();
        assertTrue(download.done.await(20, TimeUnit.SECONDS));
        assertTrue(download.success);
        assertEquals("tablet", settings.getDeviceInfo().getSubType());
        assertEquals("Pixel 8", settings.getDeviceInfo().getModel());
    }
}
