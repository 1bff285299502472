/*
 * Wraps a parsed app:collection element from a service document and reads its title, href, SAP
 * capability flags and atom links through ParserDocument lookups keyed by namespace prefixes from
 * prefixMapping. The String constructor sets a second mode that holds only a JSON collection name;
 * in that mode getHref returns the name instead of the href attribute, and getId and getUrl build
 * on getHref. setBaseUrl supplies baseUrl, which resolves getUrl and each link handed out. write
 * and read extend the parent's persistence with one trailing baseUrl line, so the two must keep
 * the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ODataCollection extends ParserDocument implements IODataCollection {

	private static final long serialVersionUID = -8196002621053814850L;
	protected String baseUrl;
    protected String collectionName;
    protected boolean isJson;

	public ODataCollection() {
		// The element name is the prefix mapped to the Atom Publishing namespace plus
		// ":collection", so it depends on prefixMapping holding that namespace.
		super(prefixMapping.get("http://www.w3.org/2007/app") + ":" + "collection");
	}

	protected ODataCollection(int[] startPosArray, String[] content) {
		super(startPosArray, content);
	}

	public ODataCollection(ParserDocument src) {
		super(src);
	}

    /*
     * Creates an ODataCollection from a JSON collection name.
     */
    public ODataCollection(String str) {
    	// isJson makes getHref return this name instead of reading the href attribute, so getId
    	// and getUrl also work from it.
    	this.collectionName = str;
    	this.isJson = true;
    }

	@Override
	public String getTitle() {
		return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":"
				+ "title");
	}

	@Override
	public String getMemberTitle() {
		return getValue(prefixMapping.get("http://www.sap.com/Protocols/SAPData")
				+ ":" + "member-title");
	}

	@Override
	public String getSemantics() {
		return getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData")
				+ ":"
				+ "semantics");
	}

	@Override
	public String getId() {
		String id = getHref();
		if (id.contains("://")) {
			// extract the name if it is a url
			int pos = id.lastIndexOf('/');
			if (pos > -1 && pos < id.length() - 1) {
				return id.substring(pos + 1);
			}
		}
		return id;
	}

	@Override
	public String getHref() {
		if (isJson) {
			return collectionName;
		}
		return getAttribute("href");
	}

	@Override
	public String getUrl() {
		return ParserDocument.resolveUrl(baseUrl, getHref());
	}

	@Override
	public boolean isCreatable() {
		// Capability flags default to true: only a value equal to "false" in any case makes the
		// result false, while a missing attribute (null) or any other text counts as true; the
		// other is... getters below follow the same rule.
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "creatable"));
	}

	@Override
	public boolean isUpdatable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "updatable"));
	}

	@Override
	public boolean isDeletable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "deletable"));
	}

	@Override
	public boolean isSearchable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "searchable"));
	}

	@Override
	public boolean isFilterable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "filterable"));
	}

	@Override
	public int getDisplayOrder() {
		try {
			// A missing or non-numeric value makes parseInt throw, and the catch turns that into
			// the default 0, e.g. "3" gives 3 and "x" gives 0.
			String str = getAttribute(
					prefixMapping
							.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
							+ ":" + "display-order");
			return Integer.parseInt(str);
		} catch (Exception ignore) {
			// ignore
		}
		return 0;
	}

	@Override
	public void setEntitySet(IODataEntitySet entitySet) {
		if (entitySet == null) {
			throw new IllegalArgumentException(
					"Argument \'entitySet\' must not be null");
		}
		// Copies four flags of the entity set onto this collection as "true"/"false" attributes,
		// so the matching getters then report the entity set's values; filterable is left as it
		// was.
		putAttribute(Boolean.toString(entitySet.isSearchable()),
				prefixMapping.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "searchable");
		putAttribute(Boolean.toString(entitySet.isDeletable()),
				prefixMapping.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "deletable");
		putAttribute(Boolean.toString(entitySet.isUpdatable()),
				prefixMapping.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "updatable");
		putAttribute(Boolean.toString(entitySet.isCreatable()),
				prefixMapping.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "creatable");
	}

	@Override
	public List<IODataLink> getLinks() {
		List<IParserDocument> linkDocs = getDocuments(prefixMapping
				.get("http://www.w3.org/2005/Atom") + ":" + "link");
		List<IODataLink> linkList = new ArrayList<IODataLink>();
		for (IParserDocument linkDoc : linkDocs) {
			ODataLink oDataLink = new ODataLink((ParserDocument) linkDoc);
			// Each link gets the collection's baseUrl, so its relative href resolves against the
			// same root as getUrl.
			oDataLink.setBaseUrl(baseUrl);
			linkList.add(oDataLink);
		}
		return linkList;
	}

	@Override
	public List<IODataIcon> getIcons() {
		List<IParserDocument> iconDocs = getDocuments(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData")
				+ ":" + "icon");
		List<IODataIcon> iconList = new ArrayList<IODataIcon>();
		for (IParserDocument iconDoc : iconDocs) {
			iconList.add(new ODataIcon((ParserDocument) iconDoc));
		}
		return iconList;
	}

	@Override
	public IODataLink getSubscriptionLink() {
		List<IParserDocument> linkDocs = getDocuments(prefixMapping
				.get("http://www.w3.org/2005/Atom")
				+ ":" + "link");
		for (IParserDocument linkDoc : linkDocs) {
			ODataLink oDataLink = new ODataLink((ParserDocument) linkDoc);
			String rel = oDataLink.getRel();
			// Returns the first link whose rel ends with "rel#subscribe", skipping links without a
			// rel, and returns null when none matches; only the returned link gets baseUrl.
			if (rel != null && rel.endsWith("rel#subscribe")) {
				oDataLink.setBaseUrl(baseUrl);
				return oDataLink;
			}
		}
		return null;
	}

	@Override
	public IODataLink getSearchLink() {
		List<IParserDocument> linkDocs = getDocuments(prefixMapping
				.get("http://www.w3.org/2005/Atom")
				+ ":" + "link");
		for (IParserDocument linkDoc : linkDocs) {
			ODataLink oDataLink = new ODataLink((ParserDocument) linkDoc);
			String rel = oDataLink.getRel();
			// Unlike the subscription lookup, this needs rel to be exactly "search", matched
			// case-sensitively.
			if (rel != null && "search".equals(rel)) {
				oDataLink.setBaseUrl(baseUrl);
				return oDataLink;
			}
		}
		return null;
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public void write(BufferedWriter out) throws PersistenceException {
		super.write(out);
		try {
			// A null baseUrl is written as an empty line, so after read it comes back as "" rather
			// than null.
			out.write(baseUrl == null ? "" : baseUrl);
			out.newLine();
		} catch (IOException e) {
			throw new PersistenceException(e);
		}
	}

	@Override
	public void read(BufferedReader in) throws PersistenceException {
		super.read(in);
		in = new BoundedBufferedReader(in);
		try {
			baseUrl = in.readLine();
		} catch (IOException e) {
			throw new PersistenceException(e);
		}
	}
}
