package com.sap.maf.tools.logon.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreRegistrationTest;
import com.sybase.afaria.SeedDataAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AfariaSeedDataTest {

    @After
    public void unprovision() {
        SeedDataAPI.seedDataLocation = null;
    }

    @Test
    public void theLogonDataComesFromTheDeviceManagementSeed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File seed = new File(ctx.getFilesDir(), "seed.txt");
        Files.write(seed.toPath(), ("\uFEFFservername=127.0.0.1;serverport=8089;ishttps=false;junk;securityconfig=SEC1;"
                + "vaultpolicy=ALWAYSON;usercreationpolicy=nosuchpolicy").getBytes(StandardCharsets.UTF_8));
        SeedDataAPI.seedDataLocation = seed.getPath();

        LogonCoreRegistrationTest.removeVault(ctx);
        LogonCore core = LogonCore.getInstance();
        core.init(ctx, "com.selbelia.crms.srv");

        LogonCoreContext logon = core.getLogonContext();
        assertTrue(logon.isAfaria());
        assertEquals(LogonCore.AfariaStatus.kAfariaStatusProvisionComplete, logon.getAfariaState());
        assertEquals("127.0.0.1", logon.getHost());
        assertEquals(8089, (int) logon.getPort());
        assertTrue(!logon.isHttps());
        assertEquals("0", logon.getFarmId());
        assertEquals("SEC1", logon.getSecurtityConfig());
        assertEquals(LogonCore.DVType.alwayson, logon.getDVType());
        assertEquals(LogonCore.UserCreationPolicy.automatic, logon.getUserCreationPolicy());
        // kept for the next start
        assertEquals("127.0.0.1", ctx.getSharedPreferences(LogonCore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), null));
    }

    @Test
    public void anEmptyResourcePathInTheSeedKeepsTheEntriesAfterIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File seed = new File(ctx.getFilesDir(), "seed.txt");
        Files.write(seed.toPath(), "resourcepath=;servername=127.0.0.1;serverport=8089;ishttps=false".getBytes(StandardCharsets.UTF_8));
        SeedDataAPI.seedDataLocation = seed.getPath();

        LogonCoreRegistrationTest.removeVault(ctx);
        LogonCore core = LogonCore.getInstance();
        core.init(ctx, "com.selbelia.crms.srv");

        LogonCoreContext logon = core.getLogonContext();
        assertEquals(LogonCore.AfariaStatus.kAfariaStatusProvisionComplete, logon.getAfariaState());
        assertEquals("127.0.0.1", logon.getHost());
        assertEquals(8089, (int) logon.getPort());
    }
}
