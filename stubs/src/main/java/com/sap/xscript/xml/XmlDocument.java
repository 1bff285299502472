/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. A namespace-aware XML document (parsed with the platform's DOM parser); toString gives
 * its text.
 */
package com.sap.xscript.xml;

import com.sap.xscript.core.DataException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class XmlDocument {
    private final String text;
    private final Document document;

    private XmlDocument(String text, Document document) {
        this.text = text;
        this.document = document;
    }

    public static XmlDocument parse(String text) {
        return parseMixed(text, false);
    }

    /** Parses a document whose elements may mix text and child elements; whitespace text is kept when asked. */
    public static XmlDocument parseMixed(String text, boolean keepWhitespace) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return new XmlDocument(text, builder.parse(new InputSource(new StringReader(text))));
        } catch (Exception e) {
            throw new DataException("not well-formed XML: " + e.getMessage(), e);
        }
    }

    public XmlElement getRootElement() {
        return new XmlElement(document.getDocumentElement());
    }

    @Override
    public String toString() {
        return text;
    }
}
