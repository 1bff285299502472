package com.sap.mobile.lib.parser;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sap.mobile.lib.sdmparser.SDMParserTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The request generation's document model, built from SAX events (XML) and from JSON answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ODataDocumentTest {
    private static ParserDocument xml(String text) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ParserHandler handler = new ParserHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), handler);
        return handler.getDocument();
    }

    /** The service document of SDMParserTest's service with its metadata as schema. */
    private static IODataServiceDocument serviceWithSchema() throws Exception {
        IODataServiceDocument service = new ODataServiceDocument(xml(SDMParserTest.SERVICE));
        IODataSchema schema = new ODataSchema(xml(SDMParserTest.METADATA));
        schema.setServiceDocument(service);
        service.setSchema(schema);
        return service;
    }

    @Test
    public void xmlMetadataTypesTheEntriesOfAJsonFeed() throws Exception {
        IODataServiceDocument service = serviceWithSchema();
        IODataSchema schema = service.getSchema();
        assertEquals("Customers", service.getAllCollections().get(0).getId());
        assertEquals("Customer", schema.getEntityTypeForCollection("Customers").getName());

        List<IODataEntry> entries = new JSONParser().parseODataEntries("{\"d\":{\"results\":[{\"__metadata\":"
                + "{\"uri\":\"http://h/sap/opu/odata/sap/CRM/Customers('C1')\",\"type\":\"CRM.Customer\"},"
                + "\"Id\":\"C1\",\"Name\":\"Acme\"}]}}", "Customers", schema, null);
        assertEquals(1, entries.size());
        assertEquals("Acme", entries.get(0).getPropertyValue("Name"));
        assertEquals("http://h/sap/opu/odata/sap/CRM/Customers('C1')", entries.get(0).getId());
    }

    @Test
    public void serviceDocumentWithItsSchemaIsSerializedAndReadBack() throws Exception {
        IODataServiceDocument service = serviceWithSchema();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(service);
        out.writeObject("next");
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        IODataServiceDocument back = (IODataServiceDocument) in.readObject();
        assertEquals("next", in.readObject());
        assertEquals("Customers", back.getAllCollections().get(0).getId());
        assertEquals("Customer", back.getSchema().getEntityTypeForCollection("Customers").getName());
    }
}
