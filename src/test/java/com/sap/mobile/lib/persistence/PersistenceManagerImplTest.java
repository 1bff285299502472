package com.sap.mobile.lib.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryServer;
import com.sap.mobile.lib.supportability.Logger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** OData entries kept in the (SQLCipher) offline database, behind the generated encryption key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistenceManagerImplTest {

    @Test
    public void entriesArePersistedReadBackAndDeletedOnlyWithAKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PersistenceManagerImpl pm = new PersistenceManagerImpl(context, new Logger());
        ODataEntryServer entry = new ODataEntryServer("http://h/sap/Customers", "C1", "<entry/>".getBytes(), "Customer", "1");

        EncryptionKeyManager.encryptionKey = null;
        try {
            pm.persistEntry(entry);
            fail("no key, no database");
        } catch (PersistenceException expected) {
        }

        EncryptionKeyManager.getEncryptionKey(context);
        pm.persistEntry(entry);
        List<IDbSchema> found = pm.getEntry(new ODataEntryServer("http://h/sap/Customers", "C1", null, null, null), null);
        assertEquals(1, found.size());
        assertArrayEquals("<entry/>".getBytes(), ((ODataEntryServer) found.get(0)).getOdataEntry());
        assertEquals("Customer", ((ODataEntryServer) found.get(0)).getEntityType());

        pm.deleteEntry(entry);
        assertNull(pm.getEntry(entry, null));
        pm.close();
    }
}
