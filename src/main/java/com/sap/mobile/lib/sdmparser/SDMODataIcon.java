/*
 * Wraps an icon element: it reads the width and height attributes as integers and resolves the
 * element's text against a base URL supplied through setBaseUrl. write and read persist that base
 * URL as one trailing line after the inherited data, writing null as an empty line.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * An OData icon.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataIcon extends SDMParserDocument implements ISDMODataIcon 
{

	protected String baseUrl;

	public SDMODataIcon() {
		super("icon");
	}

    protected SDMODataIcon(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataIcon(final SDMParserDocument sourceDoc) {
    	super(sourceDoc);
    }

    protected void setBaseUrl(final String baseUrl) {
    	this.baseUrl = baseUrl;
    }

    /**
     * A missing or non-numeric width yields 0 instead of an exception, e.g. "32px" gives 0.
     */
    @Override
    public int getWidth() {
    	try {
    		return Integer.parseInt(getAttribute("width"));
    	} catch (Exception e) {
    		return 0;
    	}
    }

    @Override
    public int getHeight() {
    	try {
    		return Integer.parseInt(getAttribute("height"));
    	} catch (Exception e) {
    		return 0;
    	}
    }

    @Override
    public String getUrl() {
		// The icon location is the element's text content, which may be relative to baseUrl.
		final String iconUrl= getValue();
		return SDMParserDocument.resolveUrl(baseUrl, iconUrl);
    }

    @Override
    public void write(final BufferedWriter writer) throws SDMPersistenceException {
    	super.write(writer);
		try {
	    	writer.write(baseUrl != null ? baseUrl : "");
			writer.newLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
    }

    @Override
    public void read(final BufferedReader reader) throws SDMPersistenceException {
    	super.read(reader);
    	final BufferedReader boundedReader = new BoundedBufferedReader(reader);
		try {
	    	baseUrl = boundedReader.readLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
    }
}
