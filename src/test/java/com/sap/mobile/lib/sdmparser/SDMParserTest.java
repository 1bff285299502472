package com.sap.mobile.lib.sdmparser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** OData V2 service document, $metadata and feed parsed by the SDM generation's parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDMParserTest {
    public static final String SERVICE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<app:service xml:base=\"http://h/sap/opu/odata/sap/CRM/\" xmlns:app=\"http://www.w3.org/2007/app\""
            + " xmlns:atom=\"http://www.w3.org/2005/Atom\"><app:workspace><atom:title>Data</atom:title>"
            + "<app:collection href=\"Customers\"><atom:title>Customers</atom:title></app:collection>"
            + "</app:workspace></app:service>";
    public static final String METADATA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">"
            + "<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
            + "<Schema Namespace=\"CRM\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
            + "<EntityType Name=\"Customer\"><Key><PropertyRef Name=\"Id\"/></Key>"
            + "<Property Name=\"Id\" Type=\"Edm.String\" Nullable=\"false\"/><Property Name=\"Name\" Type=\"Edm.String\"/></EntityType>"
            + "<EntityContainer Name=\"CRM_Entities\" m:IsDefaultEntityContainer=\"true\">"
            + "<EntitySet Name=\"Customers\" EntityType=\"CRM.Customer\"/></EntityContainer>"
            + "</Schema></edmx:DataServices></edmx:Edmx>";
    public static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\""
            + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xml:base=\"http://h/sap/opu/odata/sap/CRM/\">"
            + "<id>http://h/sap/opu/odata/sap/CRM/Customers</id><title>Customers</title>"
            + "<entry><id>http://h/sap/opu/odata/sap/CRM/Customers('C1')</id><title>Customer</title>"
            + "<link href=\"Customers('C1')\" rel=\"self\" title=\"Customer\"/>"
            + "<content type=\"application/xml\"><m:properties><d:Id>C1</d:Id><d:Name>Acme</d:Name></m:properties></content>"
            + "</entry></feed>";

    @Test
    public void serviceSchemaAndEntriesAreParsedAndLinked() throws Exception {
        SDMParser parser = new SDMParser(new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger()), new SDMLogger());

        ISDMODataServiceDocument service = parser.parseSDMODataServiceDocumentXML(SERVICE);
        assertEquals(1, service.getAllCollections().size());
        assertEquals("Customers", service.getAllCollections().get(0).getId());

        ISDMODataSchema schema = parser.parseSDMODataSchemaXML(METADATA, service);
        assertEquals("Customer", schema.getEntityTypeForCollection("Customers").getName());
        assertEquals("Id", schema.getEntityTypeForCollection("Customers").getKeyPropertyNames().get(0));

        List<ISDMODataEntry> entries = parser.parseSDMODataEntriesXML(FEED, "Customers", schema);
        assertEquals(1, entries.size());
        assertEquals("Acme", entries.get(0).getPropertyValue("Name"));
        assertEquals("C1", entries.get(0).getPropertyValue("Id"));
    }

    @Test
    public void jsonEntryWithANullPropertyKeepsItsOtherValues() throws Exception {
        SDMParser parser = new SDMParser(new SDMPreferences(RuntimeEnvironment.getApplication(), new SDMLogger()), new SDMLogger());
        ISDMODataSchema schema = parser.parseSDMODataSchemaXML(METADATA, parser.parseSDMODataServiceDocumentXML(SERVICE));

        List<ISDMODataEntry> entries = parser.parseSDMODataEntriesXML("{\"d\":{\"results\":[{\"__metadata\":"
                + "{\"uri\":\"http://h/sap/opu/odata/sap/CRM/Customers('C2')\",\"type\":\"CRM.Customer\"},"
                + "\"Id\":\"C2\",\"Name\":null}]}}", "Customers", schema);
        assertEquals(1, entries.size());
        assertEquals("C2", entries.get(0).getPropertyValue("Id"));
        assertEquals(null, entries.get(0).getPropertyValue("Name"));
    }
}
