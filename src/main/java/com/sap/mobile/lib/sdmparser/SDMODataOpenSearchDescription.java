/*
 * Wraps an OpenSearch description: it reads the ShortName and Description child text and wraps
 * each Url child as an SDMODataURL. The baseUrl set through setBaseUrl is handed to every URL
 * wrapper that getUrls builds, so it should be set before that call. write and read add baseUrl as
 * one trailing line after the inherited data.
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
 * An OpenSearch description.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataOpenSearchDescription extends SDMParserDocument implements
        ISDMODataOpenSearchDescription {
    private static final long serialVersionUID = 1L;
    
    protected String baseUrl;

    public SDMODataOpenSearchDescription() {
        super("OpenSearchDescription");
    }

    protected SDMODataOpenSearchDescription(final int[] indexData,
            final String[] strings) {
        super(indexData, strings);
    }

    public SDMODataOpenSearchDescription(final SDMParserDocument sourceDoc) {
        super(sourceDoc);
    }

    @Override
    public String getShortName() {
        return getValue("ShortName");
    }

    @Override
    public String getDescription() {
        return getValue("Description");
    }

    @Override
    public List<ISDMODataURL> getUrls() {
        final List<ISDMParserDocument> urlDocs = getDocuments("Url");
        final List<ISDMODataURL> urls = new ArrayList<ISDMODataURL>();
        for (final ISDMParserDocument urlDoc : urlDocs) {
            final SDMODataURL url = new SDMODataURL(
                    (SDMParserDocument) urlDoc);
            // Each call builds new wrappers that take the current baseUrl, so a later setBaseUrl
            // does not change URLs returned earlier.
            url.setBaseUrl(baseUrl);
            urls.add(url);
        }
        return urls;
    }
    
    protected void setBaseUrl(final String baseUrl) {
    	this.baseUrl = baseUrl;
    }

    @Override
    public void write(final BufferedWriter writer)
            throws SDMPersistenceException {
        super.write(writer);
        try {
            // Null is written as an empty line, so read restores it as "".
            writer.write(baseUrl != null ? baseUrl : "");
            writer.newLine();
        } catch (final IOException e) {
            throw new SDMPersistenceException(e);
        }
    }

    @Override
    public void read(final BufferedReader reader)
            throws SDMPersistenceException {
        super.read(reader);
        final BufferedReader boundedReader = new BoundedBufferedReader(reader);
        try {
            baseUrl = boundedReader.readLine();
        } catch (final IOException e) {
            throw new SDMPersistenceException(e);
        }
    }
}
