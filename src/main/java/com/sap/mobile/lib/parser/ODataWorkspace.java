/*
 * Wraps a parsed workspace element so its semantics attribute, title value and collection children
 * can be read, building each name from the namespace prefix held in the shared prefixMapping.
 * getCollections returns new ODataCollection wrappers that take this workspace's base URL, so
 * setBaseUrl has to run before getCollections for the collections to get one.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Workspace protocol model
 *
 * @deprecated
 */
@Deprecated
public class ODataWorkspace extends ParserDocument implements IODataWorkspace {
	/**
	 * Null until setBaseUrl is called; getCollections passes the current value to every collection
	 * it creates.
	 */
	protected String baseUrl;
	
	public ODataWorkspace() {
		// The name joins the prefix recorded for the namespace URI with the local name, the same
		// way ParserHandler resolves parsed names, so lookups match only when both use the same
		// prefixMapping entry.
		super(prefixMapping.get("http://www.w3.org/2007/app") + ":workspace");
	}
	
	protected ODataWorkspace(int[] routes, String[] values) {
		super(routes, values);
	}
	
	public ODataWorkspace(ParserDocument document) {
		super(document);
	}
	
	public String getSemantics() {
		return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":semantics");
	}
	
	public String getTitle() {
		return (getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":title"));
	}
	
	public List<IODataCollection> getCollections() {
		List<IParserDocument> list = getDocuments(prefixMapping.get("http://www.w3.org/2007/app") + ":collection");
		List<IODataCollection> returnedList = new ArrayList<IODataCollection>();
		for (IParserDocument document : list) {
			// A new wrapper is built on each call, so a base URL set later reaches only
			// collections fetched after that.
			ODataCollection odataCollection = new ODataCollection((ParserDocument)document);
			odataCollection.setBaseUrl(baseUrl);
			returnedList.add(odataCollection);
		}
		
		return returnedList;
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
