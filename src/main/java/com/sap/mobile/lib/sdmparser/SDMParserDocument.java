/*
 * Stores an XML-like tree as a flat int array of name codes plus an array of text, answers path
 * queries against it, edits it and serializes it. A positive code opens an element and its
 * negation closes it. Code 1 marks a value and code 2 an attribute value; an attribute is stored
 * as its name code, 2 and the negated name code, and each 1 or 2 takes the next entry of strings
 * in order. Names map to codes through the static nameMap, and namespaces to prefixes through the
 * static prefixMapping, both shared by every instance. Public lookups prepend the root name to the
 * caller's route and pass it to getDocumentPositions or getStringPositions, which walk routes
 * once; mutators then splice both arrays with the helpers near the end.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic implementation of <code>ISDMParserDocument</code> interface. It stores data as a
 * list of position symbols that denote structural and tag information, a list of strings and
 * two dictionaries (one for name-prefix mapping and another for name-code mapping).
 */
@Deprecated
public class SDMParserDocument implements ISDMParserDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Reserved route codes for a value point and an attribute point. They equal the nameMap
	 * indices of VALUE_STRING and ATTRIBUTE_STRING, so a route ending in one of those strings
	 * matches the string point by name.
	 */
	static transient final int VALUE_ID = 1, ATTRIBUTE_ID = 2;

	/**
	 * Namespace URI to prefix. toXMLString writes each entry as an xmlns declaration on the root
	 * tag, and readNameMap replaces the whole map.
	 */
	static transient Map<String, String> prefixMapping;

	static {
		prefixMapping = new HashMap<String, String>();
		prefixMapping.put("http://www.w3.org/2007/app", "app");
		prefixMapping.put("http://www.w3.org/2005/Atom", "atom");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices", "d");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/06/edmx", "edmx");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "m");
		prefixMapping.put("http://www.sap.com/Protocols/SAPData", "sap");
		// extension for GenericPlayer functionality
		prefixMapping.put("http://www.sap.com/Protocols/SAPData/GenericPlayer", "gp");
	}

	/**
	 * Replacement string for any string route point.
	 */
	static transient final String ANY_STRING = "\\";
	/**
	 * Header string for string route point.
	 */
	static transient final String VALUE_STRING = "'", ATTRIBUTE_STRING = "\"";
	/**
	 * The index of a name is the code used in routes. Codes 0 to 2 are taken by the null slot and
	 * the two string markers, so element and attribute names get codes from 3 upward.
	 */
	static transient List<String> nameMap;

	static {
		// codes 1 and 2 are reserved for value and attribute points
		nameMap = new ArrayList<String>();
		// Keeping slot 0 null lets getNameId return 0 for a name that is not registered, without
		// that 0 meaning any real name.
		nameMap.add(null);
		nameMap.add(VALUE_STRING);
		nameMap.add(ATTRIBUTE_STRING);
	}

	/**
	 * Optional key-value data kept beside the tree. putExtension creates it on first use, and
	 * write stores it after the strings.
	 */
	protected Map<String, String> extensions;
	/**
	 * Name codes in document order: entry 0 is the root's opening code, and the root's closing
	 * code normally ends the array.
	 */
	protected int routes[];
	/**
	 * Text of each value or attribute point, in the order those points occur in routes; the
	 * walkers find an index by counting the points they pass.
	 */
	protected String strings[];

	/**
	 * The prefix count goes out as one character, because BufferedWriter.write(int) emits a single
	 * char, followed by URI and prefix lines and then every name from code 3 upward, one per line.
	 * Codes 0 to 2 are not written because readNameMap recreates them.
	 */
	public static void writeNameMap(BufferedWriter writer) throws IOException {

		// put prefix mapping
		writer.write(prefixMapping.size());
		for (Map.Entry<String, String> kv : prefixMapping.entrySet()) {
			writer.write(kv.getKey());
			writer.write('\n');
			writer.write(kv.getValue());
			writer.write('\n');
		}

		// And now write name mapping (elements, attributes and prefixes)
		for (int i = 3; i < nameMap.size(); i++) {
			String key = nameMap.get(i);
			writer.write(key);
			writer.write('\n');
		}
	}

	/**
	 * Rebuilds both static maps from the layout writeNameMap produces. Names are appended until
	 * the end of the stream, so the first name line becomes code 3, the second code 4, and so on.
	 * Documents that already exist keep their codes, which then index the new list.
	 */
	public static void readNameMap(BufferedReader reader) throws IOException {

		reader = new BoundedBufferedReader(reader);

		// read prefix mapping
		prefixMapping = new HashMap<String, String>();
		// read() returns -1 at end of stream, and then the loop does not run.
		int count = reader.read();
		for (int i = 0; i < count; i++) {
			String key = reader.readLine();
			String value = reader.readLine();
			prefixMapping.put(key, value);
		}

		// And now read name mapping (elements, attributes and prefixes)
		nameMap = new ArrayList<String>();

		nameMap.add(null);
		nameMap.add(VALUE_STRING);
		nameMap.add(ATTRIBUTE_STRING);

		String key = reader.readLine();
		while (key != null) {
			nameMap.add(key);
			key = reader.readLine();
		}
	}

	public static Map<String, String> getPrefixMapping() {
		return prefixMapping;
	}

	public static void setPrefixMapping(Map<String, String> prefixMapping) {
		SDMParserDocument.prefixMapping = prefixMapping;
	}

	public static String getPrefix(String namespace) {
		return prefixMapping.get(namespace);
	}

	public static String resolveUrl(String parentUrl, String url) {
		if (parentUrl == null || parentUrl.trim().length() == 0 || url.contains("://")) {
			return url;
		}

		if (!parentUrl.endsWith("/")) {
			parentUrl += "/";
		}

		if (!url.startsWith("/")) {
			return parentUrl + url;
		}

		// The search for the first path slash starts after "://", so the separator's own slashes
		// are not taken as the path start; without a scheme it starts at 0.
		int domainSeparatorPosition = parentUrl.indexOf(URL_PROTOCOL_PREFIX);
		if (domainSeparatorPosition > -1) {
			domainSeparatorPosition += URL_PROTOCOL_PREFIX.length();
		} else {
			domainSeparatorPosition = 0;
		}

		int slashOffset = parentUrl.indexOf('/', domainSeparatorPosition);
		// When the only slash after the host is the one just appended, the whole parent is kept.
		if (slashOffset == parentUrl.length() - 1) {
			return parentUrl + url;
		} else {
			return parentUrl.substring(0, slashOffset + 1) + url;
		}
	}

	@Override
	public String getPrefixForUri(String namespace) {
		return prefixMapping.get(namespace);
	}

	public static void setNameMap(List<String> aNameMap) {
		nameMap = aNameMap;
	}

	public static List<String> getNameMap() {
		return nameMap;
	}

	protected static final String URL_PROTOCOL_PREFIX = "://";

	/**
	 * Maps a name to its code, searching exact matches from the highest code down. When
	 * drop_prefix is set and the name has no colon, stored "prefix:local" names are then tested by
	 * their local part, again from the highest code down, and the first hit is returned, so "Name"
	 * can resolve to "d:Name". With no match, create_missing chooses between returning 0 and
	 * appending the name, which grows the shared nameMap.
	 */
	static int getNameId(String name, boolean drop_prefix, boolean create_missing) {

		// look up an existing name ID
		for (int i = nameMap.size() - 1; i >= 0; i--) {
			if (name.equals(nameMap.get(i))) {
				return i;
			}
		}

		// try to match name with one without prefix
		if (drop_prefix && name.indexOf(':') < 0) {
			// drop prefix
			int result = -1;

			for (int i = nameMap.size() - 1; i > 0; i--) {
				String mapped = nameMap.get(i);
				int pos = mapped.indexOf(':');
				// Incrementing pos moves it past the colon, and the length test excludes names
				// ending in a colon, which have no local part. For "d:Name", pos becomes 2 and the
				// local part is "Name".
				if (pos >= 0 && mapped.length() != ++pos) {

					if (name.equals(mapped.substring(pos))) {
						// Ambiguous mapping - name cannot be resolved
						if (result > -1) {
							throw new IllegalArgumentException(name
									+ " is + ambigous; it can be matched with several prefixes.");
						}

						result = i;
					}

					if (result > -1) {
						return result;
					}
				}
			}
		}

		// Returning 0 gives callers the null slot, a code that no element carries.
		if (!create_missing) {
			return 0;
		}

		nameMap.add(name);
		return nameMap.size() - 1;
	}

	/**
	 * Delegates to the String constructor, so the root is named ROOT with routes {code, -code} and
	 * no strings.
	 */
	SDMParserDocument(boolean isComplexEntity) {
		this("ROOT");
		this.isComplexEntity = isComplexEntity;
	}

	SDMParserDocument() {
		this("ROOT");
	}

	/**
	 * Clones both arrays so that edits to either document leave the other alone. Extensions and
	 * the two flags are not copied.
	 */
	public SDMParserDocument(SDMParserDocument document) {

		if (document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}

		routes = document.routes.clone();
		strings = document.strings.clone();
	}

	/**
	 * Creates an empty element, registering the name if it is new. A name given code 7 yields
	 * routes {7, -7} and an empty strings array.
	 */
	public SDMParserDocument(String elementName) {

		if (elementName == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}

		int id = getNameId(elementName, false, true);
		this.routes = new int[] { id, id * -1 };

		strings = new String[0];
	}
	boolean isJson = false;

	protected SDMParserDocument(String elementName, boolean isJson) {
		this.isJson = isJson;
		if (elementName == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}

		int id = getNameId(elementName, false, true);
		this.routes = new int[] { id, id * -1 };

		strings = new String[0];
	}

	boolean isComplexEntity = false;

	/**
	 * Stores the arrays without copying, so getDocument and the other callers pass freshly copied
	 * slices. The walkers count string points to index strings, so strings should hold one entry
	 * per code 1 or 2.
	 */
	protected SDMParserDocument(int routes[], String strings[]) {

		if (routes == null) {
			throw new IllegalArgumentException("Argument 'routes' must not be null.");
		}

		if (strings == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}

		this.routes = routes;
		this.strings = strings;
	}

	/**
	 * Only routes and strings are copied; extensions and the flags are not carried over.
	 */
	@Override
	public SDMParserDocument clone() throws CloneNotSupportedException {
		return new SDMParserDocument(this.routes.clone(), this.strings.clone());
	}

	/**
	 * The code at routes[0] is the root element. Every public route is prefixed with this name, so
	 * callers address paths below the root.
	 */
	@Override
	public String getElementName() {
		return nameMap.get(routes[0]);
	}

	/**
	 * Reads the name of the code stored right after the root's opening code, which
	 * getFunctionImportComplexPropertyValue uses as the second route level.
	 */
	private String getFunctionName() {
		return nameMap.get(routes[1]);
	}

	/**
	 * Builds [root, route..., "'"] and asks for at most one string position; the final entry
	 * matches a value point because code 1 maps to VALUE_STRING. For example, getValue("entry",
	 * "title") returns the text of the first title under the first matching entry, or null.
	 */
	@Override
	public String getValue(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = VALUE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, 1, false, false);
		if (stringPositions.isEmpty()) {
			return null;
		}

		return strings[stringPositions.get(0)];
	}

	/**
	 * Like getValue, but the route starts with the literal "ROOT" followed by the name at
	 * routes[1] rather than with the actual root name.
	 */
	@Override
	public String getFunctionImportComplexPropertyValue(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 3];

		System.arraycopy(route, 0, actualRoute, 2, routeCount);
		actualRoute[0] = "ROOT";
		actualRoute[1] = getFunctionName();
		actualRoute[routeCount + 2] = VALUE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, 1, false, false);
		if (stringPositions.isEmpty()) {
			return null;
		}

		return strings[stringPositions.get(0)];
	}

	/**
	 * A limit of -1 never equals a list size, so every matching value is collected in document
	 * order.
	 */
	@Override
	public List<String> getValues(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = VALUE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, -1, false, false);
		List<String> result = new ArrayList<String>();
		for (int position : stringPositions) {
			result.add(strings[position]);
		}

		return result;
	}

	public String getExtension(String key) {
		if (extensions == null) return null;
		return extensions.get(key);
	}

	/**
	 * The map is created on the first put; read also replaces it when the stream holds at least
	 * one entry.
	 */
	public void putExtension(String key, String value) {
		if (extensions == null) {
			extensions = new HashMap<String, String>();
		}
		extensions.put(key, value);
	}

	public void removeExtension(String key) {
		if (extensions == null) {
			return;
		}

		extensions.remove(key);
	}

	/**
	 * The last named level is the attribute element itself, and its code 2 point matches
	 * ATTRIBUTE_STRING. For example, getAttribute("entry", "m:etag") reads the etag of the first
	 * entry.
	 */
	@Override
	public String getAttribute(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ATTRIBUTE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, 1, false, false);
		if (stringPositions.isEmpty()) {
			return null;
		}

		return strings[stringPositions.get(0)];
	}

	/**
	 * With no route this becomes getChildAttributes, which lists the attribute values of the
	 * root's children. With a route, the limit passed is 1, so the list holds at most one value.
	 */
	@Override
	public List<String> getAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		if (routeCount == 0) {
			return getChildAttributes();
		}

		String[] actualRoute = new String[routeCount + 2];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ATTRIBUTE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, 1, false, false);
		List<String> result = new ArrayList<String>();
		for (int position : stringPositions) {
			result.add(strings[position]);
		}

		return result;
	}

	/**
	 * The ANY_STRING level lets any child of the addressed element match, and ATTRIBUTE_STRING
	 * then takes that child's attribute point. The LinkedHashMap keeps document order, and a
	 * repeated attribute name keeps its last value.
	 */
	@Override
	public Map<String, String> getChildAttributeMap(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 3];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ANY_STRING;
		actualRoute[routeCount + 2] = ATTRIBUTE_STRING;

		// positions come in pairs: name code of the attribute, then index of its value
		List<Integer> stringPositions = getStringPositions(actualRoute, -1, true, false);

		Map<String, String> result = new LinkedHashMap<String, String>();
		// i advances twice per pass, once in get(i++) and once in the loop header, so each pass
		// reads one (name code, string index) pair.
		for (int i = 0, count = stringPositions.size(); i < count; i++) {
			int elementNameIndex = stringPositions.get(i++);
			int elementValueIndex = stringPositions.get(i);

			result.put(nameMap.get(elementNameIndex), strings[elementValueIndex]);
		}

		return result;
	}

	/**
	 * Same walk as getChildAttributeMap but without name codes, so only the values come back, in
	 * document order.
	 */
	@Override
	public List<String> getChildAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 3];

		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ANY_STRING;
		actualRoute[routeCount + 2] = ATTRIBUTE_STRING;

		List<Integer> stringPositions = getStringPositions(actualRoute, -1, false, false);
		List<String> result = new ArrayList<String>();
		for (int position : stringPositions) {
			result.add(strings[position]);
		}

		return result;
	}

	/**
	 * Returns this object for an empty route. Otherwise it copies the first matched element's
	 * slices of routes and strings into a new document, so edits to the result do not reach this
	 * one. skipAttributes keeps an attribute element from being returned as a document.
	 */
	@Override
	public SDMParserDocument getDocument(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		if (routeCount == 0) {
			return this;
		}

		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		List<int[]> result = getDocumentPositions(actualRoute, 1, false, true);
		if (result.isEmpty()) {
			return null;
		}

		int[] positions = result.get(0);
		// Positions are {routeStart, routeEnd, stringStart, stringEnd}, all inclusive, hence the
		// +1. An element without strings has stringEnd = stringStart - 1, which gives a count of
		// 0.
		int count = positions[3] - positions[2] + 1;

		String[] actualStrings = new String[count];
		System.arraycopy(strings, positions[2], actualStrings, 0, count);

		count = positions[1] - positions[0] + 1;
		int[] actualRoutes = new int[count];
		System.arraycopy(routes, positions[0], actualRoutes, 0, count);

		return new SDMParserDocument(actualRoutes, actualStrings);
	}

	/**
	 * Appending ANY_STRING returns every child element of the addressed element, each as its own
	 * copy; attribute elements are excluded.
	 */
	@Override
	public List<ISDMParserDocument> getChildDocuments(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[routeCount + 1] = ANY_STRING;

		List<int[]> result = getDocumentPositions(actualRoute, -1, false, true);
		List<ISDMParserDocument> actualResult = new ArrayList<ISDMParserDocument>();

		for (int[] positions : result) {
			int count = positions[3] - positions[2] + 1;

			String[] actualStrings = new String[count];
			System.arraycopy(strings, positions[2], actualStrings, 0, count);

			count = positions[1] - positions[0] + 1;
			int[] actualRoutes = new int[count];
			System.arraycopy(routes, positions[0], actualRoutes, 0, count);

			actualResult.add(new SDMParserDocument(actualRoutes, actualStrings));
		}

		return actualResult;
	}

	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String attributeName, String attributeValue, String... route) {
		return getChildDocumentsWithAttribute(attributeName, attributeValue, false, route);
	}

	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String attributeName, String attributeValue,
			boolean matchIfNoAttribute, String... route) {

		// check arguments
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}

		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		// FIRST get all child documents
		List<ISDMParserDocument> result = getChildDocuments(route);
		int count = result.size();

		// THEN remove unfit documents from the result
		for (int i = 0; i < count; i++) {
			ISDMParserDocument document = result.get(i);
			String value = document.getAttribute(attributeName);
			// A document stays only when its attribute equals attributeValue. A missing attribute
			// yields null, and null never equals the non-null attributeValue.
			if (!attributeValue.equals(value) || (matchIfNoAttribute && value == null)) {
				// Stepping i and count back after the removal keeps the element that slid into
				// slot i from being skipped.
				result.remove(i--);
				count--;
			}
		}

		return result;
	}

	@Override
	public List<ISDMParserDocument> getDocuments(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		if (routeCount == 0) {
			return getChildDocuments();
		}

		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		List<int[]> result = getDocumentPositions(actualRoute, -1, false, true);
		List<ISDMParserDocument> actualResult = new ArrayList<ISDMParserDocument>();

		for (int[] positions : result) {
			int count = positions[3] - positions[2] + 1;

			String[] actualStrings = new String[count];
			System.arraycopy(strings, positions[2], actualStrings, 0, count);

			count = positions[1] - positions[0] + 1;
			int[] actualRoutes = new int[count];
			System.arraycopy(routes, positions[0], actualRoutes, 0, count);

			actualResult.add(new SDMParserDocument(actualRoutes, actualStrings));
		}

		return actualResult;

	}

	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String attributeName, String attributeValue, String... route) {
		return getDocumentsWithAttribute(attributeName, attributeValue, false, route);
	}

	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String attributeName, String attributeValue,
			boolean matchIfNoAttribute, String... route) {

		// check arguments
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}

		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		// FIRST get all child documents
		List<ISDMParserDocument> result = getDocuments(route);
		int count = result.size();

		// THEN remove unfit documents from the result
		for (int i = 0; i < count; i++) {
			ISDMParserDocument document = result.get(i);
			String value = document.getAttribute(attributeName);
			// Keeps documents whose attribute equals attributeValue and, when matchIfNoAttribute
			// is set, also documents that lack the attribute.
			if (!attributeValue.equals(value) && (value != null || !matchIfNoAttribute)) {
				result.remove(i--);
				count--;
			}
		}

		return result;
	}

	@Override
	public ISDMParserDocument getDocumentWithAttribute(String attributeName, String attributeValue,
			String... route) {
		return getDocumentWithAttribute(attributeName, attributeValue, false, route);
	}

	/**
	 * Returns the first document kept by getDocumentsWithAttribute, or null when none is kept.
	 */
	@Override
	public ISDMParserDocument getDocumentWithAttribute(String attributeName, String attributeValue, boolean matchIfNoAttribute,
			String... route) {

		// check arguments
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}

		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		// FIRST get the list of all appropriate elements
		List<ISDMParserDocument> result = getDocumentsWithAttribute(attributeName, attributeValue, matchIfNoAttribute, route);

		if (result.isEmpty()) {
			return null;
		}

		return result.get(0);
	}

	/**
	 * Renames only the first matched element by overwriting its opening and closing codes; its
	 * strings and children stay as they are. A new name is added to nameMap.
	 */
	@Override
	public void setElementName(String name, String... route) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		List<int[]> result = getDocumentPositions(actualRoute, 1, false, true);
		if (result.isEmpty()) {
			return;
		}

		int nameCode = getNameId(name, false, true);
		int[] positions = result.get(0);

		routes[positions[0]] = nameCode;
		routes[positions[1]] = nameCode * -1;
	}

	/**
	 * Overwrites the first value at the route. Nothing is created when the value point is missing,
	 * and null is stored as an empty string.
	 */
	public void setValue(String value, String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = VALUE_STRING;

		setString(value, actualRoute);
	}

	/**
	 * Here the route names the attribute element itself, without a string marker. removeString
	 * deletes the first match, attribute elements included, with all its routes and strings.
	 */
	@Override
	public boolean removeAttribute(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 1];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();

		return removeString(actualRoute);
	}

	@Override
	public boolean removeAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 1];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();

		return removeStrings(actualRoute);
	}

	/**
	 * Positions are computed before anything is removed, so each later match is shifted back by
	 * the lengths already cut. For matches at 4..6 and 10..12, cutting the first three entries
	 * moves the second cut to 7..9.
	 */
	protected boolean removeStrings(String... route) {

		List<int[]> result = getDocumentPositions(route, -1, false, false);
		if (result.isEmpty()) {
			return false;
		}

		int routeShift = 0, stringShift = 0;

		for (int[] positions : result) {
			int routeStart = positions[0], routeEnd = positions[1], stringStart = positions[2], stringEnd = positions[3];

			// remove routes of a matched document, shifted by earlier removals
			removeRoutesPositions(routeStart + routeShift, routeEnd + routeShift);
			routeShift -= routeEnd - routeStart + 1;

			// remove strings of a matched document, shifted by earlier removals
			removeStringsPositions(stringStart + stringShift, stringEnd + stringShift);
			stringShift -= stringEnd - stringStart + 1;
		}

		return true;
	}

	protected boolean removeString(String... route) {

		List<int[]> result = getDocumentPositions(route, 1, false, false);
		if (result.isEmpty()) {
			return false;
		}

		int[] positions = result.get(0);

		// remove routes of a matched document
		removeRoutesPositions(positions[0], positions[1]);

		// remove strings of a matched document
		removeStringsPositions(positions[2], positions[3]);

		return true;
	}

	public void setAttribute(String value, String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 2];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ATTRIBUTE_STRING;

		setString(value, actualRoute);
	}

	@Override
	public void setValues(List<String> values, String... route) throws IllegalArgumentException {
		if (values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 2];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = VALUE_STRING;

		setStrings(values, actualRoute);
	}

	@Override
	public void setAttributes(List<String> values, String... route) throws IllegalArgumentException {
		if (values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 2];
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		actualRoute[0] = getElementName();
		actualRoute[routeCount + 1] = ATTRIBUTE_STRING;

		setStrings(values, actualRoute);
	}

	/**
	 * Only the first matching position is written; no string point is created when none exists.
	 */
	protected void setString(String value, String... route) {

		List<Integer> result = getStringPositions(route, 1, false, false);
		if (result.isEmpty()) {
			return;
		}

		strings[result.get(0)] = (value != null ? value : "");
	}

	/**
	 * Pairs the matched string positions with values in order and stops when either runs out; no
	 * points are added or removed.
	 */
	protected void setStrings(List<String> values, String... route) {

		int i = 0;

		List<Integer> result = getStringPositions(route, -1, false, false);
		int count = values.size();

		for (int position : result) {
			if (i == count) {
				break;
			}
			String value = values.get(i++);
			strings[position] = value != null ? value : "";
		}
	}

	@Override
	public boolean removeDocument(String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		return setDocument(null, route);
	}

	/**
	 * Replaces the first element matched by the route with the given document's routes and
	 * strings, or removes that element when document is null. The argument must be an
	 * SDMParserDocument because its arrays are read directly. Returns false, changing nothing,
	 * when no element matches.
	 */
	public boolean setDocument(ISDMParserDocument document, String... route) throws IllegalArgumentException {
		if (document != null && !(document instanceof SDMParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + SDMParserDocument.class.getSimpleName()
					+ " object.");
		}

		SDMParserDocument actualDocument = (SDMParserDocument) document;

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;
		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		List<int[]> result = getDocumentPositions(actualRoute, -1, false, true);

		if (result.isEmpty()) {
			return false;
		}

		int[] destPosition = result.get(0);
		if (actualDocument == null) {
			// remove routes
			removeRoutesPositions(destPosition[0], destPosition[1]);

			// remove strings of a matched document
			removeStringsPositions(destPosition[2], destPosition[3]);
		} else {

			// replace routes in source document
			replaceRoutesPositions(destPosition[0], destPosition[1], actualDocument.routes);

			// replace strings in source document
			replaceStringsPositions(destPosition[2], destPosition[3], actualDocument.strings);
		}
		return true;
	}

	/**
	 * Pairs matched elements with documents in order: a null entry removes its element and any
	 * other entry replaces it. Surplus documents or surplus matches are left as they are.
	 */
	@Override
	public void setDocuments(List<ISDMParserDocument> documents, String... route) throws IllegalArgumentException {
		if (documents == null) {
			throw new IllegalArgumentException("Argument 'documents' must not be null.");
		}

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int i = 0;
		final int documentCount = documents.size();
		int routeCountDiff = 0, stringCountDiff = 0, routeCount = route.length;

		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		List<int[]> result = getDocumentPositions(actualRoute, -1, false, true);
		// copies to restore on invalid input
		int[] routesCopy = routes.clone();
		String[] stringsCopy = strings.clone();
		for (int[] destPosition : result) {
			// When the documents run out, the remaining matches stay untouched.
			if (i == documentCount)
				return;

			ISDMParserDocument document = documents.get(i++);
			if (document == null) {

				// remove routes
				removeRoutesPositions(destPosition[0] + routeCountDiff, destPosition[1] + routeCountDiff);
				// routeCountDiff and stringCountDiff accumulate how far edits have moved later
				// positions, which were all computed before the first splice.
				routeCountDiff -= destPosition[1] - destPosition[0] + 1;

				// remove strings of a matched document
				removeStringsPositions(destPosition[2] + stringCountDiff, destPosition[3] + stringCountDiff);
				stringCountDiff -= destPosition[3] - destPosition[2] + 1;
			} else if (!(document instanceof SDMParserDocument)) {
				// Restoring the arrays cloned before the loop undoes any earlier splices, so the
				// failed call leaves the document as it was.
				this.routes = routesCopy;
				this.strings = stringsCopy;
				throw new IllegalArgumentException("Argument 'documents' must contain only " + SDMParserDocument.class.getSimpleName()
						+ " objects.");
			} else {
				SDMParserDocument actualDocument = (SDMParserDocument) document;

				// replace routes in source document
				routeCountDiff = routeCountDiff
						+ replaceRoutesPositions(destPosition[0] + routeCountDiff, destPosition[1] + routeCountDiff,
								actualDocument.routes);

				stringCountDiff = stringCountDiff
						+ replaceStringsPositions(destPosition[2] + stringCountDiff, destPosition[3] + stringCountDiff,
								actualDocument.strings);
			}
		}
	}

	/**
	 * With extendedResponse set, the deepest matched route level is appended as the last entry. A
	 * list longer than one therefore means values exist, and all of them are overwritten.
	 * Otherwise putString creates the missing levels. Example: route ("A","B") on root R, where A
	 * exists but has no B, matches depth 1, so offset is 2 and B with a value point is inserted
	 * into every A.
	 */
	@Override
	public void putValue(String value, String... route) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 2];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[routeCount + 1] = VALUE_STRING;

		List<Integer> result = getStringPositions(actualRoute, -1, false, true);

		// existing values: overwrite them (the last entry is the deepest matched level)
		if (result.size() > 1) {
			// The final entry is the matched depth, not a string position, so it is excluded.
			for (int i = 0; i < result.size() - 1; i++) {
				strings[result.get(i)] = value;
			}
		} else {
			// Find last appropriate document
			String[] route2 = new String[routeCount + 1];
			route2[0] = getElementName();
			System.arraycopy(route, 0, route2, 1, routeCount);

			// The single entry is the deepest matched level, so adding one gives the number of
			// leading route names that already exist.
			int position = result.get(0);

			putString(VALUE_ID, value, position + 1, route2);
		}
	}

	/**
	 * Same as putValue for attribute points. For putAttribute("v", "A", "m:etag") with A present,
	 * the inserted routes are {etag, 2, -etag}, the usual attribute triple.
	 */
	@Override
	public void putAttribute(String value, String... route) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 2];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);
		actualRoute[routeCount + 1] = ATTRIBUTE_STRING;

		List<Integer> result = getStringPositions(actualRoute, -1, false, true);

		// existing attributes: overwrite them (the last entry is the deepest matched level)
		if (result.size() > 1) {
			for (int i = 0; i < result.size() - 1; i++) {
				strings[result.get(i)] = value;
			}
		} else {
			// Find last appropriate document
			String[] route2 = new String[routeCount + 1];
			route2[0] = getElementName();
			System.arraycopy(route, 0, route2, 1, routeCount);

			int position = result.get(0);

			putString(ATTRIBUTE_ID, value, position + 1, route2);
		}
	}

	/**
	 * Inserts kind between opening codes for route[offset..] and their matching closing codes,
	 * together with one string. The insertion goes into every element matched by the first offset
	 * names, right after that element's leading attributes. With route [R, A, B], offset 2, B's
	 * code 9 and kind 1, the inserted routes are {9, 1, -9}.
	 */
	protected void putString(int kind, String value, int offset, String... route) {
		int routeCount = route.length;

		String[] route2 = new String[offset];
		System.arraycopy(route, 0, route2, 0, offset);

		List<int[]> result = getDocumentPositions(route2, -1, false, true);

		// Prepare routes to insert: opening names, the string point, closing names
		int attr_count = routeCount - offset, k = 0;
		int[] routex = new int[attr_count * 2 + 1];
		for (int i = 0; i < attr_count; i++) {
			routex[k++] = getNameId(route[offset + i], false, true);
		}
		routex[k++] = kind;
		for (int i = attr_count - 1; i >= 0; i--) {
			routex[k++] = routex[i] * -1;
		}

		// Each insertion adds routex.length routes and one string, and later matches were located
		// before any insertion, so they are shifted by these running totals.
		int routeShift = 0, stringShift = 0;
		for (int[] positions : result) {
			int start = positions[0], end = positions[1];

			// insert routes after the attributes of the matched element
			int position = getAttributesEndPosition(routes, start + routeShift, end + routeShift);
			insertRoutesPositions(start + position + routeShift, routex);
			routeShift += routex.length;

			// insert strings
			// every attribute takes three route entries but only one string
			position /= 3;
			insertStringsPositions(positions[2] + position + stringShift, new String[] { value });
			stringShift++;
		}
	}

	/**
	 * Inserts a copy of document into every element the route addresses. When the full route
	 * exists, the document goes directly inside each match. Otherwise the missing trailing names
	 * are created as wrappers around it inside each deepest existing element. Example: route
	 * ("A","B") on root R, where A exists but B does not, gives lastMatch 1, offset 2 and wrapper
	 * {B, -B}, so each A receives a B holding the document.
	 */
	@Override
	public void putDocument(ISDMParserDocument document, String... route) throws IllegalArgumentException {
		if (document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}

		if (document != null && !(document instanceof SDMParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + SDMParserDocument.class.getSimpleName()
					+ " object.");
		}

		SDMParserDocument actualDocument = (SDMParserDocument) document;

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int routeCount = route.length;

		String[] actualRoute = new String[routeCount + 1];
		actualRoute[0] = getElementName();
		System.arraycopy(route, 0, actualRoute, 1, routeCount);

		// Find last appropriate document
		List<int[]> result = getDocumentPositions(actualRoute, -1, true, true);

		// setup parent document
		int offset = routeCount + 1;
		// With returnDeterminant set, the last entry is {lastMatch}; a list of one entry means no
		// element matched the full route.
		if (result.size() > 1) {
			// Strip answer to plain list
			result.remove(result.size() - 1);

		} else {
			// Find last appropriate document
			offset = result.get(0)[0] + 1;
			// Offset becomes lastMatch + 1, and the positions are then taken from the elements
			// that match this existing prefix.
			final String[] route2 = new String[offset];
			System.arraycopy(actualRoute, 0, route2, 0, offset);
			result = getDocumentPositions(route2, -1, false, true);

		}

		// Prepare routes to insert
		int attr_count = routeCount - offset + 1, k = 0;
		// The number of missing names is routeCount - offset + 1: 0 when the route matched fully,
		// which leaves the document unwrapped; with three route entries and offset 2 it is 1.
		int[] routex = new int[attr_count * 2];
		for (int i = 0; i < attr_count; i++) {
			routex[k++] = getNameId(actualRoute[offset + i], false, true);
		}
		for (int i = attr_count - 1; i >= 0; i--) {
			routex[k++] = routex[i] * -1;
		}

		// place the document between the opening and closing names
		int[] xroutes = insertRoutePositions(routex, attr_count, actualDocument.routes);
		// The route and string lengths added per insertion are fixed, so the shifts for later
		// matches grow by the same amounts each time.
		int xroutesLen = xroutes.length;
		int xstringsLen = actualDocument.strings.length;
		int routeShift = 0, stringShift = 0;

		// insert into each matched document
		for (int[] positions : result) {
			int start = positions[0], end = positions[1];

			// insert routes after the attributes of the matched element
			int position = getAttributesEndPosition(routes, start + routeShift, end + routeShift);
			insertRoutesPositions(start + position + routeShift, xroutes);
			routeShift += xroutesLen;

			// insert strings
			// every attribute takes three route entries but only one string
			position /= 3;
			// The document's strings follow the matched element's attribute strings, mirroring
			// where its routes went.
			insertStringsPositions(positions[2] + position + stringShift, actualDocument.strings);
			stringShift += xstringsLen;
		}
	}

	protected void removeRoutesPositions(int from, int to) {
		this.routes = removeRoutesPositions(this.routes, from, to);
	}

	/**
	 * Returns a new array without source[from..to], inclusive; removing 2..4 from eight entries
	 * leaves five. The range has to lie inside source.
	 */
	protected int[] removeRoutesPositions(int[] source, int from, int to) {
		int[] actualRoutes = null;
		int delta = (to + 1) - from;

		// remove routes
		actualRoutes = new int[source.length - delta];
		System.arraycopy(source, 0, actualRoutes, 0, from);
		System.arraycopy(source, to + 1, actualRoutes, from, source.length - (to + 1));

		return actualRoutes;
	}

	protected void removeStringsPositions(int from, int to) {
		this.strings = removeStringsPositions(this.strings, from, to);
	}

	/**
	 * String counterpart of the route removal, with the same inclusive range.
	 */
	protected String[] removeStringsPositions(String[] source, int from, int to) {
		String[] actualStrings = null;
		int delta = (to + 1) - from;

		// REMOVE strings
		actualStrings = new String[source.length - delta];
		System.arraycopy(source, 0, actualStrings, 0, from);
		System.arraycopy(source, to + 1, actualStrings, from, source.length - (to + 1));

		return actualStrings;
	}

	/**
	 * Returns the change in length, positive when the replacement is longer, which setDocuments
	 * adds to its running shift.
	 */
	protected int replaceRoutesPositions(int from, int to, int[] replacement) {
		int[] actualRoutes = replaceRoutesPositions(this.routes, from, to, replacement);
		int delta = actualRoutes.length - this.routes.length;
		this.routes = actualRoutes;
		return delta;
	}

	/**
	 * Builds source before from, then the replacement, then source after to. Replacing 3..5 (three
	 * entries) with five entries grows the array by 2.
	 */
	protected int[] replaceRoutesPositions(int[] source, int from, int to, int[] replacement) {
		int[] actualRoutes = null;
		int delta = (to + 1) - from;
		int sourceLength = source.length, replacementLength = replacement.length;

		// update routes with new document
		actualRoutes = new int[sourceLength - delta + replacementLength];
		System.arraycopy(source, 0, actualRoutes, 0, from);
		System.arraycopy(replacement, 0, actualRoutes, from, replacementLength);
		System.arraycopy(source, to + 1, actualRoutes, from + replacementLength, sourceLength - (to + 1));

		return actualRoutes;
	}

	protected int replaceStringsPositions(int from, int to, String[] replacement) {
		String[] actualStrings = replaceStringsPositions(this.strings, from, to, replacement);
		int delta = actualStrings.length - this.strings.length;
		this.strings = actualStrings;
		return delta;
	}

	protected String[] replaceStringsPositions(String[] source, int from, int to, String[] replacement) {
		String[] actualStrings = null;
		int delta = (to + 1) - from;
		int sourceLength = source.length, replacementLength = replacement.length;

		// update strings with new document
		actualStrings = new String[sourceLength - delta + replacementLength];
		System.arraycopy(source, 0, actualStrings, 0, from);
		System.arraycopy(replacement, 0, actualStrings, from, replacementLength);
		System.arraycopy(source, to + 1, actualStrings, from + replacementLength, sourceLength - (to + 1));

		return actualStrings;
	}

	protected void insertRoutesPositions(int position, int[] routes) {
		this.routes = insertRoutePositions(this.routes, position, routes);
	}

	/**
	 * Returns a new array with routes placed before index position; a position equal to
	 * source.length appends. putDocument also uses it to place a document inside its wrapper
	 * codes.
	 */
	protected int[] insertRoutePositions(int[] source, int position, int[] routes) {
		int len = source.length;
		int len2 = routes.length;

		int[] actual = new int[len + len2];
		System.arraycopy(source, 0, actual, 0, position);
		System.arraycopy(routes, 0, actual, position, len2);
		System.arraycopy(source, position, actual, position + len2, len - position);

		return actual;
	}

	protected void insertStringsPositions(int position, String[] strings) {
		this.strings = insertStringsPositions(this.strings, position, strings);
	}

	/**
	 * String counterpart of the route insertion.
	 */
	protected String[] insertStringsPositions(String[] source, int position, String[] strings) {
		int len = source.length;
		int len2 = strings.length;

		String[] actual = new String[len + len2];
		System.arraycopy(source, 0, actual, 0, position);
		System.arraycopy(strings, 0, actual, position, len2);
		System.arraycopy(source, position, actual, position + len2, len - position);

		return actual;
	}

	/**
	 * Returns the offset from start to the first entry after the element's leading attributes,
	 * that is 1 plus 3 per attribute. The scan stops at a value point or at a second opening code
	 * with no closing code in between. For [R, a, 2, -a, C, 1, -C, -R] from 0, the 2 counts a's
	 * triple and the scan jumps ahead; the value point inside C then returns 4, the offset of C.
	 */
	protected int getAttributesEndPosition(int[] source, int start, int end) {
		int attributes = 1;
		boolean wasNonAttribute = false;
		for (int i = start + 1; i < end; i++) {
			int code = source[i];

			// The attribute's name code was passed just before, so the whole triple counts as
			// three entries, and the jump moves beyond its closing code.
			if (ATTRIBUTE_ID == code) {
				// ATTRIBUTE POINT
				i++;
				i++;
				attributes += 3;
				continue;
			} else if (VALUE_ID == code) {
				// STRING POINT
				return attributes;
			}

			// Two openings in a row mean a child element with content has begun, so the attribute
			// run is over.
			if (code > 0) {
				if (wasNonAttribute) {
					return attributes;
				}
				wasNonAttribute = true;
			}

			if (code < 0) {
				wasNonAttribute = false;
			}
		}

		return attributes;
	}

	/**
	 * Walks routes once, matching route[depth] against elements at each nesting depth; "\\"
	 * matches any name. Each element matched at the last level yields {routeStart, routeEnd,
	 * stringStart, stringEnd}, all inclusive. A limit of -1 collects every match, and
	 * returnDeterminant appends {lastMatch}, the deepest level matched. skipAttributes leaves out
	 * elements whose first inner entry is an attribute point.
	 */
	protected List<int[]> getDocumentPositions(final String[] route, int limit, boolean returnDeterminant,
			boolean skipAttributes) {
		List<int[]> result = new ArrayList<int[]>();

		int routeCount = route.length;

		if (routeCount == 0) {
			// An empty route addresses the whole document.
			result.add(new int[] { 0, this.routes.length - 1, 0, strings.length - 1 });

			if (returnDeterminant) {
				result.add(new int[] { 0 });
			}

			return result;
		}

		// name codes matched at each route level; 0 stands for any name
		int elementNames[] = new int[routeCount];
		int routesLength = this.routes.length;
		// afterSubelement holds the closing code of an element being skipped, and nesting counts
		// reopenings of that same name inside it. expected is the code a level must carry (-1
		// while unknown, 0 for a wildcard), expectedEnd is the code that closes the current level,
		// and valueIndex is the index into strings.
		int startIndex = -1, afterSubelement = 0, lastMatch = 0, nesting = 0, expectedEnd = -1, expected = -1,
				depth = 0, valueIndex = 0, startValueIndex = -1;

		for (int position = 0; position < routesLength; position++) {
			int name = this.routes[position];

			// Without this count, an inner element of the same name would end the skip at its own
			// closing code.
			if (afterSubelement != 0 && name == afterSubelement * -1) {
				// the skipped element is opened again inside itself
				nesting++;
			} else if (afterSubelement != 0 && name != afterSubelement) {
				// String points inside skipped elements still advance valueIndex, so later indices
				// stay aligned with strings.
				if (name == VALUE_ID || name == ATTRIBUTE_ID) {
					valueIndex++;
				}
			} else if (afterSubelement != 0) {
				// closing code of the skipped element
				if (nesting > 0) {
					nesting--;
				} else if (startIndex != -1) {
					// end of a matched document; attributes are skipped on request
					if (!skipAttributes || this.routes[startIndex + 1] != ATTRIBUTE_ID) {
						// An attribute element is name, 2, -name, so a 2 right after the opening
						// code identifies it.
						result.add(new int[] { startIndex, position, startValueIndex, valueIndex - 1 });

						// In case of enough elements - break;
						if (limit == result.size()) {
							if (returnDeterminant) {
								result.add(new int[] { lastMatch });
							}

							return result;
						}
					}
					startIndex = -1;
					afterSubelement = 0;
					startValueIndex = -1;
				} else {
					if (name == VALUE_ID || name == ATTRIBUTE_ID) {
						valueIndex++;
					}
					afterSubelement = 0;
				}
			} else if (name == expectedEnd) {
				// leaving the current route level
				if (depth == 0) {
					// Meeting the closing code of level 0 ends the walk.
					if (returnDeterminant) {
						result.add(new int[] { lastMatch });
					}

					return result;
				}
				// After climbing, siblings at this level must carry the code stored when the level
				// first matched, and the parent's closing code ends the level.
				depth--;
				expected = elementNames[depth];
				expectedEnd = depth != 0 ? elementNames[depth - 1] * -1 : -1;
			} else {
				// A mismatch is a known code that differs, or, while the code is unknown, a name
				// that fails isMatched against route[depth]; wildcard levels with expected 0
				// accept any opening code. A mismatched element is skipped whole, and a mismatched
				// string point is only counted.
				if ((expected != 0 || name <= -1) && expected != name
						&& (expected >= 0 || !isMatched(nameMap.get(name), route[depth]))) {
					if (name != VALUE_ID && name != ATTRIBUTE_ID) {
						afterSubelement = name * -1;
					} else {
						valueIndex++;
					}
					continue;
				}

				// Store in case of failure.
				if (lastMatch < depth) {
					// Only the first match at each depth is recorded, so later siblings at that
					// depth must carry the same code; "\\" stores 0, so any name keeps matching.
					elementNames[depth] = !"\\".equals(route[depth]) ? name : 0;
					lastMatch = depth;
				}

				if (depth == routeCount - 1) {
					// last route level matched: the document ends with its closing code
					afterSubelement = name * -1;
					// startIndex and startValueIndex let the closing branch emit the element's
					// route and string ranges.
					startIndex = position;
					startValueIndex = valueIndex;
				} else {
					// Descending makes this element's closing code end the next level; that
					// level's code is known only if an earlier pass already matched that depth.
					expectedEnd = name * -1;
					depth++;
					expected = depth <= lastMatch ? elementNames[depth] : -1;
				}
			}
		}

		if (returnDeterminant) {
			result.add(new int[] { lastMatch });
		}

		return result;
	}

	/**
	 * Same walk as getDocumentPositions, but the last route entry names a string point ("'" for a
	 * value, "\"" for an attribute value), and each hit yields its index in strings. After a hit
	 * the rest of the enclosing element is skipped, so each element gives at most one string.
	 * limitWithAttributeNames puts the enclosing element's code before each index, and
	 * extendedResponse appends lastMatch, which stays -1 when even the root fails.
	 */
	protected List<Integer> getStringPositions(String[] route, int limit, boolean limitWithAttributeNames,
			boolean extendedResponse) {
		// Each hit adds two entries when names are included, so limit 1 becomes 2; -1 becomes -2
		// and is never reached.
		int limit2 = limitWithAttributeNames ? limit * 2 : limit;

		List<Integer> result = new ArrayList<Integer>();

		int routeCount = route.length;
		int[] routes = this.routes, elementNames = new int[routeCount];
		int depth = 0, afterSubelement = 0, lastMatch = -1, nesting = 0, expectedEnd = -1, expected = -1,
				valueIndex = 0;

		for (int name : routes) {
			if (afterSubelement != 0 && name == afterSubelement * -1) {
				// the skipped element is opened again inside itself
				nesting++;
			} else if (afterSubelement != 0 && name != afterSubelement) {
				if (name == VALUE_ID || name == ATTRIBUTE_ID) {
					valueIndex++;
				}
			} else if (afterSubelement != 0) {
				// closing code of the skipped element
				if (nesting > 0) {
					nesting--;
				} else {
					if (name == VALUE_ID || name == ATTRIBUTE_ID) {
						valueIndex++;
					}
					afterSubelement = 0;
				}
			} else if (name == expectedEnd) {
				// leaving the current route level
				if (depth == 0) {
					if (extendedResponse) {
						result.add(lastMatch);
					}

					return result;
				}

				depth--;
				expected = elementNames[depth];
				expectedEnd = depth != 0 ? elementNames[depth - 1] * -1 : -1;
			} else {
				if ((expected != 0 || name <= -1) && expected != name
						&& (expected >= 0 || !isMatched(nameMap.get(name), route[depth]))) {
					if (name != VALUE_ID && name != ATTRIBUTE_ID) {
						afterSubelement = name * -1;
						continue;
					}
					valueIndex++;
					continue;
				}

				// Store in case of failure.
				if (lastMatch < depth) {
					elementNames[depth] = !"\\".equals(route[depth]) ? name : 0;
					lastMatch = depth;
				}

				if (depth == routeCount - 1) {
					// matched string point; optionally preceded by the name code of its element
					if (limitWithAttributeNames) {
						// expectedEnd is the negated code of the element holding the string point,
						// so negating it gives that element's name code, which
						// getChildAttributeMap looks up in nameMap.
						result.add(expectedEnd * -1);
					}

					result.add(valueIndex);
					valueIndex++;

					if (limit2 == result.size()) {
						if (extendedResponse) {
							result.add(lastMatch);
						}

						return result;
					}

					// skip the rest of the element holding the string point
					depth--;
					expected = elementNames[depth];
					// The enclosing element's closing code becomes the skip target, so its
					// remaining entries are passed over while valueIndex keeps counting.
					afterSubelement = expectedEnd;
					expectedEnd = depth != 0 ? elementNames[depth - 1] * -1 : -1;
				} else {
					expectedEnd = name * -1;
					depth++;
					expected = depth <= lastMatch ? elementNames[depth] : -1;
				}
			}
		}

		if (extendedResponse) {
			result.add(lastMatch);
		}

		return result;
	}

	/**
	 * A null stored name matches only null. Otherwise a match is case-insensitive equality or the
	 * "\\" wildcard, and an unqualified needed name also matches a stored "prefix:local" whose
	 * local part is exactly equal. For example, "d:Name" matches "Name" and "D:NAME" but not
	 * "name" or "m:Name".
	 */
	protected boolean isMatched(String mapped, String needed) {

		if (mapped == null)
			return needed == null;
		if (mapped.equalsIgnoreCase(needed))
			return true;

		if (ANY_STRING.equalsIgnoreCase(needed))
			return true;

		if (needed.indexOf(':') > -1)
			return false;

		int pos = mapped.indexOf(':');
		if (pos < 0 || pos == mapped.length() - 1)
			return false;

		return mapped.substring(pos + 1).equals(needed);
	}

	/**
	 * The layout is the route count, each code on its own line, the string count, each string, the
	 * extension count, then key and value lines; read parses the same layout.
	 */
	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		try {
			writer.write(Integer.toString(routes.length));
			writer.newLine();

			// write routes
			for (int route : routes) {
				writer.write(Integer.toString(route));
				writer.newLine();
			}

			// write strings
			writer.write(Integer.toString(strings.length));
			writer.newLine();

			for (String string : strings) {
				// Each string must fit on one line for read to find the next field, so newlines
				// are dropped from the written text.
				if (string.contains("\n"))
					string = string.replace("\n", "");
				writer.write(string);
				writer.newLine();
			}

			// write extensions
			if (extensions != null) {
				writer.write(Integer.toString(extensions.size()));
				writer.newLine();

				for (Map.Entry<String, String> entry : extensions.entrySet()) {
					writer.write(entry.getKey());
					writer.newLine();

					writer.write(entry.getValue());
					writer.newLine();
				}

			} else {
				writer.write(Integer.toString(0));
				writer.newLine();
			}

		} catch (IOException e) {
			throw new SDMPersistenceException(254004, "Writing document has failed.", e);
		}

	}

	/**
	 * Replaces routes and strings from the layout write produces and throws
	 * SDMPersistenceException when a line is missing. A count that is not a number raises
	 * NumberFormatException, which is not caught here.
	 */
	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		reader = new BoundedBufferedReader(reader);

		try {

			String routeCountRaw = reader.readLine();
			if (routeCountRaw == null)
				throw new SDMPersistenceException(254005, "Unexpected end of document");

			int routeCount = Integer.parseInt(routeCountRaw.trim());
			this.routes = new int[routeCount];

			for (int i = 0; i < routeCount; i++) {
				String raw = reader.readLine();
				if (raw == null)
					throw new SDMPersistenceException(254005, "Unexpected end of document");

				raw = raw.trim();

				int route = Integer.parseInt(raw);

				// Codes above 32768 are read as unsigned 16-bit values and mapped back to negative
				// closing codes; 65531 becomes -5.
				this.routes[i] = route > 32768 ? route-65536 : route;
			}

			String stringsCountRaw = reader.readLine();
			if (stringsCountRaw == null)
				throw new SDMPersistenceException(254005, "Unexpected end of document");

			int stringsCount = Integer.parseInt(stringsCountRaw.trim());

			this.strings = new String[stringsCount];
			for (int i = 0; i < stringsCount; i++) {
				String raw = reader.readLine();
				if (raw == null)
					throw new SDMPersistenceException(254005, "Unexpected end of document");

				this.strings[i] = raw;
			}

			// read extensions
			String extensionsCountRaw = reader.readLine();
			if (extensionsCountRaw == null)
				throw new SDMPersistenceException(254005, "Unexpected end of document");

			int extensionsCount = Integer.parseInt(extensionsCountRaw.trim());
			// With a stored count of 0, any extensions already held are kept unchanged.
			if (extensionsCount > 0) {
				extensions = new HashMap<String, String>();

				for (int i = 0; i < extensionsCount; i++) {
					String key = reader.readLine();
					String value = reader.readLine();
					if (key == null || value == null)
						throw new SDMPersistenceException(254005, "Unexpected end of document");

					extensions.put(key, value);
				}
			}

		} catch (IOException e) {
			throw new SDMPersistenceException(254005, "Reading document has failed.", e);
		}
	}

	/**
	 * Returns the internal array itself, so changes made through it alter this document.
	 */
	@Override
	public String[] getStrings() {
		return strings;
	}

	/**
	 * Rebuilds XML text by walking routes, with vp indexing strings and ap the current route
	 * position. An opening code followed by 2 becomes an attribute name inside the open tag; any
	 * other opening code starts a tag, and the root tag also gets one xmlns declaration per
	 * prefixMapping entry. A value point closes a pending tag and writes escaped text.
	 */
	@Override
	public String toXMLString() {

		int vp = 0;
		int ap = 0;

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

		boolean open_tag = false;
		boolean previous_was_attr = false;
		for (int route : this.routes) {

			if (route == 1) { // VALUE_ID == 1
				if (open_tag) {
					sb.append(">");
					open_tag = false;
					previous_was_attr = false;

				}
				// The escaped text is stored back into strings, so the document's values hold the
				// escaped form after this call.
				strings[vp] = getXMLEncodedString(strings[vp]);
				sb.append(strings[vp++]);
			} else if (route == 2) {// ATTRIBUTE_ID == 2
				sb.append("=\"");
				String attributeValue = strings[vp++];
				sb.append(attributeValue != null ? getXMLEncodedString(attributeValue) : attributeValue);
				sb.append("\"");
			} else if (route > 0) {
				// Looking one entry ahead separates an attribute name, which is followed by 2,
				// from an element name.
				if (this.routes[ap + 1] == 2) {
					sb.append(" ");
					sb.append(nameMap.get(route));
					previous_was_attr = true;
				} else {
					if (open_tag) {
						sb.append(">\n");
					}
					sb.append("<");
					sb.append(nameMap.get(route));
					open_tag = true;
					if (ap == 0) { // root element
						for (Map.Entry<String, String> kv : prefixMapping.entrySet()) {
							sb.append(" xmlns:");
							sb.append(kv.getValue());
							sb.append("=\"");
							sb.append(kv.getKey());
							sb.append("\"");
						}
					}
					previous_was_attr = false;
				}
			} else if (route < 0) {
				// A negative code right after an attribute closes that attribute triple, not an
				// element, so it only clears the flag.
				if (!previous_was_attr) {
					if (open_tag) {
						sb.append(">");
						open_tag = false;
					}

					sb.append("</");
					sb.append(nameMap.get(route * -1));
					sb.append(">");
					sb.append("\n");
				} else
					previous_was_attr = false;

			}

			ap++;
		}
		return sb.toString();
	}

	/**
	 * Escapes the five XML special characters in text and attribute values.
	 */
	private String getXMLEncodedString(String string) {
		String resultString = string;
		// "&" is replaced first, so the ampersands of entities added by the later steps are not
		// escaped again.
		if (resultString.contains("&")) {
			resultString = resultString.replaceAll("&", "&amp;");
		}
		if (resultString.contains("\"")) {
			resultString = resultString.replaceAll("\"", "&quot;");
		}
		if (resultString.contains("<")) {
			resultString = resultString.replaceAll("<", "&lt;");
		}
		if (resultString.contains(">")) {
			resultString = resultString.replaceAll(">", "&gt;");
		}
		if (resultString.contains("'")) {
			resultString = resultString.replaceAll("'", "&apos;");
		}
		return resultString;
	}
}
