package com.sap.mobile.lib.parser;

import android.util.Log;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ParserDocument is a generic hierarchical tree-structured document. It is
 * composed of elements and values. Values are either element values (e.g. in
 * "element"element_value"/element" format) or element attributes (e.g. in
 * "element attribute="attribute_value"" format).
 *
 */
@Deprecated
public class ParserDocument implements IParserDocument, Externalizable {
    private static final long serialVersionUID = 1L;

    private transient static final String LOG_TAG = ParserDocument.class.getName();

    protected static final String URL_PROTOCOL_PREFIX = "://";

    /**
     * Tokens used in the routes array.
     */
    static final transient int VALUE_ID = 1;
    /**
     * Must equal the index of ATTRIBUTE_STRING in nameMap, just as VALUE_ID equals that of
     * VALUE_STRING.
     */
    static final transient int ATTRIBUTE_ID = 2;
    
    /**
     * Strings to be used in route patterns for {@link #VALUE_ID} and {@link #ATTRIBUTE_ID}.
     */
    static final transient String VALUE_STRING = "'";
    static final transient String ATTRIBUTE_STRING = "\"";
    
    /**
     * String to be used in route patterns corresponding to any existing string pattern
     */
    static final transient String ANY_STRING = "\\";

    /**
     * Path for persisting the name map and prefix map
     */
    static volatile String NAMEMAP_ABSOLUTE_FILENAME;

    // Lock used for persist access
    static Object PERSIST_LOCK = new Object();

    /**
     * The token stream defining the hierarchy, values and attributes of this
     * document.
     * <ul>
     * <li>A positive identifier (index into the name map) opens an element,
     * the negated identifier closes it.</li>
     * <li>{@link #VALUE_ID} marks an element value, stored in
     * {@link #strings}.</li>
     * <li>An attribute is encoded as its name identifier, followed by
     * {@link #ATTRIBUTE_ID} (its value, stored in {@link #strings}) and the
     * negated name identifier.</li>
     * </ul>
     */
    protected int[] routes;

    /**
     * The values and attribute values of this document, in the order of their
     * markers in the routes array.
     */
    protected String[] strings;

    /**
     * Additional key/value pairs attached to this document.
     */
    protected Map<String, String> extensions;
    /**
     * Mapping of namespace URIs to prefixes.
     */
    static Map<String, String> prefixMapping = new HashMap<String, String>();

    static {
        // Keys are namespace URIs and values their prefixes; toXMLString declares each on the
        // root, and writeNameMap persists them.
        prefixMapping.put("http://www.w3.org/2007/app", "app");
        prefixMapping.put("http://www.w3.org/2005/Atom", "atom");
        prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices", "d");
        prefixMapping.put("http://schemas.microsoft.com/ado/2007/06/edmx", "edmx");
        prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "m");
        prefixMapping.put("http://www.sap.com/Protocols/SAPData", "sap");
        prefixMapping.put("http://www.sap.com/Protocols/SAPData/GenericPlayer", "gp");
    }

    /**
     * Route tokens are indexes into this shared list, so every document's ids only have meaning
     * against it. Replacing it through setNameMap or readNameMap with a list in a different order
     * changes what existing routes name.
     */
    static List<String> nameMap = new ArrayList<String>();

    /**
     * <p>
     * Reserved name map entries: index 0 is unused, indexes 1 and 2 are the
     * value and attribute markers.
     * </p>
     */
    static {
        // The marker strings sit at the indexes equal to VALUE_ID and ATTRIBUTE_ID, so the
        // matchers can compare markers by name like any element name. Index 0 is unused, so no
        // element id is 0 and an id always differs from its negation. readNameMap rebuilds these
        // same three entries.
        nameMap.add(null);
        nameMap.add(VALUE_STRING);
        nameMap.add(ATTRIBUTE_STRING);
    }

    boolean isJson = false;
    boolean isComplexEntity = false;

    ParserDocument() {
        this("ROOT");
    }

    public ParserDocument(final ParserDocument document) {
        if (document == null) {
            throw new IllegalArgumentException("Argument 'document' must not be null.");
        }
        // The arrays are cloned without decoding; isJson, isComplexEntity and extensions are not
        // copied.
        this.routes = document.routes.clone();
        this.strings = document.strings.clone();
    }

    public ParserDocument(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }
        // Registers the name in the shared name map, persisting it if new, and builds an element
        // that only opens and closes, such as {3, -3} for the first added name.
        int nameId = getNameId(name, false, true);
        this.routes = new int[] { nameId, nameId * -1 };
        this.strings = new String[0];
    }

    protected ParserDocument(final String name, boolean isJson) {
        this.isJson = isJson;
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }
        int nameId = getNameId(name, false, true);
        this.routes = new int[] { nameId, nameId * -1 };
        this.strings = new String[0];
    }

    ParserDocument(boolean isComplexEntity) {
        this("ROOT");
        this.isComplexEntity = isComplexEntity;
    }

    /**
     * Constructs a new {@code ParserDocument} instance.
     *
     * @param routes
     *            Routes of a parser document wrapped.
     * @param strings
     *            Strings of a parser document wrapped; decoded in place.
     */
    protected ParserDocument(final int[] routes, final String[] strings) {
        if (routes == null) {
            throw new IllegalArgumentException("Argument 'routes' must not be null.");
        }
        if (strings == null) {
            throw new IllegalArgumentException("Argument 'values' must not be null.");
        }
        // Both arrays are kept, not copied, and strings is decoded in place, so the caller's array
        // changes too; every element must be non-null.
        this.routes = routes;
        int i = 0;
        for (String str : strings) {
            // The index on the left is fixed before i++ on the right runs, so each slot receives
            // its own decoded value.
            strings[i] = getXMLDecodedString(strings[i++]);
        }

        this.strings = strings;
    }

    public static Map<String, String> getPrefixMapping() {
        return prefixMapping;
    }

    public static void setPrefixMapping(Map<String, String> prefixMapping) {
        ParserDocument.prefixMapping = prefixMapping;
    }

    public static String getPrefix(final String namespace) {
        return prefixMapping.get(namespace);
    }

    @Override
    public String getPrefixForUri(final String namespace) {
        return prefixMapping.get(namespace);
    }

    public static void setNameMap(List<String> nameMap) {
        ParserDocument.nameMap = nameMap;
    }

    public static List<String> getNameMap() {
        return nameMap;
    }

    /**
     * Get currently mapped name ID for passed name or generate a new name ID
     *
     * @param name
     *            to get the ID for
     * @param withNameSpace
     *            whether a name without prefix may match a prefixed entry of
     *            the name map
     * @param withPersist
     *            whether an unknown name is added to the name map (which is
     *            then persisted); otherwise 0 is returned for it
     * @return current or newly created ID for passed name
     */
    static int getNameId(final String name, boolean withNameSpace, boolean withPersist) {
        synchronized (PERSIST_LOCK) {
            // Searching from the end returns the latest index when a name occurs more than once;
            // entry 0 is null and never equals a name.
            for (int i = nameMap.size() - 1; i >= 0; i--) {
                if (name.equals(nameMap.get(i))) {
                    return i;
                }
            }

            // An unprefixed name may resolve to an entry "prefix:name", and the latest added entry
            // wins. Entries ending in ":" have no local part and are skipped; ++iCol moves past
            // the colon so the substring is the local part.
            if (withNameSpace && (name.indexOf(":") < 0)) {
                int iId = -1;
                // The loop stops before 0 because entry 0 is null.
                for (int j = nameMap.size() - 1; j > 0; j--) {
                    // iterate reverse to preferred later added prefixes
                    String name1 = nameMap.get(j);
                    int iCol = name1.indexOf(":");
                    if ((iCol >= 0) && (name1.length() != ++iCol)) {
                        if (name.equals(name1.substring(iCol))) {
                            if (iId > -1) {
                                throw new IllegalArgumentException(name + " is + ambigous; it can be matched with several prefixes.");
                            }
                            iId = j;
                        }
                        if (iId > -1) {
                            return iId;
                        }
                    }
                }
            }

            // add new name to the name maps
            if (withPersist) {
                // The new id is the last index. A persistence failure is only logged: the name
                // keeps its id in memory, and the file lags behind until a later write succeeds.
                nameMap.add(name);
                try {
                    persistNameMap();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Unable to persist changed name map.");
                }
                return nameMap.size() - 1;
            } else {
                // 0 is never an element id because index 0 is reserved.
                return 0;
            }
        }
    }


    /**
     * Persist namemap/prefixmap to {@link #NAMEMAP_ABSOLUTE_FILENAME}, if set.
     *
     * @throws IOException
     *             for handling file IO
     */
    private static void persistNameMap() throws IOException {
        // A null path turns persistence off.
        if (NAMEMAP_ABSOLUTE_FILENAME == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // The whole map is rewritten each time a name is added.
            File nameMapFile = new File(NAMEMAP_ABSOLUTE_FILENAME);
            if (!nameMapFile.exists()) {
                nameMapFile.createNewFile();
            }
            fos = new FileOutputStream(nameMapFile);

            OutputStreamWriter out = new OutputStreamWriter(fos, Charset.forName("UTF-8"));

            BufferedWriter writer = new BufferedWriter(out, 16384);
            writeNameMap(writer);
            // The flush is needed because only the file stream is closed; without it, buffered
            // content would never reach the file.
            writer.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static void writeNameMap(BufferedWriter writer) throws IOException {
        // Writer.write(int) emits a single character, so the prefix count must fit in 16 bits;
        // readNameMap reads it back with read(), not readLine().
        writer.write(prefixMapping.size());
        // Each prefix entry is two lines, key then value, and names are one per line, so none may
        // contain a line break.
        for (Map.Entry<String, String> entry : prefixMapping.entrySet()) {
            writer.write(entry.getKey());
            writer.write('\n');
            writer.write(entry.getValue());
            writer.write('\n');
        }
        // Reserved entries 0 to 2 are not written; readNameMap re-adds them, so every persisted
        // name keeps its index.
        for (int i = 3; i < nameMap.size(); i++) {
            writer.write(nameMap.get(i));
            writer.write('\n');
        }
    }

    static void writeNameMap(String nameMapFileName, BufferedWriter writer) throws IOException {
        // Sets the persistence path, so names that getNameId adds later are written to this file.
        NAMEMAP_ABSOLUTE_FILENAME = nameMapFileName;
        writeNameMap(writer);
    }

    public static void readNameMap(BufferedReader reader) throws IOException {
        // Guarantee the line length in order to prevent OOM exception
        reader = new com.sap.mobile.lib.supportability.BoundedBufferedReader(reader);

        // Both static maps are replaced, not merged.
        prefixMapping = new HashMap<String, String>();
        // read() returns -1 at end of input, in which case no prefix is read.
        int size = reader.read();
        for (int i = 0; i < size; i++) {
            String prefix = reader.readLine();
            String value = reader.readLine();
            prefixMapping.put(prefix, value);
        }

        nameMap = new ArrayList<String>();
        nameMap.add(null);
        nameMap.add(VALUE_STRING);
        nameMap.add(ATTRIBUTE_STRING);

        // Every remaining line becomes a name, from index 3 in file order.
        for (String tokenName = reader.readLine(); tokenName != null; tokenName = reader.readLine()) {
            nameMap.add(tokenName);
        }
    }

    public static String resolveUrl(String baseUrl, String path) {
        String protocolSuffix = "://";
        if ((baseUrl == null) || (baseUrl.trim().length() == 0)) {
            // this will mean we get a relative url
            return path;
        }
        if (path.contains(protocolSuffix)) {
            // the path already is an absolute path
            return path;
        }

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        if (!path.startsWith("/")) {
            // this should be a relative path to the xmlBase 
            return baseUrl + path;
        }

        // xmlBase has a relative path
        // Assuming xmlBase = http://host.example:80/this/is/my/base and the path from the payload is /is/my/relative/url
        int startOffset = baseUrl.indexOf(protocolSuffix);
        // Without "://", the search for the slash after the host starts at index 0.
        if (startOffset > -1) {
            startOffset += protocolSuffix.length();
        } else {
            startOffset = 0; 
        }
        // search for the '/' after the domain
        int fistSlash = baseUrl.indexOf('/', startOffset);

        if (fistSlash == baseUrl.length() - 1) {
            // This must be exactly one '/' 
            return baseUrl + path;
        } else {
            // keep the base up to the first '/' after the domain
            // and simply concatenate the base with the relative part of the url
            return baseUrl.substring(0, fistSlash + 1) + path;
        }          
    }

    @Override
    public ParserDocument clone() throws CloneNotSupportedException {
        // Goes through the decoding constructor on cloned arrays, so the clone holds decoded
        // strings while this document keeps its stored form. Flags and extensions are not carried
        // over.
        return new ParserDocument(this.routes.clone(), this.strings.clone());
    }

    @Override
    public String getElementName() {
        return nameMap.get(this.routes[0]);
    }

    private String getFunctionName() {
        return nameMap.get(this.routes[1]);
    }

    @Override
    public String getValue(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }

        int patternLen = pattern.length;
        // [0] is the entity name
        String[] dValuePattern = new String[patternLen + 2];
        System.arraycopy(pattern, 0, dValuePattern, 1, patternLen);
        dValuePattern[0] = getElementName();
        // Add the value marker as the last element
        dValuePattern[patternLen + 1] = VALUE_STRING;

        // The pattern is {element, route..., VALUE_STRING}; only the first match is read and
        // decoded, and null is returned when nothing matches.
        List<Integer> stringPositions = getStringPositions(dValuePattern, 1, false, false);

        if (stringPositions.isEmpty()) {
            return null;
        }
        int i = stringPositions.get(0); // this is the first string pattern match
        return getXMLDecodedString(strings[i]);
    }

    @Override
    public String getFunctionImportComplexPropertyValue(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;
        // [0] is the root element
        // [1] is the function import name
        // the route follows at offset 2
        String[] dValuePattern = new String[patternLen + 3];
        System.arraycopy(pattern, 0, dValuePattern, 2, patternLen);
        dValuePattern[0] = "ROOT";
        // routes[1] is the token right after the root opener, taken as the function import name.
        // The root is matched by the literal "ROOT", not by getElementName().
        dValuePattern[1] = getFunctionName();
        // Add the value marker as the last element
        dValuePattern[patternLen + 2] = VALUE_STRING;

        List<Integer> stringPositions = getStringPositions(dValuePattern, 1, false, false);

        if (stringPositions.isEmpty()) {
            return null;
        }
        int i = stringPositions.get(0); // this is the first string pattern match
        return getXMLDecodedString(strings[i]);
    }

    @Override
    public List<String> getValues(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }

        int patternLen = pattern.length;
        // [0] is the entity name
        String[] dValuePattern = new String[patternLen + 2];
        System.arraycopy(pattern, 0, dValuePattern, 1, patternLen);
        dValuePattern[0] = getElementName();
        // Add the value marker as the last element
        dValuePattern[patternLen + 1] = VALUE_STRING;

        // -1 means no limit, so every match is returned in document order.
        List<Integer> stringPositions = getStringPositions(dValuePattern, -1, false, false);
        List<String> result = new ArrayList<String>();
        for (int patternIndex : stringPositions) {
            result.add(getXMLDecodedString(strings[patternIndex]));
        }
        return result;
    }

    public String getExtension(final String key) {
        // The map is created on first put; without it there are no extensions.
        if (extensions == null) {
            return null;
        }
        return extensions.get(key);
    }

    public void putExtension(final String key, final String value) {
        if (extensions == null) {
            extensions = new HashMap<String, String>();
        }
        extensions.put(key, value);
    }

    public void removeExtension(final String key) {
        if (extensions == null) {
            return;
        }
        extensions.remove(key);
    }

    @Override
    public String getAttribute(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;
        // [0] is the entity name
        String[] dValuePattern = new String[patternLen + 2];
        System.arraycopy(pattern, 0, dValuePattern, 1, patternLen);
        dValuePattern[0] = getElementName();
        dValuePattern[patternLen + 1] = ATTRIBUTE_STRING;
        List<Integer> stringPositions = getStringPositions(dValuePattern, 1, false, false);
        if (stringPositions.isEmpty()) {
            return null;
        }
        int i = stringPositions.get(0); // this is the first string pattern match
        return getXMLDecodedString(strings[i]);
    }

    @Override
    public List<String> getAttributes(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;

        // An empty route delegates to getChildAttributes, which returns this element's attribute
        // values without decoding.
        if (patternLen == 0) {
            return getChildAttributes();
        }

        // [0] is the entity name
        String[] dAttrPattern = new String[patternLen + 2];
        System.arraycopy(pattern, 0, dAttrPattern, 1, patternLen);
        dAttrPattern[0] = getElementName();
        dAttrPattern[patternLen + 1] = ATTRIBUTE_STRING;

        List<Integer> stringPositions = getStringPositions(dAttrPattern, -1, false, false);
        List<String> result = new ArrayList<String>();

        for (int patternLocation : stringPositions) {
            result.add(getXMLDecodedString(strings[patternLocation]));
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> getChildAttributeMap(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;

        String[] dAttrPattern = new String[patternLen + 3];
        System.arraycopy(pattern, 0, dAttrPattern, 1, patternLen);
        dAttrPattern[0] = getElementName();
        dAttrPattern[patternLen + 1] = ANY_STRING;
        dAttrPattern[patternLen + 2] = ATTRIBUTE_STRING;

        List<Integer> stringPositions = getStringPositions(dAttrPattern, -1, true, false);
        Map<String, String> result = new LinkedHashMap<String, String>();

        // Entries come in pairs of attribute name id and string index, hence the second get(++i).
        // Document order is kept, a repeated name keeps the later value, and values are not
        // decoded.
        for (int i = 0, length = stringPositions.size(); i < length; i++) {
            int tokenIdIndex = stringPositions.get(i);
            int valueIndex = stringPositions.get(++i);
            result.put(nameMap.get(tokenIdIndex), strings[valueIndex]);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getChildAttributes(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;

        // [0] is the entity name
        String[] dAttrPattern = new String[patternLen + 3];
        System.arraycopy(pattern, 0, dAttrPattern, 1, patternLen);
        dAttrPattern[0] = getElementName();
        // ANY_STRING matches any attribute name element of the target and ATTRIBUTE_STRING its
        // marker, so every attribute value of that element is returned, in document order and not
        // decoded.
        dAttrPattern[patternLen + 1] = ANY_STRING;
        dAttrPattern[patternLen + 2] = ATTRIBUTE_STRING;

        List<Integer> stringPositions = getStringPositions(dAttrPattern, -1, false, false);
        List<String> result = new ArrayList<String>();

        for (int patternLocation : stringPositions) {
            result.add(strings[patternLocation]);
        }

        return result;
    }

    @Override
    public ParserDocument getDocument(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;
        if (patternLen == 0) {
            return this;
        }
        String[] dRoutePattern = new String[pattern.length + 1];
        dRoutePattern[0] = getElementName();
        System.arraycopy(pattern, 0, dRoutePattern, 1, patternLen);
        List<int[]> documentPositions = getDocumentPositions(dRoutePattern, 1, false, true);
        if (documentPositions.isEmpty()) {
            return null;
        }
        // return the first matching document
        int[] d = documentPositions.get(0);
        // Only the first match is used. The result gets fresh arrays, so changing it does not
        // change this document.
        String[] documentStrings = new String[d[3] - d[2] + 1];
        System.arraycopy(strings, d[2], documentStrings, 0, documentStrings.length);
        // get the document string
        int i = 0;
        for (String str : documentStrings) {
            documentStrings[i++] = getXMLDecodedString(str);
        }
        // The inclusive range d[0]..d[1] covers the opener through the closer.
        int[] documentRoutes = new int[d[1] - d[0] + 1];
        System.arraycopy(routes, d[0], documentRoutes, 0, documentRoutes.length);
        // get the document routes
        return new ParserDocument(documentRoutes, documentStrings);
    }

    @Override
    public List<IParserDocument> getChildDocuments(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;
        String[] dRoutePattern = new String[patternLen + 2];
        dRoutePattern[0] = getElementName();
        System.arraycopy(pattern, 0, dRoutePattern, 1, patternLen);
        // ANY_STRING selects every direct child element below the route; attributes are left out
        // because skipAttributes is true.
        dRoutePattern[patternLen + 1] = ANY_STRING;
        List<int[]> documentPositions = getDocumentPositions(dRoutePattern, -1, false, true);
        List<IParserDocument> result = new ArrayList<IParserDocument>();
        // iterate through all document locations to get child documents
        for (int[] d : documentPositions) {
            String[] documentStrings = new String[d[3] - d[2] + 1];
            System.arraycopy(strings, d[2], documentStrings, 0, documentStrings.length);
            int i = 0;
            for (String str : documentStrings) {
                documentStrings[i++] = getXMLDecodedString(str);
            }
            int[] documentRoutes = new int[d[1] - d[0] + 1];
            System.arraycopy(routes, d[0], documentRoutes, 0, documentRoutes.length);
            result.add(new ParserDocument(documentRoutes, documentStrings));
        }
        return result;
    }

    @Override
    public List<IParserDocument> getChildDocumentsWithAttribute(String name, String value, String... pattern) {
        return getChildDocumentsWithAttribute(name, value, false, pattern);
    }

    @Override
    public List<IParserDocument> getChildDocumentsWithAttribute(String name, String value, boolean invertMatch, String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        if (name == null) {
            throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
        }
        List<IParserDocument> docs = getChildDocuments(pattern);
        // filter out documents whose attribute doesn't match the value
        for (int i = 0, length = docs.size(); i < length; i++) {
            String curVal = docs.get(i).getAttribute(name);
            if (!value.equals(curVal) || (invertMatch && (curVal == null))) {
                // Removing at i shifts the next document into slot i, so i and length step back to
                // avoid skipping it.
                docs.remove(i--);
                length -= 1;
            }
        }
        return docs;
    }

    @Override
    public List<IParserDocument> getDocuments(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int patternLen = pattern.length;
        // An empty route returns the children, whereas getDocument returns this document itself.
        if (patternLen == 0) {
            return getChildDocuments();
        }
        String[] dRoutePattern = new String[pattern.length + 1];
        dRoutePattern[0] = getElementName();
        System.arraycopy(pattern, 0, dRoutePattern, 1, patternLen);
        List<int[]> documentPositions = getDocumentPositions(dRoutePattern, -1, false, true);
        List<IParserDocument> result = new ArrayList<IParserDocument>();
        // iterate through all document locations to get child documents
        for (int[] d : documentPositions) {
            String[] documentStrings = new String[d[3] - d[2] + 1];
            System.arraycopy(strings, d[2], documentStrings, 0, documentStrings.length);
            int[] documentRoutes = new int[d[1] - d[0] + 1];
            System.arraycopy(routes, d[0], documentRoutes, 0, documentRoutes.length);
            result.add(new ParserDocument(documentRoutes, documentStrings));
        }
        return result;
    }

    @Override
    public List<IParserDocument> getDocumentsWithAttribute(String name, String value, String... pattern) {
        return getDocumentsWithAttribute(name, value, false, pattern);
    }

    @Override
    public List<IParserDocument> getDocumentsWithAttribute(String name, String value, boolean invertMatch, String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        if (name == null) {
            throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
        }
        List<IParserDocument> docs = getDocuments(pattern);
        // filter out documents whose attribute doesn't match the value
        for (int i = 0, length = docs.size(); i < length; i++) {
            String curVal = docs.get(i).getAttribute(name);
            // A document stays when its attribute equals the value or, with invertMatch, when it
            // lacks the attribute; i and length step back after each removal.
            if (!value.equals(curVal) && !(invertMatch && (curVal == null))) {
                docs.remove(i--);
                length -= 1;
            }
        }
        return docs;
    }

    @Override
    public IParserDocument getDocumentWithAttribute(String name, String value, String... pattern) {
        return getDocumentWithAttribute(name, value, false, pattern);
    }

    @Override
    public IParserDocument getDocumentWithAttribute(String name, String value, boolean invertMatch, String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        if (name == null) {
            throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
        }
        List<IParserDocument> docs = getDocumentsWithAttribute(name, value, invertMatch, pattern);
        if (docs.isEmpty()) {
            return null;
        } else {
            return docs.get(0);
        }
    }

    @Override
    public void setElementName(final String name, final String... childTag) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }
        if (childTag == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        final String[] dRoutePattern = new String[childTag.length + 1];
        dRoutePattern[0] = getElementName();
        System.arraycopy(childTag, 0, dRoutePattern, 1, childTag.length);
        List<int[]> ocStr = getDocumentPositions(dRoutePattern, 1, false, true);
        if (ocStr.isEmpty()) {
            return;
        }
        int nameid = getNameId(name, false, true);
        int[] d = ocStr.get(0);
        // Only the first match is renamed. Rewriting both opener and closer keeps the stream
        // balanced, and with no match the name is never registered.
        routes[d[0]] = nameid;
        routes[d[1]] = nameid * -1;
    }

    public void setValue(final String val, final String... childPath) throws IllegalArgumentException {
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        String[] dValuePattern = new String[childPath.length + 2];
        System.arraycopy(childPath, 0, dValuePattern, 1, childPath.length);
        dValuePattern[0] = getElementName();
        dValuePattern[childPath.length + 1] = VALUE_STRING; // add the value marker at the end
        // Changes the first existing value only and creates nothing, unlike putValue; null is
        // stored as "".
        this.setString(val, dValuePattern);
    }

    @Override
    public boolean removeAttribute(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        // No marker is appended, so the pattern ends at the attribute name and the removed range
        // covers its name, marker and closer with its string.
        String[] dAttrPattern = new String[pattern.length + 1];
        System.arraycopy(pattern, 0, dAttrPattern, 1, pattern.length);
        dAttrPattern[0] = getElementName();
        return removeString(dAttrPattern);
    }

    @Override
    public boolean removeAttributes(String... pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        String[] dAttrPattern = new String[pattern.length + 1];
        System.arraycopy(pattern, 0, dAttrPattern, 1, pattern.length);
        dAttrPattern[0] = getElementName();
        return removeStrings(dAttrPattern);
    }

    protected boolean removeStrings(final String... pattern) {
        List<int[]> ostr = getDocumentPositions(pattern, -1, false, false);
        if (ostr.isEmpty()) {
            return false;
        }
        int move = 0;
        int movestr = 0;
        for (int[] mas : ostr) {
            int fromRoutes = mas[0], toRoutes = mas[1], fromStrings = mas[2], toStrings = mas[3];
            // The positions were computed before any removal and ascend, so every earlier removal
            // shifts later ranges left by its length; move and movestr hold that negative shift.
            // Example: after removing routes 2..4, a later range 8..10 is removed at 5..7.
            this.removeRoutesPositions(fromRoutes + move, toRoutes + move);
            move -= toRoutes - fromRoutes + 1;
            this.removeStringsPositions(fromStrings + movestr, toStrings + movestr);
            movestr -= toStrings - fromStrings + 1;
        }
        return true;
    }

    protected boolean removeString(final String... pattern) {
        // Only the first match is removed.
        List<int[]> ostr = getDocumentPositions(pattern, 1, false, false);
        if (ostr.isEmpty()) {
            return false;
        }
        int[] mas = ostr.get(0);
        this.removeRoutesPositions(mas[0], mas[1]);
        this.removeStringsPositions(mas[2], mas[3]);
        return true;
    }

    /**
     * Set the value of the attribute found at the provided route.
     *
     * @param val
     *            value of the attribute to be set; {@code null} is stored as
     *            an empty string.
     * @param childPath
     *            route below this element, ending with the attribute name.
     * 
     * @throws IllegalArgumentException
     *             if {@code childPath} is {@code null}.
     */
    public void setAttribute(final String val, final String... childPath) throws IllegalArgumentException {
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        String[] dAttrPattern = new String[childPath.length + 2];
        System.arraycopy(childPath, 0, dAttrPattern, 1, childPath.length);
        dAttrPattern[0] = getElementName();
        dAttrPattern[childPath.length + 1] = ATTRIBUTE_STRING;
        this.setString(val, dAttrPattern);
    }

    @Override
    public void setValues(List<String> values, final String... childPath) throws IllegalArgumentException {
        if (values == null) {
            throw new IllegalArgumentException("Argument 'values' must not be null.");
        }
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        String[] dValuePattern = new String[childPath.length + 2];
        System.arraycopy(childPath, 0, dValuePattern, 1, childPath.length);
        dValuePattern[0] = getElementName();
        dValuePattern[childPath.length + 1] = VALUE_STRING; // add the value marker at the end
        this.setStrings(values, dValuePattern);
    }

    @Override
    public void setAttributes(List<String> values, final String... childPath) throws IllegalArgumentException {
        if (values == null) {
            throw new IllegalArgumentException("Argument 'values' must not be null.");
        }
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        String[] dAttrPattern = new String[childPath.length + 2];
        System.arraycopy(childPath, 0, dAttrPattern, 1, childPath.length);
        dAttrPattern[0] = getElementName();
        dAttrPattern[childPath.length + 1] = ATTRIBUTE_STRING; // add the attribute marker at the end
        this.setStrings(values, dAttrPattern);
    }

    /**
     * Set a string value in instance of {@code IParserDocument} based on a path
     * provided.
     *
     * @param value
     *            String value to be set in the document
     * @param path
     *            pattern for the whole path (same as specified by
     *            {@link ParserDocument#getDocumentPositions(String[], int, boolean, boolean)}).
     *            To indicate that strings are of interest use one of
     *            {@link #VALUE_STRING},{@link #ATTRIBUTE_STRING}.
     */
    protected void setString(String value, String... path) {
        String element = null;
        // Only the first match changes, and no match returns silently. Values are stored as given;
        // getters decode them and toXMLString encodes them.
        List<Integer> stringPositions = getStringPositions(path, 1, false, false);

        if (stringPositions.isEmpty()) {
            return; // no such node found in document
        }

        if (value == null) {
            element = "";
        } else {
            element = value;
        }
        strings[stringPositions.get(0)] = element;
    }

    /**
     * Set String values in instance of {@code IParserDocument} based on a path
     * provided.
     *
     * @param values
     *            List<String> to be set in the document
     * @param path
     *            pattern for the whole path (same as specified by
     *            {@link ParserDocument#getDocumentPositions(String[], int, boolean, boolean)}).
     *            To indicate that strings are of interest use one of
     *            {@link #VALUE_STRING},{@link #ATTRIBUTE_STRING}.
     */
    protected void setStrings(List<String> values, String... path) {
        // Values go to the matches in order; extra matches keep their strings and extra values are
        // ignored. values.get(0) is read before the length check, so the list must not be empty
        // when anything matches.
        List<Integer> stringPositions = getStringPositions(path, -1, false, false);
        int k = 0;
        int length = values.size();
        for (int i : stringPositions) {
            String value = values.get(k);
            strings[i] = (value == null) ? "" : value;
            if (++k == length) {
                break;
            }
        }
    }

    @Override
    public boolean removeDocument(String... childPath) throws IllegalArgumentException {
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        return setDocument(null, childPath);
    }

    /**
     * Set a document value in instance of {@code IParserDocument} based on a path provided
     *
     * @param pDoc
     *            document value that shall be set in the source document;
     *            {@code null} removes the matched document
     * @param childPath
     *            route of the document below this element.
     * @return true if operation completed properly and false otherwise.
     */
    public boolean setDocument(IParserDocument pDoc, String... childPath) throws IllegalArgumentException {
        boolean result = true;

        if (pDoc != null && !(pDoc instanceof ParserDocument)) {
            throw new IllegalArgumentException("Argument 'document' must be an " + ParserDocument.class.getSimpleName() + " object.");
        }
        final ParserDocument document = (ParserDocument) pDoc;

        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }

        String[] dRoutePattern = new String[childPath.length + 1];

        // First token should contain the parent element name
        dRoutePattern[0] = getElementName();

        // Child path
        System.arraycopy(childPath, 0, dRoutePattern, 1, childPath.length);

        List<int[]> documentPositions = getDocumentPositions(dRoutePattern, -1, false, true);

        if (documentPositions.isEmpty()) {
            return false; // no such node found in document
        }
        // Only the first match is changed, although all matches are searched. null removes the
        // route and string ranges; otherwise both ranges are replaced by the given document's
        // arrays as stored.
        int[] d = documentPositions.get(0);
        if (document == null) {
            this.removeRoutesPositions(d[0], d[1]);
            this.removeStringsPositions(d[2], d[3]);
        } else {
            this.replaceRoutesPositions(d[0], d[1], document.routes);
            this.replaceStringsPositions(d[2], d[3], document.strings);
        }
        return result;
    }

    @Override
    public void setDocuments(List<IParserDocument> documents, String... childPath) throws IllegalArgumentException {
        if (documents == null) {
            throw new IllegalArgumentException("Argument 'documents' must not be null.");
        }
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        final int length = documents.size();

        String[] dRoutePattern = new String[childPath.length + 1];

        // First token should contain the parent element name
        dRoutePattern[0] = getElementName();
        // Child path
        System.arraycopy(childPath, 0, dRoutePattern, 1, childPath.length);

        List<int[]> documentPositions = getDocumentPositions(dRoutePattern, -1, false, true);

        int counter = 0;
        int routeMove = 0;
        int stringsMove = 0;
        // The backups let both arrays be restored when a non-ParserDocument entry shows up after
        // earlier entries were already applied.
        int[] routesBck = this.routes.clone();
        String[] stringsBck = this.strings.clone();

        for (int[] ds : documentPositions) {
            // Documents beyond the number of matches are ignored, and matches beyond the list size
            // stay unchanged.
            if (counter == length) {
                return;
            }
            IParserDocument pDoc = documents.get(counter++);
            int fromRoute = ds[0], toRoute = ds[1], fromStrings = ds[2], toStrings = ds[3];
            // A null entry removes that match.
            if (pDoc == null) {
                this.removeRoutesPositions(fromRoute + routeMove, toRoute + routeMove);
                routeMove -= toRoute - fromRoute + 1;
                this.removeStringsPositions(fromStrings + stringsMove, toStrings + stringsMove);
                stringsMove -= toStrings - fromStrings + 1;
            } else {
                if (!(pDoc instanceof ParserDocument)) {
                    this.routes = routesBck;
                    this.strings = stringsBck;
                    throw new IllegalArgumentException("Argument 'documents' must contain only " + ParserDocument.class.getSimpleName() + " objects.");
                }
                ParserDocument document = (ParserDocument) pDoc;
                // The replace calls return the size change, which shifts the remaining precomputed
                // positions.
                routeMove += this.replaceRoutesPositions(fromRoute + routeMove, toRoute + routeMove, document.routes);
                stringsMove += this.replaceStringsPositions(fromStrings + stringsMove, toStrings + stringsMove, document.strings);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putValue(final String val, final String... childPath) throws IllegalArgumentException {
        if (val == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.");
        }
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int valLen = childPath.length;
        String[] valPattern = new String[valLen + 2];
        // Set the parent
        valPattern[0] = getElementName();
        // Set the child
        System.arraycopy(childPath, 0, valPattern, 1, valLen);
        // Add the value marker at the end
        valPattern[valLen + 1] = VALUE_STRING;

        List<Integer> stringPositions = getStringPositions(valPattern, -1, false, true);

        // With addDepth the last entry is the depth, so more than one entry means at least one
        // value exists, and the loop stops before the depth entry.
        if (stringPositions.size() > 1) {
            // Replace all already existing matching strings
            for (int i = 0; i < stringPositions.size() - 1; i++) {
                strings[stringPositions.get(i)] = val;
            }
        } else {
            // add a new route in the the document to put the new string
            String[] dbRoutePattern = new String[valLen + 1];

            dbRoutePattern[0] = getElementName();
            // Child path
            System.arraycopy(childPath, 0, dbRoutePattern, 1, valLen);
            // Actually adds the new value
            putString(VALUE_ID, val, stringPositions.get(0) + 1, dbRoutePattern);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putAttribute(final String val, final String... childPath) throws IllegalArgumentException {
        if (val == null) {
            throw new IllegalArgumentException("Argument 'value' must not be null.");
        }
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }

        int childPathLen = childPath.length;
        String[] attrPattern = new String[childPathLen + 2];
        attrPattern[0] = getElementName(); // Set the parent
        System.arraycopy(childPath, 0, attrPattern, 1, childPathLen);
        // Add the attribute marker at the end 
        attrPattern[childPathLen + 1] = ATTRIBUTE_STRING;

        List<Integer> stringPositions = getStringPositions(attrPattern, -1, false, true);

        // Same depth handling as putValue: the last entry is the depth, not a string position.
        if (stringPositions.size() > 1) {
            // Replace all already existing matching strings
            for (int i = 0; i < stringPositions.size() - 1; i++) {
                strings[stringPositions.get(i)] = val;
            }
        } else {
            // add a new route in the the document to put the new string
            String[] dbAttrPattern = new String[childPathLen + 1];
            dbAttrPattern[0] = getElementName();
            // Child path
            System.arraycopy(childPath, 0, dbAttrPattern, 1, childPathLen);
            // Actually adds the new attribute
            putString(ATTRIBUTE_ID, val, stringPositions.get(0) + 1, dbAttrPattern);
        }
    }

    /**
     * Put an attribute/value to this document in the provided document pattern.
     * <p>
     * The value is inserted below every element matching the first
     * {@code startDoc} entries of {@code childPath}; the remaining entries are
     * created as new elements.
     * </p>
     *
     * @param type
     *            = {@link #VALUE_ID} or {@link #ATTRIBUTE_ID}
     * @param val
     *            to be placed
     * @param startDoc
     *            number of leading entries of {@code childPath} that already
     *            exist in the document
     * @param childPath
     *            route where to place the value
     */
    protected void putString(int type, String val, int startDoc, String... childPath) {

        int patternLen = childPath.length;
        String[] dValuePattern = new String[startDoc];
        System.arraycopy(childPath, 0, dValuePattern, 0, startDoc);
        List<int[]> documentPositions = getDocumentPositions(dValuePattern, -1, false, true);

        int deltaWay = patternLen - startDoc;
        // This is the missing part of the path wrapped around the marker. For two missing names n1
        // and n2 it is {n1, n2, type, -n2, -n1}, of length 2 * 2 + 1. An attribute route ends with
        // the attribute name, so ATTRIBUTE_ID yields the name, marker, closer form.
        int[] addWay = new int[2 * deltaWay + 1];

        int addPos = 0;
        for (; addPos < deltaWay; addPos++) {
            addWay[addPos] = getNameId(childPath[startDoc + addPos], false, true);
            addWay[addWay.length - addPos - 1] = addWay[addPos] * -1;
        }

        // put value as a stream
        addWay[addPos] = type;

        int routeAddPos = 0; // counter of inserted routes
        int strAddPos = 0; // counter of inserted strings

        for (int[] dr : documentPositions) {
            int fromRoutes = dr[0];
            int toRoutes = dr[1];
            // The positions were found before any insertion and ascend, so routeAddPos and
            // strAddPos shift them by what earlier iterations inserted.
            int attrsTo = getAttributesEndPosition(this.routes, fromRoutes + routeAddPos, toRoutes + routeAddPos);
            // insert routes
            this.insertRoutesPositions(attrsTo + fromRoutes + routeAddPos, addWay);
            routeAddPos += addWay.length;

            int strPos = dr[2];
            // attrsTo / 3 is the number of leading attributes, each holding one string. Two
            // attributes give 7, and 7 / 3 = 2 strings to step over.
            this.insertStringsPositions(strPos + attrsTo / 3 + strAddPos, new String[] { val });
            strAddPos += 1;
        }
    }

    @Override
    public void putDocument(IParserDocument pDoc, String... childPath) throws IllegalArgumentException {
        if (pDoc == null) {
            throw new IllegalArgumentException("Argument 'document' must not be null.");
        }
        if (pDoc != null && !(pDoc instanceof ParserDocument)) {
            throw new IllegalArgumentException("Argument 'document' must be an " + ParserDocument.class.getSimpleName() + " object.");
        }
        final ParserDocument document = (ParserDocument) pDoc;
        if (childPath == null) {
            throw new IllegalArgumentException("Argument 'route' must not be null.");
        }
        int psize = 1 + childPath.length;

        String[] dRoutePattern = new String[psize];

        // First token should contain the parent element name
        dRoutePattern[0] = getElementName();

        // Child path
        System.arraycopy(childPath, 0, dRoutePattern, 1, childPath.length);

        // With addDepth the last entry is the depth, so more than one entry means at least one
        // full match.
        List<int[]> docPos = getDocumentPositions(dRoutePattern, -1, true, true);

        int startDoc = psize;
        int found = docPos.size();
        if (found > 1) {
            docPos.remove(found - 1); // drop the trailing depth entry
        } else { // no full match: append below the deepest matching part of the path
            // With no full match, the only entry is the depth. Its depth + 1 leading entries exist
            // and are searched again to find every such parent.
            startDoc = docPos.get(0)[0] + 1;
            String[] signle = new String[startDoc];
            System.arraycopy(dRoutePattern, 0, signle, 0, startDoc);
            docPos = getDocumentPositions(signle, -1, false, true);
        }

        // create the missing part of the path around the document
        int deltaWay = dRoutePattern.length - startDoc;
        // Openers and closers are created only for the missing names, and the document goes
        // between them: missing b and c give {b, c, doc..., -c, -b}. With a full match the wrapper
        // is empty and the document is inserted as it is.
        int[] addWay = new int[2 * deltaWay];

        int addPos = 0;
        for (; addPos < deltaWay; addPos++) {
            addWay[addPos] = getNameId(dRoutePattern[startDoc + addPos], false, true);
            addWay[addWay.length - addPos - 1] = addWay[addPos] * -1;
        }
        // put document into correct parent(s) 
        int[] addRoutes = this.insertRoutePositions(addWay, addPos, document.routes);
        int rt = addRoutes.length;
        int mv = document.strings.length;

        int routeAddPos = 0; // counter of inserted routes
        int strAddPos = 0; // counter of inserted strings
        // The positions were found before any insertion, so each is shifted by what earlier
        // iterations inserted.
        for (int[] dr : docPos) {
            int fromRoutes = dr[0];
            int toRoutes = dr[1];
            int attrsTo = getAttributesEndPosition(this.routes, fromRoutes + routeAddPos, toRoutes + routeAddPos);
            // insert routes
            this.insertRoutesPositions(attrsTo + fromRoutes + routeAddPos, addRoutes);
            routeAddPos += rt;

            int strPos = dr[2];
            this.insertStringsPositions(strPos + attrsTo / 3 + strAddPos, document.strings);
            strAddPos += mv;
        }
    }

    /**
     * Remove the indicated positions from the routes.
     *
     * @param s
     *            Start position.
     * @param t
     *            End position.
     */
    protected void removeRoutesPositions(final int s, final int t) {
        routes = removeRoutesPositions(routes, s, t);
    }

    /**
     * Remove the indicated positions from the routes.
     *
     * @param rout
     *            Array of routes.
     * @param s
     *            Start position.
     * @param t
     *            End position.
     */
    protected int[] removeRoutesPositions(final int[] rout, final int s, final int t) {
        final int right = t + 1;
        final int lenr = rout.length;
        // s and t are inclusive: removing 2..4 from 7 entries leaves 4.
        final int[] ret = new int[lenr - (right - s)];
        System.arraycopy(rout, 0, ret, 0, s);
        System.arraycopy(rout, right, ret, s, lenr - right);
        return ret;
    }

    /**
     * Remove the indicated positions from the strings array.
     *
     * @param s
     *            Start position.
     * @param t
     *            End position.
     */
    protected void removeStringsPositions(final int s, final int t) {
        strings = removeStringsPositions(strings, s, t);
    }

    /**
     * Remove the indicated positions from the strings array.
     *
     * @param str
     *            Array of strings.
     * @param s
     *            Start position.
     * @param t
     *            End position.
     */
    protected String[] removeStringsPositions(final String[] str, final int s, final int t) {
        final int right = t + 1;
        final int lens = str.length;
        final String[] ret = new String[lens - (right - s)];
        System.arraycopy(str, 0, ret, 0, s);
        System.arraycopy(str, right, ret, s, lens - right);
        return ret;
    }

    /**
     * Replace the indicated positions in the routes with the provided document.
     *
     * @param s
     *            Start position.
     * @param t
     *            End position.
     * @param doc
     *            New document.
     * @return A difference in size before replacement.
     */
    protected int replaceRoutesPositions(final int s, final int t, int[] doc) {
        int[] ret = replaceRoutesPositions(routes, s, t, doc);
        // The returned difference lets callers shift positions found before the change.
        int difference = ret.length - routes.length;
        routes = ret;
        return difference;
    }

    /**
     * Replace the indicated positions in the routes with the provided document.
     *
     * @param rout
     *            Routes to replace.
     * @param s
     *            Start position.
     * @param t
     *            End position.
     * @param doc
     *            New document.
     */
    protected int[] replaceRoutesPositions(final int[] rout, final int s, final int t, int[] doc) {
        final int right = t + 1;
        final int lenr = rout.length;
        final int lenadd = doc.length;
        final int[] ret = new int[lenr - (right - s) + lenadd];
        System.arraycopy(rout, 0, ret, 0, s);
        System.arraycopy(doc, 0, ret, s, lenadd);
        System.arraycopy(rout, right, ret, s + lenadd, lenr - right);

        return ret;
    }

    /**
     * Replace the indicated positions in the strings with the provided string.
     *
     * @param s
     *            Start position.
     * @param t
     *            End position.
     * @param doc
     *            New document.
     * @return A difference in size before replacement.
     */
    protected int replaceStringsPositions(final int s, final int t, String[] doc) {
        String[] ret = replaceStringsPositions(strings, s, t, doc);
        int differense = ret.length - strings.length;
        strings = ret;
        return differense;
    }

    /**
     * Replace the indicated positions in the strings with the provided string.
     *
     * @param rout
     *            Strings to replace.
     * @param s
     *            Start position.
     * @param t
     *            End position.
     * @param doc
     *            New document.
     */
    protected String[] replaceStringsPositions(final String[] rout, final int s, final int t, String[] doc) {
        final int right = t + 1;
        final int lens = rout.length;
        final int lenadd = doc.length;
        final String[] ret = new String[lens - (right - s) + lenadd];
        System.arraycopy(rout, 0, ret, 0, s);
        System.arraycopy(doc, 0, ret, s, lenadd);
        System.arraycopy(rout, right, ret, s + lenadd, lens - right);
        return ret;
    }

    /**
     * Insert the positions to the routes.
     *
     * @param s
     *            Start position.
     * @param doc
     *            New document.
     */
    protected void insertRoutesPositions(final int s, int[] doc) {
        routes = insertRoutePositions(routes, s, doc);
    }

    /**
     * Insert the positions to the routes.
     *
     * @param rout
     *            Routes to insert into.
     * @param s
     *            Start position.
     * @param doc
     *            New document.
     * @return The combined routes
     */
    protected int[] insertRoutePositions(final int[] rout, final int s, int[] doc) {
        final int lenr = rout.length;
        final int lenadd = doc.length;
        final int[] ret = new int[lenr + lenadd];
        // s ranges from 0 to the array length, and entries from s move right by doc.length.
        System.arraycopy(rout, 0, ret, 0, s);
        System.arraycopy(doc, 0, ret, s, lenadd);
        System.arraycopy(rout, s, ret, s + lenadd, lenr - s);
        return ret;
    }

    /**
     * Insert the positions to the string.
     *
     * @param s
     *            Start position.
     * @param doc
     *            A string to insert.
     */
    protected void insertStringsPositions(final int s, final String[] doc) {
        strings = insertStringsPositions(strings, s, doc);
    }

    /**
     * Insert the positions to the string.
     *
     * @param rout
     *            Array of strings to insert into.
     * @param s
     *            Start position.
     * @param doc
     *            A string to insert.
     * @return The combined strings
     */
    protected String[] insertStringsPositions(final String[] rout, final int s, final String[] doc) {
        final int lenr = rout.length;
        final int lenadd = doc.length;
        final String[] ret = new String[lenr + lenadd];
        System.arraycopy(rout, 0, ret, 0, s);
        System.arraycopy(doc, 0, ret, s, lenadd);
        System.arraycopy(rout, s, ret, s + lenadd, lenr - s);
        return ret;
    }

    /**
     * Returns the offset, relative to the start position, behind the leading
     * attributes of the element starting at the start position.
     *
     * @param rout
     *            Routes.
     * @param s
     *            Start position of the element.
     * @param end
     *            End position of the element.
     * @return Offset behind the element's leading attributes
     */
    protected int getAttributesEndPosition(final int[] rout, final int s, final int end) {
        // The result is always 1 plus 3 per attribute counted, since mid only grows by 3; callers
        // rely on this when dividing by 3.
        int mid = 1; // offset behind the opening token
        boolean not = false; // inside a child element
        for (int l=s + 1; l < end; l++) {
            int i = rout[l];
            if (ATTRIBUTE_ID == i) { // attribute takes name, marker and closer
                mid += 3;
                l += 2;
            } else if (VALUE_ID == i) {
                return mid;
            } else if (i > 0) { // return position of the end
                if (not) {
                    return mid;
                } else {
                    not = true;
                }
            }
            if (i < 0) {
                not = false;
            }
        }
        // no value found at this level return end of the level
        return mid;
    }

    /**
     * Find the positions wrapping documents matching a path and return them as
     * an {@link List}<int[]> = Elements are in turn arrays of integers
     * with the following values:
     *
     * <ul>
     * <li>element (0): Start index of the document in the routes.</li>
     * <li>element (1): End index of the document in the routes.</li>
     * <li>element (2): Start index of the document in the strings.</li>
     * <li>element (3): End index of the document in the strings.</li>
     * </ul>
     * <p>
     * If 'addDepth' is {@code true}, a final one-element array holding the
     * deepest matched level of the path is appended.
     *
     * @param childPath
     *            The document route to match. Element names are represented as
     *            {@link String}s; {@link ParserDocument#ANY_STRING} matches any
     *            element.
     * @param maxNumberOfDocuments
     *            The maximum number of documents to match. Only positive
     *            values will be considered.
     * @param addDepth
     *            Whether an additional entry with the matching depth should be
     *            added to the result list.
     * @param skipAttributes
     *            Whether matched elements that are attributes are skipped.
     * @return {@link List} of document location arrays and one depth array (if
     *         requested) at the end.
     */
    protected List<int[]> getDocumentPositions(String[] childPath, final int maxNumberOfDocuments, final boolean addDepth, final boolean skipAttributes) {

        final List<int[]> documentPositions = new ArrayList<int[]>();
        final int patternLen = childPath.length;

        // If the pattern is empty match is always true and the whole document is good to be returned
        if (patternLen == 0) {
            // An empty pattern matches the whole document; all four indexes are inclusive.
            documentPositions.add(new int[] { 0, this.routes.length-1, 0, this.strings.length-1 });
            if (addDepth) {
                documentPositions.add(new int[] { 0 });
            }
            return documentPositions;
        }
        int[] patternMatched = new int[patternLen]; // matched token per level, 0 for the wildcard
        final int routesLen = this.routes.length;
        int documentStart = -1; // routes index of the matched document
        int skipCloser = 0; // closing token of the element being skipped
        // Starts at 0, so with addDepth callers such as putDocument take depth + 1 as the number
        // of leading path entries present.
        int deepestMatch = 0; // deepest level stored in patternMatched
        int nestedSameName = 0; // nested elements named like the skipped one
        int levelCloser = -1; // closing token of the current parent
        int expectedToken = -1; // token expected at the current level, negative means match by name
        int level = 0; // current level in the pattern
        int vc = 0; // number of strings passed
        int stringsStart = -1; // strings index of the matched document

        // Same walk as getStringPositions, but a full match records a whole element: its opener
        // index and the strings index vc at that point. skipCloser then runs to the matching
        // closer, with nestedSameName counting inner elements of the same id so that their closers
        // are not taken as the end. Example: routes {3, 4, 4, -4, -4, -3} and pattern {ROOT, a}
        // with a=4: the match opens at 1, the inner 4 raises nestedSameName, the first -4 lowers
        // it, and the entry {1, 4, 0, -1} is recorded at index 4.
        for (int routeIdx = 0; routeIdx < routesLen; routeIdx++) {
            int currentTokenId = routes[routeIdx];

            if ((skipCloser != 0) && (currentTokenId == skipCloser * -1)) {
                nestedSameName++;
            } else if ((skipCloser != 0) && (currentTokenId != skipCloser)) {
                if (currentTokenId == VALUE_ID || currentTokenId == ATTRIBUTE_ID) {
                    vc++;
                }
            } else if (skipCloser != 0) {
                if (nestedSameName > 0) {
                    nestedSameName--;
                } else if (documentStart != -1) {
                    // the matched document is complete
                    if (!skipAttributes || routes[documentStart + 1] != ATTRIBUTE_ID) {
                        // The strings range is inclusive and may be empty: with no marker inside,
                        // the end is start - 1, so callers computing d[3] - d[2] + 1 get 0. An
                        // element followed directly by ATTRIBUTE_ID is an attribute; with
                        // skipAttributes it is not reported, but the search goes on.
                        documentPositions.add(new int[] { documentStart, routeIdx, stringsStart, vc - 1 });
                        if (maxNumberOfDocuments == documentPositions.size()) {
                            if (addDepth) {
                                documentPositions.add(new int[] { deepestMatch });
                            }
                            return documentPositions;
                        }
                    }
                    documentStart = -1;
                    skipCloser = 0;
                    stringsStart = -1;
                } else {
                    if (currentTokenId == VALUE_ID || currentTokenId == ATTRIBUTE_ID) {
                        vc++;
                    }
                    // Not the element we were looking for
                    skipCloser = 0;
                }
            } else if (currentTokenId == levelCloser) {
                // the parent of the current level is closed
                if (level == 0) {
                    if (addDepth) {
                        documentPositions.add(new int[] { deepestMatch });
                    }
                    return documentPositions;
                }
                // pop up one level
                level--;
                expectedToken = patternMatched[level];
                levelCloser = (level != 0) ? patternMatched[level - 1] * -1 : -1;
            } else if (((expectedToken == 0) && (currentTokenId > -1)) || (expectedToken == currentTokenId)
                    || (expectedToken < 0 && isMatched(nameMap.get(currentTokenId), childPath[level]))) {
                if (deepestMatch < level) {
                    // first time at this level
                    patternMatched[level] = ANY_STRING.equals(childPath[level]) ? 0 : currentTokenId;
                    deepestMatch = level;
                }

                if (level == patternLen - 1) {
                    // A full match
                    skipCloser = currentTokenId * -1;
                    documentStart = routeIdx;
                    stringsStart = vc;
                } else {
                    levelCloser = currentTokenId * -1;
                    level++;
                    expectedToken = (level <= deepestMatch) ? patternMatched[level] : -1;
                }
            } else {
                // Token mismatch: skip the element or count the string
                if (currentTokenId != VALUE_ID && currentTokenId != ATTRIBUTE_ID) {
                    skipCloser = currentTokenId * -1;
                } else {
                    vc++;
                }
            }
        }
        if (addDepth) {
            documentPositions.add(new int[] { deepestMatch });
        }
        return documentPositions;
    }

    /**
     * Find the positions in the strings array of the values or attributes
     * matching a path.
     *
     * @param childPath
     *            The route to match, ending with {@link #VALUE_STRING} or
     *            {@link #ATTRIBUTE_STRING}. {@link ParserDocument#ANY_STRING}
     *            matches any element.
     * @param maxNumberOfPositions
     *              maximum number of positions to match. Only positive values
     *              will be considered
     * @param getPairs
     *            whether each position is preceded by the name id of the
     *            element or attribute holding the string
     * @param addDepth
     *            whether the deepest matched level of the path should be
     *            added at the end of the result list.
     * @return List<Integer> of string positions and the depth (if requested)
     */
    protected List<Integer> getStringPositions(String[] childPath, final int maxNumberOfPositions, boolean getPairs, final boolean addDepth) {
        // with pairs every match takes two entries
        int maxNumberOfPos = getPairs ? maxNumberOfPositions * 2 : maxNumberOfPositions;
        List<Integer> result = new ArrayList<Integer>();
        int patternLen = childPath.length;
        int[] patternMatched = new int[patternLen]; // matched token per level, 0 for the wildcard
        int level = 0; // current level in the pattern
        int skipCloser = 0; // closing token of the element being skipped
        // Starts at -1 so that, with addDepth, depth + 1 is the number of leading path entries
        // present; -1 means even the first entry did not match.
        int deepestMatch = -1; // deepest level stored in patternMatched
        int ignoreTokens = 0; // nested elements named like the skipped one
        int levelCloser = -1; // closing token of the current parent
        int expectedToken = -1; // token expected at the current level, negative means match by name
        int sc = 0; // number of strings passed

        // Single pass over the token stream. level is the index in childPath being matched,
        // levelCloser is the closer that ends the current parent, and a non-zero skipCloser is the
        // closer of an element being passed over. sc counts the VALUE_ID and ATTRIBUTE_ID markers
        // seen so far. Because strings are stored in marker order, sc is the index of the next
        // string. Markers match by name through their reserved name-map entries, and tokens at or
        // above the name map size never match by name. Example: with ROOT=3 and a=4, routes {3, 4,
        // 1, -4, -3} and strings {"x"}, the pattern {ROOT, a, '} matches 3, then 4, then marker 1,
        // and returns position 0.
        for (int currentRouteToken : this.routes) {
            if ((skipCloser != 0) && (currentRouteToken == skipCloser * -1)) {
                ignoreTokens++;
            } else if ((skipCloser != 0) && (currentRouteToken != skipCloser)) {
                if ((currentRouteToken == VALUE_ID) || (currentRouteToken == ATTRIBUTE_ID)) {
                    sc++;
                }
            } else if (skipCloser != 0) {
                if (ignoreTokens > 0) {
                    ignoreTokens--;
                } else {
                    if ((currentRouteToken == VALUE_ID) || (currentRouteToken == ATTRIBUTE_ID)) {
                        sc++;
                    }
                    skipCloser = 0;
                }
            } else if (currentRouteToken == levelCloser) {
                // the parent of the current level is closed
                if (level == 0) {
                    if (addDepth) {
                        result.add(deepestMatch);
                    }
                    return result;
                }
                // pop up one level
                level--;
                expectedToken = patternMatched[level];
                levelCloser = (level != 0) ? patternMatched[level - 1] * -1 : -1;
            } else if (((expectedToken == 0) && (currentRouteToken > -1)) || (expectedToken == currentRouteToken)
                    || (expectedToken < 0 && (currentRouteToken < nameMap.size())
                            && isMatched(nameMap.get(currentRouteToken), childPath[level]))) {
                // The first time a level matches, its token id is remembered. Later elements at
                // that level must then carry that exact id, so an unprefixed name that matched one
                // prefixed entry will not also match a differently prefixed sibling. A wildcard
                // level records 0 and keeps accepting any non-negative token.
                if (deepestMatch < level) {
                    // first time at this level
                    patternMatched[level] = ANY_STRING.equals(childPath[level]) ? 0 : currentRouteToken;
                    deepestMatch = level;
                }

                if (level == patternLen - 1) {
                    // The child path has been matched
                    if (getPairs) {
                        // With pairs, the id of the element or attribute holding the string comes
                        // before its position; levelCloser is that id negated.
                        result.add(levelCloser * -1);
                    }
                    result.add(sc);
                    if (maxNumberOfPos == result.size()) {
                        if (addDepth) {
                            result.add(deepestMatch);
                        }
                        return result;
                    }
                    // continue after the element holding the string
                    level--;
                    expectedToken = patternMatched[level];
                    // After a hit, the matcher steps back one level and skips the rest of the
                    // element holding the string. Each matching element therefore yields only its
                    // first matching string, and the sc++ below accounts for the marker just
                    // matched.
                    skipCloser = levelCloser;
                    levelCloser = (level != 0) ? patternMatched[level - 1] * -1 : -1;
                    sc++;
                } else {
                    levelCloser = currentRouteToken * -1;
                    level++;
                    expectedToken = (level <= deepestMatch) ? patternMatched[level] : -1;
                }
            } else {
                // Token mismatch: skip the element or count the string
                if (currentRouteToken != VALUE_ID && currentRouteToken != ATTRIBUTE_ID) {
                    skipCloser = currentRouteToken * -1;
                } else {
                    sc++;
                }
            }
        }
        if (addDepth) {
            result.add(deepestMatch);
        }
        return result;
    }

    /**
     * Returns, whether the parameter "available" matches the parameter
     * "pattern." The wildcard "\" is taken into account. Furthermore,
     * available might also contain a prefix. In this case only characters
     * following the first ":" are considered for matching.
     *
     * @param available
     *            expression to match the pattern with
     * @param pattern
     *            whose characters might also contain wildcards
     * @return whether the parameter "available" matches the parameter
     *         "pattern"
     */
    protected boolean isMatched(String available, String pattern) {
        if (available == null) {
            // Name map entry 0 is null and only matches a null pattern.
            return pattern == null;
        }
        // The full name compares ignoring case, but the local part after a prefix compares
        // case-sensitively. "D:NAME" matches "d:name", and "d:Name" matches "Name" but not "name".
        if (available.equalsIgnoreCase(pattern)) {
            return true;
        }
        if (ANY_STRING.equalsIgnoreCase(pattern)) {
            // we found a wild card (only wild card a the moment)
            return true;
        }
        // A prefixed pattern only ever matches the full name.
        if (pattern.indexOf(":") >= 0) {
            return false;
        }

        int index = available.indexOf(":");
        if (index < 0 || index == available.length() - 1) {
            return false;
        }
        // get substring after first occurrence of ":"
        String curSubString = available.substring(index + 1);
        return curSubString.equals(pattern);
    }

    @Override
    public void write(BufferedWriter writer) throws PersistenceException {
        try {
            // write routes
            writer.write(Integer.toString(this.routes.length));
            writer.newLine();
            for (int i : routes) {
                writer.write(Integer.toString(i));
                writer.newLine();
            }
            // write strings
            writer.write(Integer.toString(this.strings.length));
            writer.newLine();
            for (String str : strings) {
                // String should not contain new line
                if(str.contains("\n")) {
                    str = str.replace("\n", "");
                }
                writer.write(str);
                writer.newLine();
            }
            // write extensions
            if (extensions == null) {
                writer.write(Integer.toString(0));
                writer.newLine();
            } else {
                writer.write(Integer.toString(extensions.size()));
                writer.newLine();
                for (Map.Entry<String, String> entry : extensions.entrySet()) {
                    writer.write(entry.getKey());
                    writer.newLine();
                    writer.write(entry.getValue());
                    writer.newLine();
                }
            }
        } catch (IOException e) {
            throw new PersistenceException(254004, "Writing document has failed.", e);
        }
    }

    @Override
    public void read(BufferedReader reader) throws PersistenceException {
        // Guarantee the line length in order to prevent OOM exception
        reader = new com.sap.mobile.lib.supportability.BoundedBufferedReader(reader);

        try {
            // load routes
            String routesLine = reader.readLine();
            if (routesLine == null) {
                throw new PersistenceException(254005, "Unexpected end of document");
            }
            int nroutes = Integer.parseInt(routesLine.trim());
            // Fields are replaced section by section, so a failure midway leaves the earlier
            // sections already replaced.
            this.routes = new int[nroutes];
            for (int i = 0; i < nroutes; i++) {
                String nroutesLine = reader.readLine();
                if (nroutesLine == null) {
                    throw new PersistenceException(254005, "Unexpected end of document");
                }
                int nline = Integer.parseInt(nroutesLine.trim());
                // map unsigned 16-bit values back to negative ids
                this.routes[i] = (nline > 32768 ? (nline - 65536) : nline);
            }
            // load strings
            String stringsLine = reader.readLine();
            if (stringsLine == null) {
                throw new PersistenceException(254005, "Unexpected end of document");
            }
            int nstrings = Integer.parseInt(stringsLine.trim());
            this.strings = new String[nstrings];
            for (int i = 0; i < nstrings; i++) {
                String sline = reader.readLine();
                if (sline == null) {
                    throw new PersistenceException(254005, "Unexpected end of document");
                }
                this.strings[i] = sline;
            }
            // load extensions
            String pairsLine = reader.readLine();
            if (pairsLine == null) {
                throw new PersistenceException(254005, "Unexpected end of document");
            }
            int npairs = Integer.parseInt(pairsLine.trim());
            // A count of 0 leaves the existing extensions untouched.
            if (npairs > 0) {
                this.extensions = new HashMap<String, String>();
                for (int i = 0; i < npairs; i++) {
                    String key = reader.readLine();
                    String value = reader.readLine();
                    if (key == null || value == null) {
                        throw new PersistenceException(254005, "Unexpected end of document");
                    }
                    this.extensions.put(key, value);
                }
            }
        } catch (IOException e) {
            throw new PersistenceException(254005, "Reading document has failed.", e);
        }
    }

    @Override
    public String[] getStrings() {
        int i = 0;
        // get XML Decoded String
        for (String str : strings) {
            // Decodes the backing array in place and returns it, not a copy, so changes by callers
            // reach this document.
            strings[i++] = getXMLDecodedString(str);
        }
        return strings;
    }

    @Override
    public String toXMLString() {
        StringBuffer output = new StringBuffer();
        output.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        int stringIdx = 0;
        int routeIdx = 0;
        int lastElement = 0;
        boolean isOpenTag = false;
        boolean isTag23Rule = false; // set while inside an attribute
        for (int nTag : this.routes) {
            if (nTag == VALUE_ID) {
                // The pending start tag is closed without a newline, so the text stays on the
                // tag's line.
                if (isOpenTag) {
                    output.append(">");
                    isOpenTag = false;
                    isTag23Rule = false;
                }
                // resize string with xml encode
                String[] temp = new String[strings.length + 1];
                System.arraycopy(strings, 0, temp, 0, temp.length-1);
                // Encoding works on a copy, so strings keep their stored form.
                temp[stringIdx] =  getXMLEncodedString(temp[stringIdx]);
                output.append(temp[stringIdx]);
                stringIdx++;
            } else if (nTag == ATTRIBUTE_ID) {
                output.append("=\"");
                output.append(getXMLEncodedString(strings[stringIdx]));
                output.append("\"");
                stringIdx++;
            } else if (nTag > 0) {
                // An opener followed by ATTRIBUTE_ID is an attribute, written as name="value"
                // inside the pending start tag, and its closer writes nothing. routeIdx + 1 always
                // exists because every opener is followed by at least its closer.
                if (routes[routeIdx + 1] == ATTRIBUTE_ID) {
                    // attribute is begining
                    output.append(" ");
                    output.append(nameMap.get(nTag));
                    isTag23Rule = true;
                } else {
                    if (isOpenTag) {
                        output.append(">\n");
                    }
                    output.append("<");
                    output.append(nameMap.get(nTag));
                    // Namespace declarations go on the root element only, with the map key as URI
                    // and the value as prefix.
                    if (routeIdx == 0) {
                        // declare the namespace prefixes on the root element
                        for (Map.Entry<String, String> entry : prefixMapping.entrySet()) {
                            output.append(" xmlns:");
                            output.append(entry.getValue());
                            output.append("=\"");
                            output.append(entry.getKey());
                            output.append("\"");
                        }
                    }
                    isOpenTag = true;
                    isTag23Rule = false;
                }
            } else if (nTag < 0) {
                // the closing token of an attribute produces no output
                if (isTag23Rule == false) {
                    if (isOpenTag) {
                        output.append(">");
                        isOpenTag = false;
                    }
                    lastElement = nTag * -1;
                    output.append("</");
                    output.append(nameMap.get(lastElement));
                    output.append(">");
                    output.append("\n");
                } else {
                    isTag23Rule = false;
                }
            }
            routeIdx++;
        }
        return output.toString();
    }

    /**
     * Replace the encoded characters by xml representation characters
     * Eg: " to &quot; , & to &amp; , < to &lt; etc
     * @param inString
     * @return {@link String} XML encoded String
     */
    private String getXMLEncodedString(String inString) {
        String str = inString;
        if(str.contains("&")) {
            // "&" must be replaced first; otherwise the "&" of the entities added below would be
            // encoded again.
            str = str.replaceAll("&", "&amp;");
        }
        if(str.contains("\"")) {
            str = str.replaceAll("\"", "&quot;");
        }
        if(str.contains("<")) {
            str = str.replaceAll("<", "&lt;");
        }
        if(str.contains(">")) {
            str = str.replaceAll(">", "&gt;");
        }
        if(str.contains("'")) {
            str = str.replaceAll("'", "&apos;");
        }
        return str;
    }

    /**
     * Replace the xml representation characters by original characters
     * Eg: &quot; to " , &amp; to & , &lt; to < etc
     * @param inString
     * @return {@link String} Original String
     */
    private String getXMLDecodedString(String inString) {
        String str = inString;
        if(str.contains("&amp;")) {
            str = str.replaceAll("&amp;", "&");
        }
        if(str.contains("&quot;")) {
            str = str.replaceAll("&quot;", "\"");
        }
        if(str.contains("&lt;")) {
            str = str.replaceAll("&lt;", "<");
        }
        if(str.contains("&gt;")) {
            str = str.replaceAll("&gt;", ">");
        }
        if(str.contains("&apos;")) {
            str = str.replaceAll("&apos;", "'");
        }
        return str;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads the same sequence: two flags, routes as an object, a count with that
        // many UTF strings, and extensions as an object.
        out.writeBoolean(isJson);
        out.writeBoolean(isComplexEntity);
        out.writeObject(routes);
        if (strings != null) {
            int length = strings.length;
            out.writeInt(length);
            for (int i = 0; i < length; i++) {
                // writeUTF rejects null and any string whose modified UTF-8 form exceeds 65535
                // bytes.
                out.writeUTF(strings[i]);
            }
        } else {
            // A null strings array is written as count 0 and reads back as an empty array.
            out.writeInt(0);
        }
        
        out.writeObject(extensions);
        out.flush();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        try {
            isJson = in.readBoolean();
            isComplexEntity = in.readBoolean();
            routes = (int[]) in.readObject();
            int length = in.readInt();
            strings = new String[length];
            for (int i = 0; i < length; i++) {
                strings[i] = in.readUTF();
            }
            // Null extensions read back as null; maps created by this class are HashMaps.
            extensions = (HashMap<String, String>) in.readObject();

        } catch (Exception e) {
            // Any failure, including class and cast errors, becomes an IOException carrying only
            // the message text.
            throw new IOException(e.toString());
        }
    }
}
