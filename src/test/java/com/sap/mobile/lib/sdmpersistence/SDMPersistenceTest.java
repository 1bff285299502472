package com.sap.mobile.lib.sdmpersistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.SDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmparser.SDMParserTest;
import com.sap.mobile.lib.supportability.SDMLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDM generation: a parsed document and raw data kept in the persistence folder and loaded back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDMPersistenceTest {

    @Test
    public void parsedDocumentAndRawDataSurviveStoreAndLoad() throws Exception {
        SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger());
        SDMPersistence persistence = new SDMPersistence(preferences, new SDMLogger());
        ISDMODataServiceDocument service = new SDMParser(preferences, new SDMLogger()).parseSDMODataServiceDocumentXML(SDMParserTest.SERVICE);

        persistence.storeObject("service", (SDMODataServiceDocument) service);
        SDMODataServiceDocument loaded = new SDMODataServiceDocument();
        assertTrue(persistence.loadObject("service", loaded));
        assertEquals("Customers", loaded.getAllCollections().get(0).getId());

        persistence.storeRawData("photo", new byte[] {1, 2, 3});
        assertEquals(3, persistence.loadRawData("photo").length);
        assertTrue(persistence.removeData("photo"));
        assertFalse(persistence.isDataPersisted("photo"));
    }

    @Test
    public void rawDataKeptInSecureModeLoadsBackAndIsRemoved() throws Exception {
        SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger());
        preferences.setBooleanPreference("SDM_PERSISTENCE_SECUREMODE", true);
        preferences.setStringPreference("SDM_PERSISTENCE_CIPHER_TRANSFORMATION", "AES/ECB/PKCS5Padding");
        SDMPersistence persistence = new SDMPersistence(preferences, new SDMLogger(), SDMPersistence.generateSecretKey(), "AES");

        persistence.storeRawData("photo", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, persistence.loadRawData("photo"));
        assertTrue(persistence.removeData("photo"));
        assertFalse(persistence.isDataPersisted("photo"));
    }

    @Test
    public void rawDataKeptInSecureModeWithTheDefaultCipherLoadsBack() throws Exception {
        SDMPreferences preferences = new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger());
        preferences.setBooleanPreference("SDM_PERSISTENCE_SECUREMODE", true);
        SDMPersistence persistence = new SDMPersistence(preferences, new SDMLogger(), SDMPersistence.generateSecretKey(), "AES");

        persistence.storeRawData("photo", new byte[] {1, 2, 3});
        persistence.storeRawData("note", new byte[] {4, 5});
        assertArrayEquals(new byte[] {1, 2, 3}, persistence.loadRawData("photo"));
        assertArrayEquals(new byte[] {4, 5}, persistence.loadRawData("note"));
    }
}
