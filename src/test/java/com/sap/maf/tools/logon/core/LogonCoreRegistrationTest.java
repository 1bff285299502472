package com.sap.maf.tools.logon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sybase.persistence.DataVault.DVPasswordPolicy;
import com.sybase.persistence.PrivateDataVault;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonCoreRegistrationTest {

    /** Records the logon core's callbacks. */
    static class Results implements LogonCoreListener {
        final CountDownLatch registered = new CountDownLatch(1);
        final CountDownLatch deregistered = new CountDownLatch(1);
        boolean registrationSuccess;
        int registrationCode;
        DVPasswordPolicy policy;
        boolean deregistrationSuccess;

        public void registrationFinished(boolean success, String message, int code, DVPasswordPolicy policy) {
            registrationSuccess = success;
            registrationCode = code;
            this.policy = policy;
            registered.countDown();
        }

        public void deregistrationFinished(boolean success) {
            deregistrationSuccess = success;
            deregistered.countDown();
        }

        public void backendPasswordChanged(boolean success) {
        }
    }

    static final String APP_ID = "com.selbelia.crms.srv";

    /** As after a fresh install: the vault of an earlier test in this JVM is gone. */
    public static void removeVault(Context ctx) {
        PrivateDataVault.init(ctx);
        if (PrivateDataVault.vaultExists(APP_ID)) {
            PrivateDataVault.deleteVault(APP_ID);
        }
    }

    /** The logon core set up for the local backend's platform, as the logon screen leaves it. */
    static LogonCore initAgainstLocalBackend(Results results) {
        Context ctx = RuntimeEnvironment.getApplication();
        removeVault(ctx);
        ctx.getSharedPreferences(LogonCore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL.toString(), LocalBackend.HOST)
                .putString(SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT.toString(), String.valueOf(LocalBackend.PORT))
                .putBoolean(SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS.toString(), false)
                .commit();
        LogonCore core = LogonCore.getInstance();
        core.init(ctx, APP_ID);
        core.setLogonCoreListener(results);
        return core;
    }

    static void register(LogonCore core, Results results, String user) throws Exception {
        LogonCoreContext logon = core.getLogonContext();
        logon.setBackendUser(user);
        logon.setBackendPassword("secret1");
        core.register(logon);
        assertTrue("registration answered", results.registered.await(20, TimeUnit.SECONDS));
    }

    /** A device registered by this user, its registration persisted in an open secure store. */
    public static LogonCore registeredAndStored(String user) throws Exception {
        Results results = new Results();
        LogonCore core = initAgainstLocalBackend(results);
        register(core, results, user);
        core.createStore("Passcode1", false);
        core.persistRegistration();
        return core;
    }

    @Test
    public void registersTheDeviceWithThePlatformAndDeregistersIt() throws Exception {
        LocalBackend backend = LocalBackend.start();
        Results results = new Results();
        LogonCore core = initAgainstLocalBackend(results);

        register(core, results, "zhangsan");

        assertTrue(results.registrationSuccess);
        assertEquals(201, results.registrationCode);
        assertEquals(LogonCore.Channel.REST, core.getLogonContext().getChannel());
        // the server's password policy is the one the secure store gets
        assertEquals(8, results.policy.getMinLength());
        assertTrue(results.policy.getHasDigits());
        String connectionId = core.getLogonContext().getConnId();
        assertEquals("Android", backend.store.first("maf/connections", "ApplicationConnectionId", connectionId).get("DeviceType"));
        assertEquals("zhangsan", backend.store.first("maf/connections", "ApplicationConnectionId", connectionId).get("User"));
        assertTrue(core.isRegistered());

        core.deregister();
        assertTrue("de-registration answered", results.deregistered.await(20, TimeUnit.SECONDS));
        assertTrue(results.deregistrationSuccess);
        assertEquals(null, backend.store.first("maf/connections", "ApplicationConnectionId", connectionId));
    }
}
