/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Reads and writes the OData V2 Atom/XML payloads: entries (properties, links, inline and
 * deferred navigation), feeds (next/delta links, deleted entries), single properties, link documents
 * and error documents.
 */
package com.sap.xscript.atom;

import com.sap.xscript.core.DataException;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.ComplexValueList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.ObjectList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ValueFormat;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AtomValue {
    public static final String ATOM = "http://www.w3.org/2005/Atom";
    public static final String METADATA = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
    public static final String DATA = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    static final String RELATED = DATA + "/related/";
    static final String SCHEME = DATA + "/scheme";
    private static final String DELETED = "http://purl.org/atompub/tombstones/1.0";

    private AtomValue() {
    }

    public static EntityValue getEntity(XmlElement entry, EntityType type, DataContext context) {
        return entity(entry, type, context.getEntitySetScope(), context);
    }

    public static EntityValueList getEntityList(XmlElement feed, DataType listType, DataContext context) {
        return list(feed, listType, context.getEntitySetScope(), context);
    }

    /** Reads a property document (the answer to .../Entity(key)/Property). */
    public static DataValue getValue(XmlElement property, DataType type, DataContext context) {
        return value(property, type, context);
    }

    /** Reads a link document: <uri>...</uri>. */
    public static DeferredValue parseLink(XmlElement uri, EntityType type, DataContext context) {
        if (!"uri".equals(uri.getLocalName())) {
            throw new DataException("not a link document: " + uri.getLocalName());
        }
        return context.getDeferred(type, null, uri.getText().trim());
    }

    /** Reads a links document: <links><uri>...</uri>...</links>. */
    public static ObjectList parseLinks(XmlElement links, EntityType type, DataContext context) {
        if (!"links".equals(links.getLocalName())) {
            throw new DataException("not a links document: " + links.getLocalName());
        }
        ObjectList list = new ObjectList();
        for (XmlElement uri : links.getChildElements()) {
            list.add(parseLink(uri, type, context));
        }
        return list;
    }

    public static ErrorResponse errorResponse(XmlElement error, DataContext context) {
        if (!"error".equals(error.getLocalName())) {
            throw new DataException("not an OData error: " + error.getLocalName());
        }
        String code = null;
        String message = null;
        for (XmlElement child : error.getChildElements()) {
            if ("code".equals(child.getLocalName())) {
                code = child.getText();
            } else if ("message".equals(child.getLocalName())) {
                message = child.getText();
            }
        }
        return new ErrorResponse(code, message);
    }

    /** Writes an entity as an Atom entry document (for create and update requests). */
    public static XmlDocument entryDocument(EntityValue entity, DataContext context) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        writeEntry(xml, entity, true);
        return XmlDocument.parse(xml.toString());
    }

    /** Writes a link document pointing at the entity's id. */
    public static XmlDocument formatLink(EntityValue entity, DataContext context) {
        return XmlDocument.parse("<?xml version=\"1.0\" encoding=\"utf-8\"?><uri xmlns=\"" + DATA + "\">"
                + escape(entity.getEntityId()) + "</uri>");
    }

    private static EntityValue entity(XmlElement entry, EntityType type, EntitySet set, DataContext context) {
        if (!entry.is(ATOM, "entry")) {
            throw new DataException("not an Atom entry: " + entry.getLocalName());
        }
        EntityValue entity = EntityValue.ofType(type);
        entity.setEntitySet(set);
        XmlElement id = entry.getFirstChild(ATOM, "id");
        entity.setEntityId(id == null ? null : id.getText().trim());
        entity.setEntityTag(entry.getAttribute(METADATA, "etag"));
        for (XmlElement link : entry.getChildElements(ATOM, "link")) {
            String rel = link.getAttribute("rel");
            String href = link.getAttribute("href");
            if ("edit".equals(rel)) {
                entity.setEditLink(href);
            } else if ("self".equals(rel)) {
                entity.setReadLink(href);
            } else if (rel != null && rel.startsWith(RELATED)) {
                navigation(entity, rel.substring(RELATED.length()), link, context);
            }
        }
        XmlElement content = entry.getFirstChild(ATOM, "content");
        XmlElement properties = entry.getFirstChild(METADATA, "properties");
        if (content != null) {
            if (content.getAttribute("src") != null) {
                entity.setMediaType(content.getAttribute("type"));
            }
            if (properties == null) {
                properties = content.getFirstChild(METADATA, "properties");
            }
        }
        if (properties != null) {
            structure(entity, type, properties, context);
        }
        return entity;
    }

    private static void navigation(EntityValue entity, String name, XmlElement link, DataContext context) {
        PropertyInfo property = find(entity.getEntityType(), name);
        if (property == null || !property.isNavigation()) {
            return;
        }
        EntitySet target = property.getTargetSetName() == null ? null : context.getEntitySet(property.getTargetSetName());
        XmlElement inline = link.getFirstChild(METADATA, "inline");
        XmlElement content = inline == null || inline.getChildElements().isEmpty() ? null : inline.getChildElements().get(0);
        if (content != null && property.getType().isEntityList()) {
            entity.setEntityList(property, list(content, property.getType(), target, context));
        } else if (content != null) {
            entity.setEntity(property, entity(content, (EntityType) property.getType(), target, context));
        } else if (inline == null) {
            DeferredValue deferred = context.getDeferred(property.getType(), target, link.getAttribute("href"));
            if (deferred != null) {
                entity.setValue(property, deferred);
            }
        }
    }

    private static EntityValueList list(XmlElement feed, DataType listType, EntitySet set, DataContext context) {
        if (!feed.is(ATOM, "feed")) {
            throw new DataException("not an Atom feed: " + feed.getLocalName());
        }
        EntityValueList list = new EntityValueList();
        EntityType type = (EntityType) listType.getItemType();
        for (XmlElement child : feed.getChildElements()) {
            if (child.is(ATOM, "entry")) {
                list.add(entity(child, type, set, context));
            } else if (child.is(DELETED, "deleted-entry")) {
                EntityValue deleted = EntityValue.ofType(type);
                deleted.setEntitySet(set);
                deleted.setEntityId(child.getAttribute("ref"));
                deleted.setDeleted(true);
                list.add(deleted);
            } else if (child.is(ATOM, "link")) {
                String rel = child.getAttribute("rel");
                if ("next".equals(rel)) {
                    list.setNextLink(child.getAttribute("href"));
                } else if ("self".equals(rel)) {
                    list.setReadLink(child.getAttribute("href"));
                } else if (rel != null && rel.endsWith("delta")) {
                    list.setDeltaLink(child.getAttribute("href"));
                }
            }
        }
        return list.withType(listType);
    }

    private static void structure(ComplexValue target, ComplexType type, XmlElement properties, DataContext context) {
        for (XmlElement element : properties.getChildElements()) {
            if (!DATA.equals(element.getNamespaceUri())) {
                continue;
            }
            PropertyInfo property = find(type, element.getLocalName());
            if (property == null || property.isNavigation()) {
                continue;
            }
            if (property.getType().isComplexList()) {
                ComplexValueList items = new ComplexValueList();
                for (XmlElement item : element.getChildElements()) {
                    items.add((ComplexValue) value(item, property.getType().getItemType(), context));
                }
                target.setComplexList(property, items);
            } else {
                target.setValue(property, value(element, property.getType(), context));
            }
        }
    }

    private static DataValue value(XmlElement element, DataType type, DataContext context) {
        if ("true".equals(element.getAttribute(METADATA, "null"))) {
            return null;
        }
        if (type.isComplex()) {
            ComplexValue complex = ComplexValue.ofType((ComplexType) type);
            structure(complex, (ComplexType) type, element, context);
            return complex;
        }
        return ValueFormat.parse(element.getText(), type);
    }

    private static PropertyInfo find(ComplexType type, String name) {
        PropertyInfoList properties = type.getPropertyList();
        for (int i = 0; i < properties.length(); i++) {
            if (properties.get(i).getName().equals(name)) {
                return properties.get(i);
            }
        }
        return null;
    }

    private static void writeEntry(StringBuilder xml, EntityValue entity, boolean root) {
        xml.append("<entry");
        if (root) {
            xml.append(" xmlns=\"").append(ATOM).append("\" xmlns:m=\"").append(METADATA).append("\" xmlns:d=\"").append(DATA).append('"');
        }
        xml.append('>');
        if (entity.getEntityId() != null) {
            xml.append("<id>").append(escape(entity.getEntityId())).append("</id>");
        }
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        now.setTimeZone(TimeZone.getTimeZone("UTC"));
        xml.append("<title type=\"text\"/><updated>").append(now.format(new Date())).append("</updated><author><name/></author>");
        xml.append("<category term=\"").append(escape(entity.getEntityType().getName())).append("\" scheme=\"").append(SCHEME).append("\"/>");
        if (entity.getEditLink() != null) {
            xml.append("<link rel=\"edit\" href=\"").append(escape(entity.getEditLink())).append("\"/>");
        }
        PropertyInfoList navigation = entity.getEntityType().getNavigationProperties();
        for (int i = 0; i < navigation.length(); i++) {
            PropertyInfo property = navigation.get(i);
            Object value = entity.getValue(property);
            if (value instanceof EntityValue || value instanceof EntityValueList) {
                boolean feed = value instanceof EntityValueList;
                xml.append("<link rel=\"").append(RELATED).append(property.getName()).append("\" type=\"application/atom+xml;type=")
                        .append(feed ? "feed" : "entry").append("\" title=\"").append(property.getName()).append("\"><m:inline>");
                if (feed) {
                    EntityValueList list = (EntityValueList) value;
                    xml.append("<feed>");
                    for (int j = 0; j < list.length(); j++) {
                        writeEntry(xml, list.get(j), false);
                    }
                    xml.append("</feed>");
                } else {
                    writeEntry(xml, (EntityValue) value, false);
                }
                xml.append("</m:inline></link>");
            }
        }
        xml.append("<content type=\"application/xml\"><m:properties>");
        writeStructure(xml, entity, entity.getEntityType().getStructuralProperties());
        xml.append("</m:properties></content></entry>");
    }

    private static void writeStructure(StringBuilder xml, ComplexValue value, PropertyInfoList properties) {
        for (int i = 0; i < properties.length(); i++) {
            PropertyInfo property = properties.get(i);
            Object v = property.getType().isComplexList() ? value.getComplexList(property) : value.getValue(property);
            xml.append("<d:").append(property.getName());
            if (v == null) {
                xml.append(" m:null=\"true\"/>");
                continue;
            }
            xml.append(" m:type=\"").append(escape(property.getType().getName())).append("\">");
            if (v instanceof ComplexValueList) {
                ComplexValueList items = (ComplexValueList) v;
                for (int j = 0; j < items.length(); j++) {
                    xml.append("<d:element>");
                    writeStructure(xml, items.get(j), items.get(j).getComplexType().getPropertyList());
                    xml.append("</d:element>");
                }
            } else if (v instanceof ComplexValue) {
                writeStructure(xml, (ComplexValue) v, ((ComplexValue) v).getComplexType().getPropertyList());
            } else {
                xml.append(escape(ValueFormat.format((DataValue) v)));
            }
            xml.append("</d:").append(property.getName()).append('>');
        }
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
