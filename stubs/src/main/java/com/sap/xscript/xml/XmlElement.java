/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. One element of an XmlDocument.
 */
package com.sap.xscript.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlElement {
    private final Element element;

    XmlElement(Element element) {
        this.element = element;
    }

    public String getLocalName() {
        return element.getLocalName();
    }

    public String getNamespaceUri() {
        return element.getNamespaceURI();
    }

    /** An attribute without namespace, or null. */
    public String getAttribute(String name) {
        Attr attr = element.getAttributeNode(name);
        return attr == null ? null : attr.getValue();
    }

    /** A namespaced attribute, or null. */
    public String getAttribute(String namespaceUri, String localName) {
        Attr attr = element.getAttributeNodeNS(namespaceUri, localName);
        return attr == null ? null : attr.getValue();
    }

    public List<XmlElement> getChildElements() {
        List<XmlElement> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add(new XmlElement((Element) n));
            }
        }
        return children;
    }

    /** The child elements with that namespace and local name. */
    public List<XmlElement> getChildElements(String namespaceUri, String localName) {
        List<XmlElement> found = new ArrayList<>();
        for (XmlElement child : getChildElements()) {
            if (child.is(namespaceUri, localName)) {
                found.add(child);
            }
        }
        return found;
    }

    /** The first child element with that namespace and local name, or null. */
    public XmlElement getFirstChild(String namespaceUri, String localName) {
        List<XmlElement> found = getChildElements(namespaceUri, localName);
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean is(String namespaceUri, String localName) {
        return localName.equals(element.getLocalName()) && namespaceUri.equals(element.getNamespaceURI());
    }

    public String getText() {
        return element.getTextContent();
    }
}
