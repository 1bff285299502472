/*
 * Wraps a parsed icon node: its width and height attributes are read as integers, and its text
 * value is resolved against a base URL to give the icon's address. The base URL is not part of the
 * parsed node; the package sets it through setBaseUrl and keeps it beside the node. When
 * persisted, write emits the base class data and then the base URL on its own line, and read must
 * consume the same two parts in the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

@Deprecated
public class ODataIcon extends ParserDocument implements IODataIcon {
	protected String baseUrl;
	
	public ODataIcon() {
		super("icon");
	}
	
	protected ODataIcon(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}
	
	public ODataIcon(ParserDocument parserDocument) {
		super(parserDocument);
	}
	
	
	/**
	 * Only the package sets this, so getUrl resolves against whatever base was last supplied;
	 * until then the field is null.
	 */
	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataIcon#getWidth()
	 */
	public int getWidth() {
		// Any failure, such as a missing attribute or non-numeric text, yields 0, so a result of 0
		// cannot be told apart from a width written as 0.
		try {
			return Integer.parseInt(getAttribute("width"));
		} catch(Exception e) {
			return 0;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataIcon#getHeight()
	 */
	public int getHeight() {
		try {
			return Integer.parseInt(getAttribute("height"));
		} catch(Exception e) {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataIcon#getUrl()
	 */
	public String getUrl() {
		// The node's text content is the relative address, for example "img/a.png", which
		// resolveUrl combines with the base URL.
		String relativeUrl = getValue();
		return ParserDocument.resolveUrl(baseUrl, relativeUrl);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataIcon#write(java.io.BufferedWriter)
	 */
	public void write(BufferedWriter writer) throws PersistenceException {
		
		//write the base class
		super.write(writer);
		
		//write the baseUrl
		try {
			// A null base URL is written as an empty line, so the record always has exactly one
			// line here for read to consume.
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch(IOException ioException) {
			throw new PersistenceException(ioException);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataIcon#read(java.io.BufferedReader)
	 */
	public void read(BufferedReader reader) throws PersistenceException {
		
		//read the base class
		super.read(reader);
		
		//read the base url
		String returnedValue = null;
		// The wrapper reads from the same stream, so the line returned is the one that directly
		// follows the base class data.
		BufferedReader boundedBufferedReader = new BoundedBufferedReader(reader);
		try {
			returnedValue = boundedBufferedReader.readLine();
			baseUrl = returnedValue;
		} catch(IOException ioException) {
			throw new PersistenceException(ioException);
		}
	}
}
