/*
 * Wraps one OData entry as an Atom parser document and answers questions about it: id, title,
 * links, icons and property values, optionally typed through a schema. An entry built from a Gson
 * JsonObject stays unmaterialized until a reader calls materialize(). That call copies the JSON
 * fields into the Atom and properties tree through putId, putPropertyValue,
 * putComplexPropertyValue and putDocument. Property lookups share a cached flag that records
 * whether the properties element sits under content or directly under the entry, and putDocument
 * resets it. Typed parsing, filter URLs and links need the schema set first, and the collection id
 * is derived lazily from the last segment of the id.
 */
package com.sap.mobile.lib.sdmparser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

/**
 * This class provides access to a single OData service entry.
 */
@Deprecated
public class SDMODataEntry extends SDMParserDocument implements ISDMODataEntry {

    private static final long serialVersionUID = 1L;

    /**
     * These fields belong to each instance. Setting the cache state, timestamp or local flag on
     * one entry changes only what that entry reports.
     */
    protected ISDMODataEntry.cacheState Cachestate;

    /**
     * Stored and returned unchanged by setCacheTimestamp and getCacheTimestamp; it stays null
     * until a value is set.
     */
    protected Long cache_timestamp;

    /**
     * False by default; only setIsLocal changes it.
     */
    protected boolean isLocalEntry;

    /**
     * Three-valued marker for arePropertiesUnderContent. NOT_TESTED means the layout has not been
     * probed yet, while TRUE and FALSE record the result of the first probe.
     */
    protected static final int NOT_TESTED = 0, FALSE = -1, TRUE = 1;

    /**
     * Query parameter name that getFilterUrl writes after the collection id.
     */
    protected static final String FILTER = "$filter";

    /**
     * Joins a key name to its quoted value, e.g. OrderId=7 is written as "OrderId eq '7'".
     */
    protected static final String FILTER_EQ = " eq ";

    /**
     * Separates key clauses when an entity type has more than one key, e.g. "A eq '1' and B eq
     * '2'".
     */
    protected static final String FILTER_AND = " and ";

    /**
     * Supplies the entity type, complex types, key names and service base URL. getFilterUrl, the
     * link methods and typed parsing all reach through it, so it must be set before they are
     * called.
     */
    protected ISDMODataSchema schema;

    /**
     * Name of the entity set. While it is null, getCollectionId and the schema-based readers
     * derive it from the id through parseCollectionId, and write/read persist it as a trailing
     * line.
     */
    protected String collectionId;

    /**
     * Written as the type attribute of the content element whenever a property is placed under
     * content/properties.
     */
    private final String content_type = "application/atom+xml;type=entry";

    // contains TRUE after first use of <code>getPropertyValue()</code> if there is <code>content</code>
    // placeholder for <code>properties</code>
    private int arePropertiesUnderContent = NOT_TESTED;

    /**
     * True for every constructor except the JSON one. materialize() copies data only while this is
     * false.
     */
    private boolean isMaterialized = true;

    /**
     * Source data for the lazy constructor; only materialize() reads it.
     */
    protected JsonObject jsonObject;

    /**
     * Constructor. Creates an empty instance
     */
    public SDMODataEntry() {
        // The element name is the prefix that the inherited mapping holds for the Atom namespace
        // plus ":entry", so it follows that mapping rather than a fixed prefix.
        super("entry");
        setElementName(prefixMapping.get("http://www.w3.org/2005/Atom") + ":entry");
    }

    /**
     * Constructor. Creates an instance backed by a Json object, materialized on first access
     */
    public SDMODataEntry(JsonObject jsonObj) {
        super("entry", true);
        setElementName(prefixMapping.get("http://www.w3.org/2005/Atom") + ":entry");
        // The JSON is kept as given and only read later. Until materialize() runs, the document
        // tree holds none of its fields.
        this.jsonObject = jsonObj;
        // Marks the entry as pending, so the first reader that calls materialize() copies the JSON
        // content into the document.
        isMaterialized = false;
    }

    /**
     * Create an instance of {@link SDMODataEntry} on top of a parser document.
     *
     * @param document Parser document that represents the entry
     */
    public SDMODataEntry(SDMParserDocument document) {
        // Wraps an already parsed document. The schema stays null until setSchema or the
        // two-argument constructor sets it.
        super(document);
    }

    public SDMODataEntry(boolean offlineCreate) {
        super(offlineCreate);
    }

    protected SDMODataEntry(int target[], String value[]) {
        super(target, value);
    }

    public SDMODataEntry(ISDMODataSchema schema) {
        this();
        // Sets the schema after the empty entry is built, so schema-based readers can resolve
        // entity and complex types.
        this.schema = schema;
    }

    public SDMODataEntry(SDMParserDocument document, ISDMODataSchema schema) {
        this(document);
        // Same as the document constructor, but with the schema set so typed and key-based readers
        // work at once.
        this.schema = schema;
    }

    // Interface implementation

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getEtag()
     */
    @Override
    public String getEtag() {
        // Reads the etag attribute of the entry element by its literal qualified name "m:etag",
        // not through the prefix mapping.
        return getAttribute("m:etag");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getCollectionId()
     */
    @Override
    public String getCollectionId() {
        // Parses only while the field is null. If the entry has no id, parseCollectionId leaves it
        // null, and the next call tries again.
        if (collectionId == null) {
            parseCollectionId();
        }
        return collectionId;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#setCollectionId(java.lang.String)
     */
    @Override
    public void setCollectionId(String collectionId) {
        // Overrides any parsed value. Passing null makes the next getter derive the id-based name
        // again.
        this.collectionId = collectionId;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getId()
     */
    @Override
    public String getId() {
        // Materializing first ensures that a JSON-backed entry has stored its __metadata uri as
        // the Atom id before it is read.
        materialize();
        return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":id");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#putId(java.lang.String)
     */
    @Override
    public void putId(String id) {
        // The id is what parseCollectionId later splits into the collection name, so null is
        // refused here instead of being stored.
        if (id == null) {
            throw new IllegalArgumentException("Argument 'id' must not be null.");
        }
        putValue(id, prefixMapping.get("http://www.w3.org/2005/Atom") + ":id");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getTitle()
     */
    @Override
    public String getTitle() {
        // Materializes first so a JSON-backed entry has copied its fields before the Atom title is
        // read.
        materialize();
        return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":title");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getSummary()
     */
    @Override
    public String getSummary() {
        materialize();
        return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":summary");
    }

    /*
         * (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertiesDocument()
         */
    @Override
    public ISDMParserDocument getPropertiesDocument() {
        materialize();
        // Prefixes come from the inherited mapping, so the element names below follow whatever
        // prefixes the parsed document declared.
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        String metadataPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

        // The first call probes content/properties and caches the answer. A hit returns that
        // document at once, and a miss falls through to the direct properties lookup below.
        if (arePropertiesUnderContent == NOT_TESTED) {
            ISDMParserDocument properties = getDocument(atomPrefix + ":content", metadataPrefix + ":properties");
            if (properties != null) { // found properties under content
                arePropertiesUnderContent = TRUE;
                return properties;
            } else {
                arePropertiesUnderContent = FALSE;
            }
        }

        // Later calls skip the probe and pick the path from the cached flag until putDocument
        // resets it to NOT_TESTED.
        if (arePropertiesUnderContent == TRUE) {
            return getDocument(atomPrefix + ":content", metadataPrefix + ":properties");
        } else {
            return getDocument(metadataPrefix + ":properties");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertyValues(java.util.List)
     */
    @Override
    public List<String> getPropertyValues(List<String[]> propertyPathsList) {
        materialize();
        List<String> values = new ArrayList<String>();
        // Each path is resolved relative to this properties document, e.g. {"Address","City"}
        // reads properties/Address/City.
        ISDMParserDocument properties = getPropertiesDocument();
        for (String[] propertyPath : propertyPathsList) {
            // Null or empty paths are skipped without adding an entry, so the result can be
            // shorter than the input and positions no longer line up. A path with no value adds
            // null.
            if (propertyPath == null || propertyPath.length == 0) {
                continue;
            }
            values.add(properties.getValue(propertyPath));
        }
        return values;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertyValue(java.lang.String ...)
     */
    @Override
    public String getPropertyValue(String... propertyName) {
        materialize();
        if (propertyName == null)
            throw new IllegalArgumentException("Argument 'propertyPath' must not be null.");
        else if (isComplexEntity) {
            return  getFunctionImportComplexPropertyValue(propertyName);
        }
        else if (propertyName.length == 0) {
            throw new IllegalArgumentException("Argument 'propertyPath' must contain at least one property name.");
        }

        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        String metadataPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

        // concatenate target path of value
        int len = propertyName.length;
        String[] target;

        // Same probe as getPropertiesDocument, sharing the same cached flag, but only the layout
        // is recorded here.
        if (arePropertiesUnderContent == NOT_TESTED) {
            ISDMParserDocument properties = getDocument(atomPrefix + ":content", metadataPrefix + ":properties");
            if (properties == null) {
                arePropertiesUnderContent = FALSE;
            } else {
                arePropertiesUnderContent = TRUE;
            }
        }

        // Builds the full path from the entry root. For example, with properties under content,
        // {"Name"} becomes {atom:content, metadata:properties, "Name"} of length len+2; otherwise
        // it becomes {metadata:properties, "Name"} of length len+1.
        if (arePropertiesUnderContent == TRUE) {
            target = new String[len + 2];
            target[0] = atomPrefix + ":content";
            target[1] = metadataPrefix + ":properties";
            System.arraycopy(propertyName, 0, target, 2, len);
        } else {
            target = new String[len + 1];
            target[0] = metadataPrefix + ":properties";
            System.arraycopy(propertyName, 0, target, 1, len);
        }

        return getValue(target);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertyValueParsed(java.lang.String ...)
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPropertyValueParsed(String... propertyName) throws ClassCastException {
        materialize();
        if (propertyName == null)
            throw new IllegalArgumentException("Argument 'propertyPath' must not be null!");

        int len = propertyName.length;
        if (len == 0)
            throw new IllegalArgumentException("Argument 'propertyPath' must not be empty!");

        // Reads the raw text first. A missing value returns null before any schema check, so an
        // unset schema fails only when a value exists.
        String val = getPropertyValue(propertyName);
        if (val == null)
            return null;

        // The first name selects the top-level property of the entity type, and the later names
        // walk into complex children.
        String root = propertyName[0];
        if (root == null)
            throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");

        // The schema must already be set. The collectionId is parsed from the id when it has not
        // been set.
        if (schema == null)
            throw new IllegalAccessError("Invalid state, schema is not set for the entry.");

        // collectionId is parsed from the id if it has not been set beforehand.
        ISDMODataEntityType entityType = schema.getEntityTypeForCollection(getCollectionId());
        // IllegalAccessError is an Error rather than an Exception, so a caller that catches
        // Exception will not catch it.
        if (entityType == null)
            throw new IllegalAccessError("Invalid state, invalid schema or collectionId is set for the entry.");
        ISDMODataProperty prop2parse = entityType.getProperty(root);
        if (prop2parse == null)
            return null;

        // Fills the root property, and recursively any complex children, with this entry's values
        // before descending, so the child data reached below already holds values.
        fillPropertyData(prop2parse);

        // Walks the remaining names through the filled child data, and an unknown child name
        // returns null. For example, {"Address","City"} fills Address and then steps to its child
        // City.
        for (int i = 1; i < len; i++) {
            String pName = propertyName[i];
            if (pName == null)
                throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");

            prop2parse = prop2parse.getChildPropertyData(pName);
            if (prop2parse == null)
                return null;
        }

        // A complex property is returned as the ISDMODataProperty object itself rather than as a
        // parsed value, so the caller's T must fit that type here.
        if (prop2parse.isComplex()) {
            return (T) prop2parse;
        }

        // now it is the time to parse the property (simple types only)
        // get the element type
        String prop2parseType = prop2parse.getType();
        if (prop2parseType == null) {
            // cannot parse type => parse as string
            return (T) val;
        } else {
            // Normalizes a type such as "Edm.Int32" to "INT32" to match the enum constant name. An
            // unknown name makes valueOf throw, and the catch below turns that into
            // ClassCastException.
            prop2parseType = prop2parseType.toUpperCase();
            if (prop2parseType.startsWith("EDM."))
                prop2parseType = prop2parseType.substring(4);
        }
        Object ret;
        try {
            // now parse the property by type
            switch (ISDMParserDocument.EDMSIMPLETYPES.valueOf(prop2parseType)) {
            case BOOLEAN:
                // parseBoolean never throws: "true" in any case gives true, and any other text
                // gives false.
                ret = Boolean.parseBoolean(val);
                break;
            // BYTE and SBYTE both map to Java byte. BYTE accepts -128 to 255, and values above 127
            // keep their bit pattern. A value outside the range fails to parse.
            case BYTE:
                int byteValue = Integer.parseInt(val);
                if (byteValue < Byte.MIN_VALUE || byteValue > 255)
                    throw new NumberFormatException(val);
                // The cast keeps the low eight bits, e.g. 200 becomes -56, while 256 has already
                // been rejected above.
                ret = (byte) byteValue;
                break;
            case BINARY:
                // The text is returned as its UTF-8 bytes as it stands, with no decoding step.
                ret = val.getBytes(Charset.forName("UTF-8"));
                break;
            case SBYTE:
                // Byte.parseByte accepts only -128 to 127, so SBYTE is narrower than the BYTE case
                // above.
                ret = Byte.parseByte(val);
                break;
            case DATETIME:
                ret = null;
                // Tries each pattern in order and keeps the first one that parses. Each attempt
                // builds a new SimpleDateFormat in the default time zone unless the pattern itself
                // carries a zone.
                for (String pattern : EDMDATETIME_PATTERNS) {
                    try {
                        ret = new SimpleDateFormat(pattern).parse(val);
                        break;
                    } catch (Exception e) {
                        // go to the next format...
                    }
                }
                if (ret == null) {
                    // This is the HTTP library's unchecked ParseException. It is caught below and
                    // rethrown as ClassCastException like every other failure.
                    throw new ParseException("DateTime value could not be parsed.");
                }
                break;
            case DATETIMEOFFSET:
                ret = null;
                // Same first-match loop as DATETIME, but over the offset-aware pattern list.
                for (String pattern : EDMDATETIMEOFFSET_PATTERNS) {
                    try {
                        ret = new SimpleDateFormat(pattern).parse(val);
                        break;
                    } catch (Exception e) {
                        // go to the next format...
                    }
                }
                if (ret == null) {
                    throw new ParseException("DateTimeOffset value could not be parsed.");
                }
                break;
            case DECIMAL:
                // BigDecimal keeps the decimal text exactly, e.g. "0.10" keeps scale 2 with no
                // binary rounding.
                ret = new BigDecimal(val);
                break;
            case DOUBLE:
                ret = Double.parseDouble(val);
                break;
            case FLOAT:
                // FLOAT and SINGLE both produce a Java Float.
                ret = Float.parseFloat(val);
                break;
            case INT16:
                ret = Short.parseShort(val);
                break;
            case INT32:
                ret = Integer.parseInt(val);
                break;
            case INT64:
                ret = Long.parseLong(val);
                break;
            case SINGLE:
                ret = Float.parseFloat(val);
                break;
            case TIME:
                // TIME yields a long count of milliseconds from parseEdmTime rather than a Date.
                ret = parseEdmTime(val);
                break;
            default:
                // cannot parse type => parse as string
                ret = val;
                break;
            }
        } catch (Exception pe) {
            // Every failure, including NumberFormatException, an unknown type name and an unparsed
            // date, surfaces to the caller as ClassCastException.
            throw new ClassCastException("Property value could not cast to the expected type");
        }
        return (T) ret;
    }

    /**
     * Parses string representation of time
     *
     * @param timeAsString
     * @return long representing time in milliseconds
     */
    protected long parseEdmTime(String timeAsString) {

        // Starts from the epoch and adds each duration part, so the returned time value is the
        // duration in milliseconds. For example, "PT1H30M" adds one hour and thirty minutes and
        // gives 5400000.
        Date date = new Date(0);
        // Matches an ISO 8601 style duration. Groups 2, 4 and 6 hold years, months and days, and
        // groups 9, 11, 13 and 15 hold hours, minutes, whole seconds and the fraction. find()
        // accepts the pattern anywhere in the string.
        Pattern pattern = Pattern.compile("P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?");
        Matcher matcher = pattern.matcher(timeAsString);
        // Text with no "P" at all fails here. Because every part after "P" is optional, a bare "P"
        // matches and yields 0.
        if (!matcher.find()) {
            throw new ParseException();
        }
        String years = matcher.group(2);
        String months = matcher.group(4);
        String days = matcher.group(6);
        String hours = matcher.group(9);
        String minutes = matcher.group(11);
        String seconds = matcher.group(13);
        String milliseconds = matcher.group(15);

        // Fields are added from largest to smallest through a default-zone Calendar. Calendar.add
        // handles carries, e.g. 90 minutes moves the hour forward.
        date = addToDateField(date, Calendar.YEAR, years);
        date = addToDateField(date, Calendar.MONTH, months);
        date = addToDateField(date, Calendar.DATE, days);
        date = addToDateField(date, Calendar.HOUR_OF_DAY, hours);
        date = addToDateField(date, Calendar.MINUTE, minutes);
        date = addToDateField(date, Calendar.SECOND, seconds);
        // Pads the fraction to the right and cuts it to three digits, so "5" becomes 500 ms and
        // "123456" becomes 123 ms.
        date = addToDateField(date, Calendar.MILLISECOND, milliseconds == null ? null : (milliseconds + "00").substring(0, 3));
        return date.getTime();
    }

    /**
     * Adds specified amount of time to date field
     *
     * @param date
     * @param calendarType
     *            Calendar.* constant
     * @param value
     * @return the shifted date, or the given date if value is null or empty
     */
    private static Date addToDateField(Date date, int calendarType, String value) {

        // Null or empty groups leave the date unchanged. A number too large for an int fails to
        // parse and becomes the HTTP ParseException.
        if (value != null && value.length() > 0) {
            try {
                int timeIntValue = Integer.parseInt(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.add rolls over into larger fields, e.g. adding 25 hours from the epoch
                // moves one day and one hour forward.
                calendar.add(calendarType, timeIntValue);
                return calendar.getTime();
            } catch (Exception e2) {
                throw new ParseException();
            }
        }
        return date;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertyValues()
     */
    @Override
    public Map<String, String> getPropertyValues() {
        materialize();
        Map<String, String> propertyValues = new HashMap<String, String>();
        // Requires the schema, because getPropertiesData throws when none is set, and each
        // returned property arrives already filled.
        List<ISDMODataProperty> propertiesData = getPropertiesData();
        for (ISDMODataProperty property : propertiesData) {
            // Starts each top-level property with an empty path so its key is just its own name.
            addPropertyValues(property, propertyValues, "");
        }
        return propertyValues;
    }

    /**
     * Adds new <property, value> pair in properties map.
     *
     * @param property Property to be added.
     * @param propertyValues Properties map to which the newly added property should be added.
     * @param previousPropsPath Path leading to the property that should be added
     */
    protected void addPropertyValues(ISDMODataProperty property, Map<String, String> propertyValues,
                                     String previousPropsPath) {
        String name = property.getName();
        // A space joins path parts, e.g. a City child of Address gives the key "Address City",
        // while a top-level Name gives "Name".
        if (previousPropsPath.length() > 0)
            previousPropsPath += " ";
        previousPropsPath += name;
        // Complex properties recurse into their filled children and contribute no key of their
        // own.
        if (property.isComplex()) {
            List<ISDMODataProperty> childrenProperties = property.getChildPropertiesData();
            for (ISDMODataProperty child : childrenProperties) {
                addPropertyValues(child, propertyValues, previousPropsPath);
            }
        } else {
            // Only simple leaves are stored, and a later duplicate path would overwrite an earlier
            // one in the HashMap.
            propertyValues.put(previousPropsPath, property.getValue());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getKeyPropertyValues()
     */
    @Override
    public Map<String, String> getKeyPropertyValues() {
        materialize();
        // Without a schema or a matching entity type, this returns an empty map instead of
        // throwing.
        if (schema == null)
            return new HashMap<String, String>();

        if (collectionId == null) {
            parseCollectionId();
        }
        ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
        if (entityType == null)
            return new HashMap<String, String>();
        List<String> propertyNames = entityType.getKeyPropertyNames();
        Map<String, String> keyPropertyValues = new HashMap<String, String>();
        for (String propertyName : propertyNames) {
            // Each key value is read from the entry's properties, and a key with no value maps to
            // null.
            keyPropertyValues.put(propertyName, getPropertyValue(propertyName));
        }

        return keyPropertyValues;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getFilterUrl()
     */
    @Override
    public String getFilterUrl() {
        materialize();
        // Needs a schema whose service document provides the base URL. The collection id is
        // derived from the entry id when it is unset.
        String serviceEndpointUri = schema.getServiceDocument().getBaseUrl();
        StringBuffer url = new StringBuffer(serviceEndpointUri);
        // Adds a slash only when one is missing, e.g. base ".../svc" with collection "Orders"
        // gives ".../svc/Orders?$filter=".
        if (!serviceEndpointUri.endsWith("/"))
            url.append('/');
        url.append(getCollectionId());

        url.append('?');
        url.append(FILTER);
        url.append('=');

        // Clause order follows HashMap iteration, so with several keys the order of clauses is not
        // fixed. For example, the single key OrderId=7 gives "...$filter=OrderId eq '7'".
        Map<String, String> propertyValues = getKeyPropertyValues();
        boolean first = true;
        for (Map.Entry<String, String> entry : propertyValues.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            // A missing key value is written as the text null inside quotes, e.g. "OrderId eq
            // 'null'".
            if (value == null)
                value = "null";
            if (first)
                first = false;
            else
                url.append(FILTER_AND);
            url.append(name);
            url.append(FILTER_EQ);
            url.append("'");
            url.append(value);
            url.append("'");
        }
        return url.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertiesData()
     */
    @Override
    public List<ISDMODataProperty> getPropertiesData() {
        materialize();
        // Throws when the schema is unset, yet returns an empty list when no collection id can be
        // derived or it matches no entity type.
        if (schema == null)
            throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method");
        if (collectionId == null) {
            parseCollectionId();
        }
        if (schema == null || collectionId == null)
            return new ArrayList<ISDMODataProperty>();
        ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
        if (entityType == null)
            return new ArrayList<ISDMODataProperty>();
        List<ISDMODataProperty> properties = entityType.getProperties();

        // Fills each property, recursing into complex ones, with this entry's values before
        // returning the list.
        for (ISDMODataProperty property : properties) {
            fillPropertyData(property);
        }

        return properties;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertiesDataWithAttribute(java.lang.String,
     * java.lang.String)
     */
    @Override
    public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
        // Delegates with considerNull false, so properties lacking the attribute are left out.
        return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getPropertiesDataWithAttribute(java.lang.String,
     * java.lang.String, boolean)
     */
    @Override
    public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue,
                                                                  boolean considerNull) {
        materialize();
        if (attributeName == null)
            throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
        if (attributeValue == null)
            throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
        if (schema == null)
            throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method");
        if (collectionId == null) {
            parseCollectionId();
        }
        if (schema == null || collectionId == null)
            return new ArrayList<ISDMODataProperty>();
        ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
        // Unlike the empty-list branches above, an unknown entity type yields null here.
        if (entityType == null)
            return null;
        List<ISDMODataProperty> properties = entityType.getProperties();
        List<ISDMODataProperty> selProperties = new ArrayList<ISDMODataProperty>();

        for (int i = 0; i < properties.size(); i++) {
            ISDMODataProperty property = properties.get(i);
            // The comparison below ignores case, so an attribute "TRUE" matches the value "true".
            String att = property.getAttribute(attributeName);
            // Properties lacking the attribute are selected only when considerNull is set. Every
            // selected property is filled with values.
            if (attributeValue.equalsIgnoreCase(att) || (considerNull && att == null)) {
                if (property.isComplex())
                    fillPropertyDataWithAttribute(property, attributeName, attributeValue, true); // recursive fill
                else
                    fillPropertyData(property);
                selProperties.add(property);
            }
        }

        return selProperties;
    }

    /**
     * Fills data of complex property that has attribute with name = attributeName and value = attributeValue.
     *
     * @param property
     *            Complex property for which its data should be filled
     * @param attributeName
     *            Name of the attribute
     * @param attributeValue
     *            Value of the attribute
     * @param considerNull
     *            Whether simple properties without the attribute are filled as well
     * @param previousPropsNames
     *            Names of all properties that should be queried to access the complex property
     */
    protected void fillPropertyDataWithAttribute(ISDMODataProperty property, String attributeName,
                                                 String attributeValue, boolean considerNull, String... previousPropsNames) {
        // Builds the path to this property from the previous names plus its own name, e.g.
        // previous {"Address"} and property City give {"Address","City"}.
        int len = previousPropsNames.length;
        String[] pPath = new String[len + 1];
        System.arraycopy(previousPropsNames, 0, pPath, 0, len);

        // Simple property: reads its value through the same path logic as getPropertyValue and
        // stores it on the property.
        if (!property.isComplex()) {
            pPath[len] = property.getName();
            String value = getPropertyValue(pPath);
            property.setValue(value);
            return;
        }

        // A complex type unknown to the schema, or one without a name, leaves the property without
        // children.
        ISDMODataComplexType complexType = schema.getComplexType(property.getType());
        if (complexType == null)
            return;
        String complexTypeName = complexType.getName();
        if (complexTypeName == null)
            return;
        pPath[len] = property.getName();

        List<ISDMODataProperty> properties = complexType.getProperties();
        for (int i = 0, t = properties.size(); i < t; ++i) {
            ISDMODataProperty prop = properties.get(i);
            // Each child is attached before the attribute test, so children that fail the test are
            // still attached but receive no value from this call.
            property.putChildPropertyData(prop);
            if (!prop.isComplex()) {
                String att = prop.getAttribute(attributeName);
                // Complex children always recurse. Simple children recurse only when the attribute
                // matches or, with considerNull, when the attribute is missing.
                if (!(attributeValue.equalsIgnoreCase(att) || (considerNull && att == null)))
                    continue;
            }
            fillPropertyDataWithAttribute(prop, attributeName, attributeValue, considerNull, pPath); // recursive call
        }
    }

    /**
     * Fills data of the property.
     *
     * @param property
     *            Property for which its data should be filled
     * @param previousPropsPath
     *            Names of all properties that should be queried to access the property
     */
    protected void fillPropertyData(ISDMODataProperty property, String... previousPropsPath) {
        // The path grows by one name per level. A top-level call passes no names, so pPath is just
        // {name}.
        int len = previousPropsPath.length;
        String[] pPath = new String[len + 1];
        System.arraycopy(previousPropsPath, 0, pPath, 0, len);
        pPath[len] = property.getName();
        if (!property.isComplex()) {
            String value = getPropertyValue(pPath);
            property.setValue(value);
        } else {
            // Complex type resolved through the schema. If it is unknown, the property is left
            // without children.
            ISDMODataComplexType complexType = schema.getComplexType(property.getType());
            if (complexType == null)
                return;
            List<ISDMODataProperty> properties = complexType.getProperties();
            for (ISDMODataProperty prop : properties) {
                // recursive call
                fillPropertyData(prop, pPath);
                property.putChildPropertyData(prop);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getLinks()
     */
    @Override
    public List<ISDMODataLink> getLinks() {
        materialize();
        // Every Atom link element becomes an SDMODataLink carrying the service base URL, which
        // needs a schema.
        List<ISDMParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")
                + ":link");
        List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
        // The base URL is read once and given to every link built in the loop.
        String baseUrl = schema.getServiceDocument().getBaseUrl();
        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            link.setBaseUrl(baseUrl);
            links.add(link);
        }
        return links;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getIcons()
     */
    @Override
    public List<ISDMODataIcon> getIcons() {
        materialize();
        // Collects icon elements from the data protocol namespace and gives each one the service
        // base URL.
        List<ISDMParserDocument> iconDocuments = getDocuments(prefixMapping.get("http://www.sap.com/Protocols/SAPData")
                + ":icon");
        List<ISDMODataIcon> icons = new ArrayList<ISDMODataIcon>();
        String baseUrl = schema.getServiceDocument().getBaseUrl();
        for (ISDMParserDocument iconDocument : iconDocuments) {
            SDMODataIcon icon = new SDMODataIcon((SDMParserDocument) iconDocument);
            icon.setBaseUrl(baseUrl);
            icons.add(icon);
        }
        return icons;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getRelatedDataLinks()
     */
    @Override
    public List<ISDMODataLink> getRelatedDataLinks() {
        materialize();
        List<ISDMParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")
                + ":link");
        List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
        String baseUrl = schema.getServiceDocument().getBaseUrl();
        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            String rel = link.getRel();
            // Only rels containing "/related/" are kept. These links also receive the schema and a
            // resolved target collection.
            if (rel != null && rel.contains("/related/")) {
                // The target collection is resolved against the collectionId, which is parsed from
                // the id when it has not been set.
                resolveTargetCollection(link);
                link.setSchema(schema);
                link.setBaseUrl(baseUrl);
                links.add(link);
            }
        }
        return links;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getActionLinks()
     */
    @Override
    public List<ISDMODataLink> getActionLinks() {
        materialize();
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        // Asks for link documents filtered by the semantics attribute with the value "action" and
        // gives each one the base URL.
        List<ISDMParserDocument> linkDocuments = getDocumentsWithAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData")
                + ":semantics", "action", atomPrefix + ":link");
        List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
        String baseUrl = schema.getServiceDocument().getBaseUrl();
        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            link.setBaseUrl(baseUrl);
            links.add(link);
        }
        return links;
    }

    /**
     * Resolves target collection name for specified link. Finds corresponding navigation property by rel attribute of
     * link and using navigation property name finds target collection id.
     *
     * @param link Link for which target collection should be resolved.
     * @return Target collection name
     */
    protected String resolveTargetCollection(ISDMODataLink link) {
        String rel = link.getRel();
        if (rel != null && rel.contains("/related/")) {
            // The navigation property is the text after the last slash, e.g. a rel ending in
            // "/related/Items" yields "Items".
            final int idx = rel.lastIndexOf('/');
            // A rel that ends in a slash leaves nothing to look up, so null is returned and the
            // link's target stays unset.
            if (idx >= 0 && idx < rel.length() - 1) {
                String navPropName = rel.substring(idx + 1);
                // The lookup uses this entry's collection id, which is derived from the id when it
                // is unset.
                String targetCollectionId = schema.getTargetCollectionIdForNavigationProperty(getCollectionId(),
                        navPropName);
                link.setTargetCollectionId(targetCollectionId);
                return targetCollectionId;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getSelfLink()
     */
    @Override
    public ISDMODataLink getSelfLink() {
        List<ISDMParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")
                + ":link");
        String baseUrl = schema.getServiceDocument().getBaseUrl();

        // Two passes: a "self" link is preferred anywhere in the list, and only when none exists
        // is the first "edit" link returned. Both rel values are matched ignoring case.
        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            String rel = link.getRel();
            if (rel != null && rel.equalsIgnoreCase("self")) {
                link.setBaseUrl(baseUrl);
                return link;
            }
        }

        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            String rel = link.getRel();
            if (rel != null && rel.equalsIgnoreCase("edit")) {
                link.setBaseUrl(baseUrl);
                return link;
            }
        }

        // Null when the entry has neither a self nor an edit link.
        return null;

    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getSubscriptionLink()
     */
    @Override
    public ISDMODataLink getSubscriptionLink() {
        List<ISDMParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")
                + ":link");
        String baseUrl = schema.getServiceDocument().getBaseUrl();

        for (ISDMParserDocument linkDocument : linkDocuments) {
            SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
            String rel = link.getRel();
            // The first rel ending in "rel#subscribe" wins, compared case-sensitively. Without
            // one, null is returned.
            if (rel != null && rel.endsWith("rel#subscribe")) {
                link.setBaseUrl(baseUrl);
                return link;
            }
        }
        return null;

    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getLastUpdated()
     */
    @Override
    public Date getLastUpdated() {
        materialize();
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        String lastUpdatedStr = getValue(atomPrefix + ":updated");
        if (lastUpdatedStr == null)
            return null;
        // Uses the same pattern list as DATETIME parsing, but when no pattern parses the updated
        // text it returns null instead of throwing.
        for (String pattern : EDMDATETIME_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(lastUpdatedStr);
            } catch (Exception e) {
                // go to the next format...
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getAuthorName()
     */
    @Override
    public String getAuthorName() {
        materialize();
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        // Reads the nested author/name element, both under the Atom prefix.
        return getValue(atomPrefix + ":author", atomPrefix + ":name");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#setTitle(java.lang.String)
     */
    @Override
    public void setTitle(String value) {
        putValue(value, prefixMapping.get("http://www.w3.org/2005/Atom") + ":title");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#setSummary(java.lang.String)
     */
    @Override
    public void setSummary(String value) {
        putValue(value, prefixMapping.get("http://www.w3.org/2005/Atom") + ":summary");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#setAuthorName(java.lang.String)
     */
    @Override
    public void setAuthorName(String value) {
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
        // Writes into the same nested author/name path that getAuthorName reads.
        putValue(value, atomPrefix + ":author", atomPrefix + ":name");
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#putPropertyValue(java.lang.String, java.lang.String)
     */
    @Override
    public void putPropertyValue(String propertyName, String propertyValue) {
        // Delegates with hasPrefix true, so a bare name gets the data services prefix.
        putPropertyValue(propertyName, propertyValue, true);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#putPropertyValue(java.lang.String, java.lang.String,
     * boolean)
     */
    @Override
    public void putPropertyValue(String propertyName, String propertyValue, boolean hasPrefix) {
        if (propertyName == null)
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");

        if (propertyValue == null)
            throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");

        // A name without a colon is given the prefix that getPrefix returns for the data services
        // namespace, while a name such as "x:Name" is kept as is.
        if (hasPrefix) {
            // add the data services prefix if there is no prefix in propertyName
            if (propertyName.indexOf(":") < 0)
                propertyName = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices") + ":" + propertyName;
        }

        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"), metadataPrefix = prefixMapping
                .get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

        // If a direct properties element exists, the value goes there. Otherwise it goes under
        // content/properties and the content type attribute is set.
        ISDMParserDocument properties = getDocument(metadataPrefix + ":properties");
        if (properties != null) {
            putValue(propertyValue, metadataPrefix + ":properties", propertyName);
        } else {
            putValue(propertyValue, atomPrefix + ":content",
                    metadataPrefix + ":properties", propertyName);
            putAttribute(content_type, atomPrefix + ":content", "type");

        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#putComplexPropertyValue(java.lang.String,
     * java.lang.String ...)
     */
    @Override
    public void putComplexPropertyValue(String propertyValue, String... propertyName) {
        if (propertyName == null)
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");

        if (propertyValue == null)
            throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");

        getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
        String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"), metadataPrefix = prefixMapping
                .get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

        SDMParserDocument properties = getDocument(metadataPrefix + ":properties");
        int len = propertyName.length;

        ArrayList<String> target = new ArrayList<String>();
        // Same layout choice as putPropertyValue: use an existing direct properties element, or
        // build the path under content and mark its type.
        if (properties != null) {
            target.add(metadataPrefix + ":properties");
        } else {
            target.add(atomPrefix + ":content");
            target.add(metadataPrefix + ":properties");
            putAttribute(content_type, atomPrefix + ":content", "type");
        }
        for (int i = 0; i < len; i++) {
            String tmp = propertyName[i];
            // Any name containing the text "content" or "properties" is left out of the path,
            // since target already begins with those containers. Other names get the data services
            // prefix when they have none, so {"Address","City"} gives a properties, Address, City
            // path.
            if (tmp.indexOf("content") < 0 && tmp.indexOf("properties") < 0) {
                if (tmp.indexOf(":") < 0)
                    tmp = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices") + ":" + tmp;
                target.add(tmp);
            } else if (tmp.indexOf("content") >= 0) {
                continue;
            }
        }

        // Writes the value at the assembled path, e.g. properties/Address/City for a nested
        // property.
        putValue(propertyValue, target.toArray(new String[target.size()]));
    }

    /**
     * Parses collection id of the entity from <code>id</code> property of the entry.
     */
    protected void parseCollectionId() {
        // getId materializes first, so a JSON-backed entry's __metadata uri is available here.
        String idString = getId();
        if (idString == null)
            return;
        // The collection is the last path segment without its key, e.g. "a/svc/Orders(7)" gives
        // "Orders(7)" and then "Orders". An id of only slashes splits into nothing and leaves
        // collectionId null.
        String[] idParts = idString.split("/");
        int len = idParts.length;

        if (len == 0)
            return;
        String lastIdPart = idParts[len - 1];

        final int idx = lastIdPart.indexOf('(');
        if (idx < 0) {
            collectionId = lastIdPart;
        } else {
            collectionId = lastIdPart.substring(0, idx);
        }
    }

    @Override
    public ISDMODataSchema getSchema() {
        return schema;
    }

    @Override
    public void setSchema(ISDMODataSchema schema) {
        this.schema = schema;
    }

    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        try {
            // The collection id follows the parent's output as one extra line, written empty when
            // it is null, so read can restore it.
            super.write(writer);
            if (collectionId != null)
                writer.write(collectionId);
            writer.newLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(254004,
                    "Writing document has failed.", e);
        }

    }

    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        // Wraps the reader in a BoundedBufferedReader, which is then used to read the trailing
        // collection line.
        BufferedReader xmlReader = new BoundedBufferedReader(reader);
        try {
            super.read(reader);
            collectionId = xmlReader.readLine();
            // An empty line maps back to null, mirroring the empty line that write emits for a
            // null id.
            if (collectionId != null && collectionId.length() == 0)
                collectionId = null;
        } catch (IOException e) {
            throw new SDMPersistenceException(254005,
                    "Reading document has failed.", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getGPVisibleInListPropertiesData()
     */
    @Override
    public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
        // considerNull is true, so properties that lack the visible-in-list attribute count as
        // visible too.
        return getPropertiesDataWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")
                + ":visible-in-list", Boolean.TRUE.toString(), true);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getGPVisibleInDetailPropertiesData()
     */
    @Override
    public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
        // Same rule as the list variant: a missing visible-in-detail attribute counts as visible.
        return getPropertiesDataWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")
                + ":visible-in-detail", Boolean.TRUE.toString(), true);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getSAPSearchablePropertiesData()
     */
    @Override
    public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
        // Properties without the searchable attribute are also returned, because considerNull is
        // true.
        return getPropertiesDataWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData") + ":searchable",
                Boolean.TRUE.toString(), true);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntry#getGPUseInSearchPropertiesData()
     */
    @Override
    public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
        // Properties without the use-in-search attribute are returned too, as considerNull is
        // true.
        return getPropertiesDataWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")
                + ":use-in-search", Boolean.TRUE.toString(), true);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.sap.mobile.lib.sdmparser.SDMParserDocument#putDocument(com.sap.mobile.lib.sdmparser.ISDMParserDocument,
     * java.lang.String[])
     */
    @Override
    public void putDocument(ISDMParserDocument document, String... target) throws IllegalArgumentException {
        // Resets the layout cache before inserting, because the new document may add a properties
        // element where none was seen before.
        arePropertiesUnderContent = NOT_TESTED;
        super.putDocument(document, target);
    }

    protected void materialize() {
        if (!isMaterialized) {
            // Walks the top-level JSON fields. __metadata supplies the id, objects with __metadata
            // become complex values, objects with __deferred become links, and other non-null
            // values become simple properties.
            Iterator<Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                if (entry.getKey().equalsIgnoreCase("__metadata")) {
                    // The uri inside __metadata becomes the Atom id, which parseCollectionId later
                    // splits into the collection name.
                    putId(entry.getValue().getAsJsonObject().get("uri").getAsString());
                } else {
                    if (entry.getValue().isJsonObject()) {
                        String key = entry.getKey();
                        JsonObject jobj = entry.getValue().getAsJsonObject();
                        if (jobj.has("__metadata")) {
                            Iterator<Entry<String, JsonElement>> propIterator = jobj.entrySet().iterator();
                            while (propIterator.hasNext()) {
                                Map.Entry<String, JsonElement> entry2 = propIterator.next();
                                if (!(entry2.getKey().equalsIgnoreCase("__metadata"))) {
                                    String value = entry2.getValue().getAsString();
                                    // A JSON date such as "/Date(0)/" is stripped to its
                                    // millisecond count 0. It is then formatted in UTC, so it
                                    // becomes "1970-01-01T00:00:00" with no offset kept.
                                    if(value.contains("/Date(")) {
                                        value = getDate(Long.parseLong(value.replace("/Date(", "").replace(")/", "").split("(?<=\\d)[+-]")[0]), "yyyy-MM-dd'T'HH:mm:ss");
                                    }  
                                    // Stored under a two-level path made of the outer field name
                                    // and then the inner field name.
                                    putComplexPropertyValue(value, new String[]{key, entry2.getKey()});
                                }
                            }
                        } else if (jobj.has("__deferred")) {
                            // A deferred navigation field becomes a link whose href is the
                            // deferred uri and whose title is the field name. It is added at the
                            // root through an empty target, which also resets the layout cache.
                            String value = jobj.get("__deferred").getAsJsonObject().get("uri").getAsString();
                            ISDMODataLink dtLnk = new SDMODataLink();
                            dtLnk.putAttribute(value, "href");
                            dtLnk.putAttribute(key, "title");
                            putDocument(dtLnk.getDocument(), new String[] {});
                        }

                    } else if (!entry.getValue().isJsonNull()) {
                        String value = entry.getValue().getAsString();
                        if(value.contains("/Date(")) {
                            // The lookbehind split cuts an offset that follows a digit, e.g.
                            // "/Date(1000+0060)/" leaves "1000", while a leading minus as in
                            // "/Date(-5)/" is kept.
                            value = getDate(Long.parseLong(value.replace("/Date(", "").replace(")/", "").split("(?<=\\d)[+-]")[0]), "yyyy-MM-dd'T'HH:mm:ss");
                        }                 
                        // JSON null values are skipped above, so such properties are simply absent
                        // rather than stored as empty text.
                        putPropertyValue(entry.getKey(), value);
                    }
                }
            }
        }
        // Set after the copy, so later calls return at once and the JSON is copied a single time.
        isMaterialized = true;
    }

    @Override
    public Long getCacheTimestamp() {
        return cache_timestamp;
    }

    @Override
    public void setCacheTimestamp(Long l) {
        cache_timestamp = l;
    }

    @Override
    public ISDMODataEntry.cacheState getCachestate() {
        // Null until setCachestate is called.
        return Cachestate;
    }

    @Override
    public void setCachestate(ISDMODataEntry.cacheState cachestate2) {
        Cachestate = cachestate2;
    }

    @Override
    public boolean getIsLocal() {
        return isLocalEntry;
    }

    @Override
    public void setIsLocal(boolean val) {
        isLocalEntry = val;
    }

    /**
     * Formats in UTC and writes no offset into the result.
     */
    private static String getDate(long millis, String format) {
        // Builds a new SimpleDateFormat per call, pinned to UTC so the text does not depend on the
        // device zone. For example, 86400000 ms gives "1970-01-02T00:00:00".
        DateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return dateFormat.format(cal.getTime());
    }
}
