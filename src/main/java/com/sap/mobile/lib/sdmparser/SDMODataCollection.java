/*
 * Represents one collection of an OData service document. It is either an app:collection element
 * parsed from the XML service document, or a JSON collection that is known only by name through
 * the String constructor. Getters read child values or attributes whose names are built from
 * prefixMapping plus a local name. The CRUD, search and filter flags count as true unless they are
 * explicitly "false", and setEntitySet overwrites four of them from an entity set. baseUrl is set
 * by setBaseUrl or read, and is used by getUrl and by the links handed out. write and read persist
 * it as one extra line after the superclass data, so the two must be used as a pair.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete class representing a SAP collection specification according to OData specification
 */
@Deprecated
public class SDMODataCollection extends SDMParserDocument implements ISDMODataCollection {
    /**
     * Fixed serial version, so Java serialization does not depend on a computed value.
     */
    private static final long serialVersionUID = -8196002621053814850L;
    /**
     * Null until setBaseUrl or read sets it. write stores null as an empty line, so after a write
     * and read a null base URL comes back as an empty string.
     */
    protected String baseUrl;
    /**
     * collectionName and isJson are set only by the String constructor; for such a collection
     * getHref returns collectionName instead of the href attribute.
     */
    protected String collectionName = null;// used only for JSON collections
    protected boolean isJson = false;

    /** Construct SDMODataCollection configured according to OData specification */
    public SDMODataCollection() {
        // The tag is the prefix registered for the Atom Publishing Protocol namespace followed by
        // ":collection".
        super(prefixMapping.get("http://www.w3.org/2007/app") + ":collection");
    }

    /**
     * Construct SDMODataCollection configured according to a given data array
     * @param typesIn
     * @param valuesIn
     */
    protected SDMODataCollection(int[] typesIn, String[] valuesIn) {
        super(typesIn, valuesIn);
    }

    /**
     * Construct SDMODataCollection according to deserialized document
     * @param document
     */
    public SDMODataCollection(SDMParserDocument document) {
        super(document);
    }

    /**
     * Construct a JSON based SDMODataCollection whose href is the given collection name
     * @param collectionName
     */
    public SDMODataCollection(String collectionName) {
        // This is the only constructor that sets isJson, and it passes no tag to the superclass.
        this.collectionName = collectionName;
        this.isJson = true;
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getTitle()
     */
    @Override
    public String getTitle() {
        // Title and member title are read as child element values with getValue, whereas semantics
        // and the flags below are read as attributes.
        return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":title");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getMemberTitle()
     */
    @Override
    public String getMemberTitle() {
        return getValue(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":member-title");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getSemantics()
     */
    @Override
    public String getSemantics() {
        return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":semantics");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getId()
     */
    @Override
    public String getId() {
        String href = getHref();
        // getHref must be non-null here, since contains is called on it. For example, an absolute
        // href ending in "/Products" yields "Products", an absolute href ending in "/" is kept
        // whole because the slash is its last character, and a relative href is returned
        // unchanged.
        if (href.contains("://")) {
            // for non-relative hrefs extract last path component
            int index = href.lastIndexOf('/');
            if ((index > -1) && (index < href.length() - 1)) {
                href = href.substring(index + 1);
            }
        }
        return href;
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getHref()
     */
    @Override
    public String getHref() {
        if (isJson) {
            return collectionName;
        }
        return getAttribute("href");
    }

    @Override
    public String getUrl() {
        // baseUrl may still be null here if setBaseUrl was never called; resolveUrl receives it as
        // it is.
        return resolveUrl(baseUrl, getHref());
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#isCreatable()
     */
    @Override
    public boolean isCreatable() {
        // Only a case-insensitive "false" disables the flag. A missing attribute makes
        // equalsIgnoreCase false, so "FALSE" gives false while an absent value or "no" gives true;
        // the four flags below follow the same rule.
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":creatable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#isUpdatable()
     */
    @Override
    public boolean isUpdatable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":updatable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#isDeletable()
     */
    @Override
    public boolean isDeletable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":deletable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#isSearchable()
     */
    @Override
    public boolean isSearchable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":searchable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#isFilterable()
     */
    @Override
    public boolean isFilterable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":filterable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getDisplayOrder()
     */
    @Override
    public int getDisplayOrder() {
        int displayOrder = 0;
        try {
            // A missing or non-numeric display-order attribute makes parseInt throw, and the catch
            // leaves the order at 0.
            displayOrder = Integer.parseInt(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData/GenericPlayer") + ":" + "display-order"));
        }
        catch (Exception ex) {
        }
        return displayOrder;
    }

    /**
     * Updates collection structure and behavior (CRUD), according to entitySet model
     * @param entitySet, EntitySet model that describes the entity corresponding to this collection
     */
    @Override
    public void setEntitySet(ISDMODataEntitySet entitySet) {
        if (entitySet == null) {
            throw new IllegalArgumentException("Argument 'entitySet' must not be null");
        }

        // Each flag is written as "true" or "false", so later isCreatable, isUpdatable,
        // isDeletable and isSearchable calls follow the entity set. The filterable attribute is
        // not copied and keeps its previous value.
        putAttribute(
            Boolean.toString(entitySet.isSearchable()),
            prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "searchable");
        putAttribute(
            Boolean.toString(entitySet.isDeletable()),
            prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "deletable");
        putAttribute(
            Boolean.toString(entitySet.isUpdatable()),
            prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "updatable");
        putAttribute(
            Boolean.toString(entitySet.isCreatable()),
            prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "creatable");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getLinks()
     */
    @Override
    public List<ISDMODataLink> getLinks() {
        // Every Atom link is given this collection's baseUrl so its URL resolves against the same
        // base as getUrl.
        List<ISDMParserDocument> documents = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":link");
        List<ISDMODataLink> result = new ArrayList<ISDMODataLink>();
        for (ISDMParserDocument document : documents) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
            link.setBaseUrl(baseUrl);
            result.add(link);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataCollection#getIcons()
     */
    @Override
    public List<ISDMODataIcon> getIcons() {
        // Icons are wrapped without a base URL, unlike links.
        List<ISDMParserDocument> documents = getDocuments(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":icon");
        List<ISDMODataIcon> result = new ArrayList<ISDMODataIcon>();
        for (ISDMParserDocument document : documents) {
            ISDMODataIcon icon = new SDMODataIcon((SDMParserDocument) document);
            result.add(icon);
        }
        return result;
    }

    /**
     * See ISDMODataCollection
     */
    @Override
    public ISDMODataLink getSubscriptionLink() {
        List<ISDMParserDocument> documents = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":link");
        
        for (ISDMParserDocument document : documents) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) document);

            String rel = link.getRel();
            // The suffix match accepts any namespace text before "rel#subscribe". The first
            // matching link is returned, and null if none match.
            if ((rel != null) && rel.endsWith("rel#" + "subscribe")) {
                link.setBaseUrl(baseUrl);
                return link;
            }
        } 
        
        return null;
    }

    @Override
    public ISDMODataLink getSearchLink() {
        List<ISDMParserDocument> documents = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":link");

        for (ISDMParserDocument document : documents) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) document);

            String rel = link.getRel();
            // Unlike the subscription link, the search link requires rel to equal "search"
            // exactly.
            if ((rel != null) && "search".equals(rel)) {
                link.setBaseUrl(baseUrl);
                return link;
            }
        }

        return null;
    }

    /**
     * Sets the base url where the OData collection resides
     */
    protected void setBaseUrl(String baseUrlIn) {
        // Also affects every link created afterwards by getLinks, getSubscriptionLink and
        // getSearchLink.
        baseUrl = baseUrlIn;
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.SDMParserDocument#write(java.io.BufferedWriter)
     */
    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        // The superclass data comes first and the base URL line last; read consumes them in the
        // same order.
        super.write(writer);
        try {
            writer.write(baseUrl != null ? baseUrl : "");
            writer.newLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }        
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.SDMParserDocument#read(java.io.BufferedReader)
     */
    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        super.read(reader);
        // The base URL line is read after super.read has consumed its part; at end of stream
        // readLine returns null and baseUrl becomes null.
        BufferedReader bufferedReader = new BoundedBufferedReader(reader);
        try {
            baseUrl = bufferedReader.readLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }        
    }
}
