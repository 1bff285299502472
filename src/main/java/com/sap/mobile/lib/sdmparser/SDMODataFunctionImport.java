/*
 * Wraps a FunctionImport element of OData metadata: it exposes its attributes, splits its
 * Parameter children by Mode, classifies its return type and builds an execution URL. The URL is
 * resolved against baseUrl, which is supplied through setBaseUrl rather than read from the
 * element, so getExecutionUrl depends on that call. write and read extend the inherited
 * persistence by one trailing line that holds baseUrl, so the two must keep the same order.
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
 * An OData function import.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataFunctionImport extends SDMParserDocument implements ISDMODataFunctionImport {
	private static final long serialVersionUID = -1620887895768635265L;

	/**
	 * Persisted as a line after the inherited document data; null is written as an empty line, so
	 * after a round trip it comes back as "".
	 */
	protected String baseUrl;

	public SDMODataFunctionImport() {
		super("FunctionImport");
	}

    protected SDMODataFunctionImport(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataFunctionImport(final SDMParserDocument sourceDoc) {
    	super(sourceDoc);
    }

    @Override
    public String getName() {
    	return getAttribute("Name");
    }

    @Override
	public String getReturnType() {
    	return getAttribute("ReturnType");
    }

    @Override
	public String getHTTPMethod() {
    	return getAttribute(this.prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata") + ":HttpMethod");
    }

    @Override
	public String getCollectionId() {
    	return getAttribute("EntitySet");
    }

    @Override
    public String getActionFor() {
    	return getAttribute(this.prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":action-for");
    }

    @Override
	public String getExecutionUrl(final Map<String, String> parameters) {
    	final StringBuffer parameterString = new StringBuffer();
    	// Entries with a null key are skipped and null values become empty, e.g. {a=null} adds
    	// "&a="; pairs follow the map's iteration order and are encoded with the single-argument
    	// URLEncoder.encode.
    	for (final Map.Entry<String, String> parameter: parameters.entrySet()) {
    		final String name = parameter.getKey();
    		if (name == null) {
    			continue;
    		}
    		String value = parameter.getValue();
    		if (value == null) {
    			value = "";
    		}
    		parameterString.append('&');
    		parameterString.append(URLEncoder.encode(name));
    		parameterString.append('=');
    		parameterString.append(URLEncoder.encode(value));
    	}
    	final String url = SDMParserDocument.resolveUrl(baseUrl, getName());
    	// Every pair starts with '&'; when the resolved URL has no query yet, the first '&' is
    	// turned into '?', e.g. "&x=1" becomes "?x=1". When the URL already has a '?', the pairs
    	// are appended unchanged.
    	if (! url.contains("?") && parameterString.length() > 0) {
    		parameterString.setCharAt(0, '?');
    	}
    	return url + parameterString.toString();
    }

    @Override
	public List<ISDMODataParameter> getParameters() {
   		final List<ISDMParserDocument> parameterDocs = getDocuments("Parameter");
		final List<ISDMODataParameter> parameters = new ArrayList<ISDMODataParameter>();
		for (final ISDMParserDocument parameterDoc : parameterDocs) {
			parameters.add(new SDMODataParameter((SDMParserDocument) parameterDoc));
		}
		return parameters;
    }
    
    @Override
	public List<String> getInputParameterNames() {
   		final List<ISDMParserDocument> parameterDocs = getDocuments("Parameter");
		final List<String> parameters = new ArrayList<String>();
		for (final ISDMParserDocument parameterDoc : parameterDocs) {
			final ISDMODataParameter param = new SDMODataParameter((SDMParserDocument) parameterDoc);
			// Only Mode "Out" is excluded, using a case-sensitive match, so a missing Mode counts
			// as input and "InOut" appears in both the input and the output lists.
			if("Out".equals(param.getMode())){
				continue;
			}
			parameters.add(param.getName());
		}
		return parameters;
    }

    @Override
	public List<String> getOutputParameterNames() {
   		final List<ISDMParserDocument> parameterDocs = getDocuments("Parameter");
		final List<String> parameters = new ArrayList<String>();
		for (final ISDMParserDocument parameterDoc : parameterDocs) {
			final ISDMODataParameter param = new SDMODataParameter((SDMParserDocument) parameterDoc);
			// Only Mode "In" is excluded, so a missing Mode also counts as output.
			if("In".equals(param.getMode())){
				continue;
			}
			parameters.add(param.getName());
		}
		return parameters;
    }

	@Override
	public String getEntitySet() {
    	return getAttribute("EntitySet");
    }

	@Override
	public ISDMODataFunctionImport.RETURNTYPE_ENUM getReturnTypeEnum() {
		// With no ReturnType the result is null; when an EntitySet is bound, the type is a feed or
		// an entry depending on a case-sensitive "Collection(" prefix.
		if(getReturnType() == null){
			return null;
		}
		if(getEntitySet() != null){
			if (getReturnType().startsWith("Collection("))
				return RETURNTYPE_ENUM.RETURNTYPE_FEED;
			else
				return RETURNTYPE_ENUM.RETURNTYPE_ENTRY;
		}
		
		// Without an entity set the type is uppercased and unwrapped, e.g. "Collection(Edm.Int32)"
		// becomes "EDM.INT32" with collection set, which gives RETURNTYPE_SIMPLE_COLLECTION.
		String returnType = getReturnType().toUpperCase();
		boolean collection = false;
		if (returnType.startsWith("COLLECTION(")){
			collection = true;
			returnType = returnType.substring(returnType.indexOf("(")+1, returnType.indexOf(")"));
		}

		if (returnType.startsWith("EDM."))
			if (collection)
				return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE_COLLECTION;
			else
				return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;

		try {
			// valueOf throws when the uppercased name is not one of the EDMSIMPLETYPES constants;
			// the catch then classifies the type as complex.
			ISDMParserDocument.EDMSIMPLETYPES.valueOf(returnType);
			if (collection)
				return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE_COLLECTION;
			else
				return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;
		} catch (Exception e) {
			if (collection)
				return RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION;
			else
				return RETURNTYPE_ENUM.RETURNTYPE_COMPLEX;
		}
	}
	
	public void setBaseUrl(final String baseUrl) {
    	this.baseUrl = baseUrl;
    }

    @Override
    public void write(final BufferedWriter writer) throws SDMPersistenceException {
    	// The inherited data is written first, then baseUrl; read must consume the lines in this
    	// same order.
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
    	// After the inherited read, the single extra line written by write is read back into
    	// baseUrl through a BoundedBufferedReader.
    	final BufferedReader boundedReader = new BoundedBufferedReader(reader);
		try {
	    	baseUrl = boundedReader.readLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
    }
}
