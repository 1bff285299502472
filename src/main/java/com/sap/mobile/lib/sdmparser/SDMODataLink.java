/*
 * Wraps an Atom link element: it exposes href, rel, title, the SAP semantics attribute, the
 * parameters under ParameterSet, and entries embedded inline through the metadata inline element.
 * The schema and the target collection id are not part of the element; callers set them, and
 * getInlineEntries passes both on to every entry it builds. baseUrl, also set from outside, is
 * used by getUrl and getUrlWithParameters and is persisted as a trailing line by write and read,
 * while the schema and the target collection id are not persisted.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An OData link.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataLink extends SDMParserDocument implements ISDMODataLink {

	private static final long serialVersionUID = -6630272059964503635L;
	protected String baseUrl;
	protected ISDMODataSchema schema;
	protected String targetCollectionId;
	
	public SDMODataLink() {
		// The tag name uses the prefix mapped to the Atom namespace; prefixMapping is read here
		// before the object exists, so it must be a static member.
		super(prefixMapping.get("http://www.w3.org/2005/Atom") + ":link");
	}

    protected SDMODataLink(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataLink(final SDMParserDocument sourceDoc ) {
    	super(sourceDoc);
    }

    @Override
    public String getHref() {
    	return getAttribute("href");
    }

    @Override
	public String getRel() {
    	return getAttribute("rel");
    }

    @Override
    public String getTitle() {
    	return getAttribute("title");
    }

    @Override
    public String getTargetCollectionId() {
    	return targetCollectionId;
    }

    @Override
	public ISDMODataSchema getSchema() {
		return schema;
	}


    @Override
	public void setTargetCollectionId(final String targetCollectionId) {
		this.targetCollectionId = targetCollectionId;
	}

    @Override
	public void setSchema(final ISDMODataSchema schema) {
		this.schema = schema;
	}

    @Override
	public String getSemantics() {
    	return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":semantics");
    }

    @Override
	public List<ISDMODataEntry> getInlineEntries() {

		final String metadata = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		final String atom = getPrefix("http://www.w3.org/2005/Atom");

		// A link with no inline element yields an empty list, not null.
		final ISDMParserDocument inlineDoc = getDocument(metadata + ":inline");
		List<ISDMODataEntry> entries = new ArrayList<ISDMODataEntry>();
		if (inlineDoc == null) return entries;
		List<ISDMParserDocument> sourceDocs = null;
		// Entries are taken from a feed inside inline when there is one, otherwise from entry
		// elements directly under inline.
		final ISDMParserDocument feedDoc = inlineDoc.getDocument(atom+":feed");
		if (feedDoc == null)
			sourceDocs = inlineDoc.getDocuments(atom+":entry");
		else
			sourceDocs = feedDoc.getDocuments(atom+":entry");
		for (final ISDMParserDocument sourceDoc : sourceDocs){
			// Each entry receives this link's schema and target collection id, which are null
			// unless set before this call.
			final ISDMODataEntry entries2 = new SDMODataEntry((SDMParserDocument) sourceDoc);
			entries2.setSchema(this.schema);
			entries2.setCollectionId(targetCollectionId);
			entries.add(entries2);
		}
		return entries;
	}

    protected void setBaseUrl(final String baseUrl) {
    	this.baseUrl = baseUrl;
    }

    @Override
    public String getUrl() {
    	final String href = getHref();
    	return SDMParserDocument.resolveUrl(baseUrl, href);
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

	@Override
	public List<ISDMODataParameter> getParameters() {
		
		// Parameters are read from Parameter elements under ParameterSet.
		final List<ISDMParserDocument> parameterDocs = getDocuments("ParameterSet",
				"Parameter");
		
		final List<ISDMODataParameter> parameters = new ArrayList<ISDMODataParameter>();
		for (final ISDMParserDocument parameterDoc : parameterDocs)
			parameters.add(new SDMODataParameter((SDMParserDocument) parameterDoc));
		
		return parameters;
	}

	@Override
	public List<String> getInputParameterNames() {
		
		final List<ISDMParserDocument> parameterDocs = getDocuments("ParameterSet",
				"Parameter");
		
		final List<String> parameters = new ArrayList<String>();
		for (final ISDMParserDocument parameterDoc : parameterDocs){
			final ISDMODataParameter param = new SDMODataParameter((SDMParserDocument) parameterDoc);
			// A case-sensitive match on "Out" excludes output parameters, so a missing Mode counts
			// as input.
			if("Out".equals(param.getMode()))
				continue;
			parameters.add(param.getName());
		}
		return parameters;
	}

	@Override
	public List<String> getOutputParameterNames() {
		
		final List<ISDMParserDocument> parameterDocs = getDocuments("ParameterSet",
				"Parameter");
		
		final List<String> parameters = new ArrayList<String>();
		for (final ISDMParserDocument parameterDoc : parameterDocs){
			final ISDMODataParameter param = new SDMODataParameter((SDMParserDocument) parameterDoc);
			// Only Mode "In" is excluded, so "InOut" and a missing Mode count as output.
			if("In".equals(param.getMode()))
				continue;
			parameters.add(param.getName());
			
		}
		return parameters;
	}

	@Override
	public String getUrlWithParameters(final Map<String, String> parameter) {
		String url = getUrl();
		// A null URL returns null before the map is checked, so a null map is rejected only when a
		// URL exists.
		if (url == null) {
			return null;
		}
		if (parameter == null) {
			throw new IllegalArgumentException("Argument 'parameter' must not be null");
		}
		// '?' starts the query unless the URL already has one; after the first append, '&' is
		// used.
		char delim = '?';
		if(url.indexOf('?') > -1) {
			delim = '&';
		}
		// Only input parameters are looked up in the map; other keys in the map are ignored.
		final List<String> parameterNames = getInputParameterNames();
		for (final String parameterName : parameterNames) {
			final String value = parameter.get(parameterName);
			if (value == null) {
				continue;
			}
			// Encoded name=value pairs are appended in input parameter order, e.g.
			// "…/Set" with inputs a, b and {a=1, b=2} gives "…/Set?a=1&b=2"; missing values are
			// skipped.
			url += delim + URLEncoder.encode(parameterName) + "=" + URLEncoder.encode(value);
			if (delim == '?') {
				delim = '&';
			}
		}
		return url;
	}
}
