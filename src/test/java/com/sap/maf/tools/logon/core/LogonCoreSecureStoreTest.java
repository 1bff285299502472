package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sap.maf.tools.logon.logonui.LogonViewTest;
import com.sap.maf.uicontrols.settingscreen.MAFSecureStoreManager;
import com.selbelia.crm.index.fragment.SettingFragment;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonCoreSecureStoreTest {

    @Test
    public void theRegistrationLivesInThePasscodeProtectedStore() throws Exception {
        LocalBackend.start();
        LogonCore core = LogonCoreRegistrationTest.registeredAndStored("lisi");
        String connectionId = core.getObjectFromStore(LogonCore.VAULT_KEY_CONNECTION_ID);
        assertEquals(connectionId, core.getLogonContext().getConnId());
        // the settings screen's secure preferences now write into the same store
        MAFSecureStoreManager.getInstance().getSecureStore().addObjectToStore("pin", "4711");

        core.lockStore();
        assertTrue(!core.isStoreOpen());
        try {
            core.getLogonContext().getBackendUser();
            fail("the user name is readable while the store is locked");
        } catch (LogonCoreException expected) {
        }
        try {
            core.unlockStore("Passcode2");
            fail("a wrong passcode opened the store");
        } catch (LogonCoreException expected) {
        }

        core.unlockStore("Passcode1");
        assertEquals("lisi", core.getLogonContext().getBackendUser());
        assertEquals("4711", MAFSecureStoreManager.getInstance().getSecureStore().getObjectFromStore("pin"));

        core.changeApplicationPassword("Passcode1", "Passcode3", false);
        core.lockStore();
        core.unlockStore("Passcode3");
        assertEquals(connectionId, core.getLogonContext().getConnId());
    }

    @Test
    public void theSettingsLogoutDeregistersTheDeviceAndDeletesTheSecureStore() throws Exception {
        LocalBackend.start();
        LogonCore core = LogonCoreRegistrationTest.registeredAndStored("wangwu");
        assertTrue(core.isStoreAvailable());
        // as SettingFragment's logout does
        core.setLogonCoreListener(new SettingFragment());
        core.deregister();
        LogonViewTest.waitFor(() -> !core.isStoreAvailable());
    }
}
