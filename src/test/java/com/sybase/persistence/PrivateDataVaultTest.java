package com.sybase.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A password-protected key/value vault on the device, used as the logon core's secure store uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateDataVaultTest {

    @Test
    public void storedValueComesBackOnlyWithTheRightPassword() throws Exception {
        PrivateDataVault.init(RuntimeEnvironment.getApplication());
        PrivateDataVault vault = PrivateDataVault.createVault("crm.store", "Passw0rd!", "salt");
        vault.unlock("Passw0rd!", "salt");
        vault.setString("token", "abc-123");
        vault.lock();
        assertTrue(vault.isLocked());

        try {
            vault.getString("token");
            fail("a locked vault gives no value");
        } catch (DataVaultException expected) {
        }
        try {
            PrivateDataVault.getVault("crm.store").unlock("wrong", "salt");
            fail("a wrong password does not unlock");
        } catch (DataVaultException expected) {
        }

        PrivateDataVault again = PrivateDataVault.getVault("crm.store");
        again.unlock("Passw0rd!", "salt");
        assertEquals("abc-123", again.getString("token"));

        PrivateDataVault.deleteVault("crm.store");
        assertFalse(PrivateDataVault.vaultExists("crm.store"));
    }

    @Test
    public void passwordPolicyRefusesAWeakNewPassword() throws Exception {
        PrivateDataVault.init(RuntimeEnvironment.getApplication());
        PrivateDataVault vault = PrivateDataVault.createVault("crm.policy", "Passw0rd!", "salt");
        vault.unlock("Passw0rd!", "salt");
        DataVault.DVPasswordPolicy policy = new DataVault.DVPasswordPolicy();
        policy.setIsDefaultPasswordAllowed(false);
        policy.setMinLength(8);
        policy.setHasDigits(true);
        vault.setPasswordPolicy(policy);
        assertTrue(vault.isLocked());
        vault.unlock("Passw0rd!".toCharArray());

        try {
            vault.modifyPassword("short".toCharArray());
            fail("a password breaking the policy is refused");
        } catch (DataVaultException expected) {
        }
        vault.modifyPassword("Longer1234".toCharArray());
        vault.lock();
        vault.unlock("Longer1234".toCharArray());
        assertEquals(8, vault.getPasswordPolicy().getMinLength());
        PrivateDataVault.deleteVault("crm.policy");
    }
}
