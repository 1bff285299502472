/*
 * Wraps a parsed OpenSearch description node: its short name and description are read from child
 * element values, and each Url child is wrapped as an ODataURL. The base URL is supplied by the
 * package, not parsed from the node, and getUrls passes it on to every wrapped URL so that their
 * templates can be resolved against it. Persistence writes the base class data and then the base
 * URL line, and read consumes them in that same order.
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
public class ODataOpenSearchDescription extends ParserDocument implements IODataOpenSearchDescription {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setBaseUrl is called; getUrls hands this value to each URL wrapper it builds.
	 */
	protected String baseUrl;
	
	public ODataOpenSearchDescription() {
		super("OpenSearchDescription");
	}
	
	protected ODataOpenSearchDescription(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}
	
	public ODataOpenSearchDescription(ParserDocument parserDocument) {
		super(parserDocument);
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getShortName()
	 */
	public String getShortName() {
		// These read child element text rather than attributes, unlike most other wrappers in this
		// package.
		return getValue("ShortName");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getDescription()
	 */
	public String getDescription() {
		return getValue("Description");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getUrls()
	 */
	public List<IODataURL> getUrls() {
		// A new wrapper list is built on every call and is empty when there are no Url children.
		List<IParserDocument> loDocuments = getDocuments("Url");
		List<IODataURL> loODataURLs = new ArrayList<IODataURL>();
		for(IParserDocument loDocument: loDocuments)
		{
			ODataURL loODataURL = new ODataURL((ParserDocument)loDocument);
			// Each wrapper receives the base URL as it stands at call time, so setBaseUrl must be
			// called before getUrls for relative templates to resolve.
			loODataURL.setBaseUrl(baseUrl);
			loODataURLs.add(loODataURL);
		}
		return loODataURLs;
	}
	
	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#write(java.io.BufferedWriter)
	 */
	public void write(BufferedWriter writer) throws PersistenceException {
		
		//write the base class
		super.write(writer);
		
		//write the baseUrl
		try {
			// A null base URL becomes an empty line, which keeps the record layout fixed for read.
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch(IOException ioException) {
			throw new PersistenceException(ioException);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#read(java.io.BufferedReader)
	 */
	public void read(BufferedReader reader) throws PersistenceException {
		
		//read the base class
		super.read(reader);
		
		//read the base url
		String returnedValue = null;
		// The wrapper reads the line that directly follows the base class data in the same stream.
		BufferedReader boundedBufferedReader = new BoundedBufferedReader(reader);
		try {
			returnedValue = boundedBufferedReader.readLine();
			baseUrl = returnedValue;
		} catch(IOException ioException) {
			throw new PersistenceException(ioException);
		}	
	}
}
