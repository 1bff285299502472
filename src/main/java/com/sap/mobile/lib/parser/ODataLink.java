/*
 * Wraps a parsed Atom link node. It reads the link's href, rel, title and SAP semantics
 * attributes, and resolves href against a base URL that the package supplies. Inline entries under
 * the metadata inline node are wrapped as ODataEntry objects, each handed the link's target
 * collection id and schema, so callers must set both before asking for them. The
 * ParameterSet/Parameter children are split by their Mode attribute into input and output names,
 * and getUrlWithParameters appends the caller's values for the input names as encoded query
 * parameters. Persistence writes the base class data and then the base URL, and reads them back in
 * that order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class ODataLink extends ParserDocument implements IODataLink {
	/**
	 * This is set by the package, not parsed from the node; getUrl and getUrlWithParameters depend
	 * on it.
	 */
	protected String baseUrl;
	private static final long serialVersionUID = -6630272059964503635L;

	// collection id and schema handed on to the inline entries of this link
	protected String targetCollectionId;
	protected IODataSchema schema;

	/**
	 * The element name is built from whatever prefix is registered for the Atom namespace, for
	 * example "atom:link".
	 */
	public ODataLink() {
		super(prefixMapping.get("http://www.w3.org/2005/Atom") + ":link");
	}

	protected ODataLink(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}

	public ODataLink(ParserDocument parserDocument) {
		super(parserDocument);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getHref()
	 */
	public String getHref() {
		return getAttribute("href");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getRel()
	 */
	public String getRel() {
		return getAttribute("rel");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getTitle()
	 */
	public String getTitle() {
		return getAttribute("title");
	}

	@Override
	public String getTargetCollectionId() {

		return targetCollectionId;
	}

	@Override
	public IODataSchema getSchema() {
		return schema;
	}

	@Override
	public void setTargetCollectionId(String collectionId) {
		targetCollectionId = collectionId;
	}

	@Override
	public void setSchema(IODataSchema schema) {
		this.schema = schema;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getSemantics()
	 */
	public String getSemantics() {
		return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData")
				+ ":semantics");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getInlineEntries()
	 */
	public List<IODataEntry> getInlineEntries() {

		// Prefixes are looked up on this document, so the element names below match the prefixes
		// this feed actually uses.
		String mdPrefix = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String atomPrefix = getPrefix("http://www.w3.org/2005/Atom");

		IParserDocument inline = getDocument(mdPrefix + ":inline");
		List<IODataEntry> entries = new java.util.ArrayList<IODataEntry>();
		// With no inline node the result is an empty list, never null.
		if (inline == null) {
			return entries;
		}
		// Inline entries may sit inside a nested feed or directly under the inline node; both
		// shapes are handled by choosing the feed when it exists.
		IParserDocument subFeed = inline.getDocument(atomPrefix + ":feed");
		List<IParserDocument> subEntryList = (subFeed == null) ? inline
				.getDocuments(atomPrefix + ":entry") : subFeed
				.getDocuments(atomPrefix + ":entry");
		for (IParserDocument subEntry : subEntryList) {

			// Create new entry and put the schema and the collection id of
			// this link
			IODataEntry subODataEntry = new ODataEntry(
					(ParserDocument) subEntry);
			// Schema and collection id are copied from this link at call time; if they are null,
			// every returned entry receives null.
			subODataEntry.setSchema(schema);
			subODataEntry.setCollectionId(this.targetCollectionId);
			entries.add(subODataEntry);
		}
		return entries;
	}

	/**
	 * The package sets this, and getUrl resolves the href against it.
	 */
	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#getUrl()
	 */
	public String getUrl() {
		String relativeUrl = getHref();
		return ParserDocument.resolveUrl(baseUrl, relativeUrl);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.mobile.lib.parser.IODataLink#write(java.io.BufferedWriter)
	 */
	public void write(BufferedWriter writer) throws PersistenceException {

		// write the base class
		super.write(writer);

		// write the baseUrl
		try {
			// A null base URL is written as an empty line, so read always finds a line to consume.
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch (IOException ioException) {
			throw new PersistenceException(ioException);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.mobile.lib.parser.IODataLink#read(java.io.BufferedReader)
	 */
	public void read(BufferedReader reader) throws PersistenceException {

		// read the base class
		super.read(reader);

		// read the base url
		String returnedValue = null;
		// The base URL line is read from the same stream, directly after the base class data.
		BufferedReader boundedBufferedReader = new BoundedBufferedReader(reader);
		try {
			returnedValue = boundedBufferedReader.readLine();
			baseUrl = returnedValue;
		} catch (IOException ioException) {
			throw new PersistenceException(ioException);
		}
	}

	public List<IODataParameter> getParameters() {

		// parameters are present on <def:ParameterSet>/<def:Parameter> node

		List<IParserDocument> parameterNodes = getDocuments("ParameterSet",
				"Parameter");
		// A new list of wrappers is built on each call; it is empty when there is no ParameterSet.
		List<IODataParameter> iopList = new ArrayList<IODataParameter>();
		for (IParserDocument parameterNode : parameterNodes) {
			iopList.add(new ODataParameter((ParserDocument) parameterNode));
		}

		return iopList;
	}

	public List<String> getInputParameterNames() {
		// gather the <def:ParameterSet>/<def:Parameter> nodes that are not
		// output only

		List<IParserDocument> docList = getDocuments("ParameterSet", "Parameter");
		List<String> inputParamNames = new ArrayList<String>();
		for (IParserDocument doc : docList) {
			IODataParameter iop = new ODataParameter((ParserDocument) doc);

			// Only Mode "Out" is excluded, so parameters with Mode "In", "InOut" or no Mode at all
			// count as input.
			if ("Out".equals(iop.getMode())) {
				// skip
				continue;
			}
			inputParamNames.add(iop.getName());
		}

		return inputParamNames;

	}

	public List<String> getOutputParameterNames() {
		// gather the <def:ParameterSet>/<def:Parameter> nodes that are not
		// input only

		List<IParserDocument> docList = getDocuments("ParameterSet", "Parameter");
		List<String> outParamNames = new ArrayList<String>();
		for (IParserDocument doc : docList) {
			IODataParameter iop = new ODataParameter((ParserDocument) doc);

			// Only Mode "In" is excluded, so "InOut" parameters and parameters with no Mode appear
			// in both the input and the output lists.
			if ("In".equals(iop.getMode())) {
				// skip
				continue;
			}
			outParamNames.add(iop.getName());
		}

		return outParamNames;

	}

	public String getUrlWithParameters(Map<String, String> parameter)
			throws IllegalArgumentException {

		// The local baseUrl shadows the field and holds the resolved link URL; the field itself is
		// not changed here.
		String baseUrl = getUrl();
		// A link with no resolvable URL yields null before the map is checked, so a null map only
		// throws when a URL exists.
		if (baseUrl == null) {
			return null;
		}

		if (parameter == null) {
			throw new IllegalArgumentException(
					"Argument 'parameter' must not be null");
		}

		// check if a separtor exists already
		char separator = ((baseUrl.indexOf('?') > -1) ? '&' : '?');

		// Only declared input parameters are taken from the map; map keys that match no parameter
		// are ignored, and so are input parameters whose value is missing or null.
		for (String parameterName : getInputParameterNames()) {
			String parameterValue = parameter.get(parameterName);
			if (parameterValue == null) {
				// skip
				continue;
			}
			baseUrl += separator + parameterName + "=" + URLEncoder.encode(parameterValue);
			// After the first appended pair every later pair needs '&'; if the URL already held a
			// '?', the separator started as '&'.
			if (separator == '?') {
				separator = '&';
			}
		}

		return baseUrl;

	}

}
