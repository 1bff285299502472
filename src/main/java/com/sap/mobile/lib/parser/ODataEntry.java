/*
 * Wraps one OData entry and reads and writes its id, title, links and typed property values. The
 * entry starts either as a parsed Atom document or as a JSON object that is copied into document
 * form on first access. Most getters call materialize first, which walks the JSON once and turns
 * metadata into id, content type, media and link elements and plain members into properties.
 * Property paths are built below a properties element that sits either inside content or directly
 * under the entry; which layout applies is probed once and cached until a document is inserted.
 * Typed reads, key maps, filter URLs and property-data lists need a schema and the collection id,
 * which is parsed lazily from the last segment of the entry id. The entry persists both as text
 * lines and through Externalizable, and each writer and its reader must keep the same field order.
 */
package com.sap.mobile.lib.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

/**
 * Supports two persistence paths, write/read on text streams and writeExternal/readExternal on
 * object streams; each pair has its own field order.
 */
@Deprecated
public class ODataEntry  extends ParserDocument implements IODataEntry, Externalizable, Cloneable {
	
	private static final long	serialVersionUID	= 1L;
	/**
	 * Pieces of the $filter query that getFilterUrl assembles; the spaces around eq and and belong
	 * to the query syntax.
	 */
	protected static final transient String FILTER  = "$filter";
	protected static final transient String FILTER_EQ = " eq ";
	protected static final transient String FILTER_AND = " and ";
	/**
	 * Tri-state values for arePropertiesUnderContent: NOT_TESTED means the layout has not been
	 * probed yet, and TRUE and FALSE record the probe result.
	 */
	protected static final transient int NOT_TESTED=0;
	protected static final transient int TRUE=1;
	protected static final transient int FALSE=-1;
	
	/**
	 * Neither writeExternal nor write stores this, so a restored entry has no schema until
	 * setSchema is called.
	 */
	protected transient IODataSchema			schema;
	/**
	 * Stays null until it is set or until parseCollectionId derives it from the id; getters derive
	 * it again while it stays null.
	 */
	protected String 				collectionId;
	/**
	 * Starts false only in the JsonObject constructor and becomes true once materialize has copied
	 * the JSON into the document.
	 */
	private boolean isMaterialized = true;
	/**
	 * Source of a deferred entry, read only by materialize; clone shares the same reference.
	 */
	protected transient JsonObject jsonObject;
	protected cacheState Cachestate = null;
	protected boolean isLocalEntry = false;
	protected Long cache_timestamp;
	/**
	 * Caches whether the metadata properties element sits inside content; putDocument resets it
	 * because new children can change the layout.
	 */
	private int arePropertiesUnderContent = NOT_TESTED;
	/**
	 * Type attribute that is written onto content when properties are first created there for a
	 * non-JSON entry.
	 */
	private String content_type="application/atom+xml;type=entry";
	
	
	public ODataEntry() {
		super("entry");
		this.setElementName(prefixMapping.get("http://www.w3.org/2005/Atom")+":entry");
	}
	
    /**
     * Defers all parsing: the JSON object is stored as it is and copied into elements only when an
     * accessor calls materialize.
     */
    public ODataEntry(JsonObject json_wrapper) {
    	super("entry",true);
    	this.setElementName(prefixMapping.get("http://www.w3.org/2005/Atom")+":entry");
        this.jsonObject = json_wrapper;
    	this.isMaterialized=false;
	}

	public ODataEntry(ParserDocument document) {
		super(document);
	}
	
	public ODataEntry(boolean isPersistable) {
		super (isPersistable);
	}
	
	protected ODataEntry(int[] tagTypes, String[] tags) {
		super(tagTypes, tags);
	}
	
	/**
	 * Chains to the default constructor so the element name is set before the schema is attached.
	 */
	public ODataEntry(IODataSchema schema) {
		this();
		this.schema = schema;
	}
	
	public ODataEntry(ParserDocument document, IODataSchema schema) {
		this(document);
		this.schema = schema;
	}
	
	@Override
	public String getEtag() {
		// Reads the attribute named literally m:etag instead of building the prefix from
		// prefixMapping as the other getters do.
		return getAttribute("m:etag");
	}
	
	@Override
	public String getCollectionId() {
		// If the entry has no id, parsing leaves the field null and the next call tries again.
		if(this.collectionId == null) {
			//Optimization : Lazy evaluation of collectionId
			//parse the collection id from id
			parseCollectionId();
		}
		return this.collectionId;	
	}
	
	@Override
	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}
	
	@Override
	public String getId() {
		materialize();
		return getValue(prefixMapping.get("http://www.w3.org/2005/Atom")+":id");
	}
	
	@Override
	public void putId(String id) {
		if(id==null)
			throw new IllegalArgumentException("Argument 'id' must not be null.");
		putValue(id, prefixMapping.get("http://www.w3.org/2005/Atom")+":id");
	}

	@Override
	public void putContentType(String contentType) {
		if(contentType==null)
			throw new IllegalArgumentException("Argument 'contentType' must not be null.");
		putAttribute(contentType, prefixMapping.get("http://www.w3.org/2005/Atom")+":content","type");
	}
	
	@Override
	public void putMediaSrc(String mediaSrc) {
		if(mediaSrc==null)
			throw new IllegalArgumentException("Argument 'mediaSrc' must not be null.");
		putAttribute(mediaSrc, prefixMapping.get("http://www.w3.org/2005/Atom")+":content","src");
	}

	@Override
	public String getTitle() {
		materialize();
		return getValue(prefixMapping.get("http://www.w3.org/2005/Atom")+":title");
	}
	
	@Override
	public String getSummary() {
		materialize();
		return getValue(prefixMapping.get("http://www.w3.org/2005/Atom")+":summary");

	}
	
	@Override
	public String getContentType() {
		materialize();
		return getAttribute(prefixMapping.get("http://www.w3.org/2005/Atom")+":content", "type");
	}
	
	@Override
	public String getMediaSrc() {
		materialize();
		return getAttribute(prefixMapping.get("http://www.w3.org/2005/Atom")+":content", "src");
	}
	
	@Override
	public IParserDocument getPropertiesDocument() {
		materialize();
		String atomNs = prefixMapping.get("http://www.w3.org/2005/Atom");
		String dataNs = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		// The first call probes content/properties, and the stored answer sends later calls
		// straight to one layout.
		if(arePropertiesUnderContent==NOT_TESTED) {
			ParserDocument doc=getDocument(atomNs+":content", dataNs+":properties");
			if(doc!=null) {
				arePropertiesUnderContent=TRUE;
				return doc;
			}
			else {
				arePropertiesUnderContent=FALSE;
			}
		}
		// When the probe found nothing, properties are looked up directly under the entry.
		if(arePropertiesUnderContent==TRUE)
			return getDocument(atomNs+":content", dataNs+":properties");
		else
			return getDocument(dataNs+":properties");
	}
	
	@Override
	public List<String> getPropertyValues(List<String[]> propertyPaths) {
		materialize();
		List<String> propertyValues = new ArrayList<String>();
	
		IParserDocument propertiesDocument = getPropertiesDocument();
		for(String[] propertyPath : propertyPaths) {
			// Null or empty paths are skipped, so the result can be shorter than the input and its
			// indexes may not line up with it.
			if(propertyPath==null || propertyPath.length==0)
				continue;
			
			// Each path is relative to the properties element, for example {"Address","City"}.
			String propertyValue = propertiesDocument.getValue(propertyPath);
			propertyValues.add(propertyValue);
		}
		return propertyValues;
	}
	
	@Override
	public String getPropertyValue(String... propertyPath) {
		materialize();
		if(propertyPath==null)
			throw new IllegalArgumentException("Argument 'propertyPath' must not be null.");
		// When isComplexEntity is set, the lookup goes to getFunctionImportComplexPropertyValue
		// and the empty-path check below does not apply.
		if( isComplexEntity )
			return this.getFunctionImportComplexPropertyValue(propertyPath);
		
		if(propertyPath.length==0)
			throw new IllegalArgumentException("Argument 'propertyPath' must contain at least one property name.");
		
		String prefixAtom = prefixMapping.get("http://www.w3.org/2005/Atom");
		String prefixMetadata = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		int n = propertyPath.length;
		// Same probe as getPropertiesDocument; both methods share its cached result.
		if(arePropertiesUnderContent==NOT_TESTED)  
		{
			ParserDocument pd = getDocument(prefixAtom+":content", prefixMetadata+":properties");
			arePropertiesUnderContent=(pd!=null)?TRUE:FALSE;
		}
		String[] completePropertyPath;
		// Example: path {"Address","City"} (n=2) becomes a 4-element path content, properties,
		// Address, City when nested, or a 3-element path starting at properties otherwise.
		if(arePropertiesUnderContent==TRUE) {
			completePropertyPath = new String[n+2];
			completePropertyPath[0] = prefixAtom+":content";
			completePropertyPath[1] = prefixMetadata+":properties";
			System.arraycopy(propertyPath, 0, completePropertyPath, 2, n);
		}
		else
		{
			completePropertyPath = new String[n+1];
			completePropertyPath[0] = prefixMetadata+":properties";
			System.arraycopy(propertyPath, 0, completePropertyPath, 1, n);
		}
		return getValue(completePropertyPath);
	}
	
	@Override
	public <T> T getPropertyValueParsed( String... propertyPath) throws ClassCastException {
		materialize();
		if(propertyPath== null) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be null!");
		}
		int nameOfPathElements = propertyPath.length;
		if(nameOfPathElements==0) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be empty!");
		}
		// The raw string is fetched before any schema check, so an absent value returns null even
		// when no schema is set.
		String propertyValueStr = getPropertyValue(propertyPath);
		if(propertyValueStr==null) {
			return null;
		}		
		
		String propertyName = propertyPath[0];
		
		if(propertyName == null)
			throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");
		
		if( this.schema == null) {
			throw new IllegalAccessError("Invalid state, schema is not set for the entry.");
		}
		
		// Only the first path element is looked up on the entity type; deeper elements are
		// resolved through the child data that fillPropertyData attaches.
		IODataEntityType entityType = schema.getEntityTypeForCollection(getCollectionId());
		if( entityType == null)
			throw new IllegalAccessError("Invalid state, invalid schema or collectionId is set for the entry.");
		
		IODataProperty property = entityType.getProperty(propertyName);
		if( property == null)
			return null;
		
		fillPropertyData(property);
		for (int i = 1; i < nameOfPathElements; i++) {
			propertyName = propertyPath[i];
			if (propertyName == null)
				throw new IllegalArgumentException(
						"Argument 'propertyPath' must contain null!");
			property = property.getChildPropertyData(propertyName);
			if (property == null)
				return null;
		}
		
		// A complex property is returned as the IODataProperty itself, filled with child values,
		// instead of a parsed scalar.
		if(property.isComplex())
			return (T)property;
		
		String edmType = property.getType();
		if(edmType==null)
			return (T)propertyValueStr;
		
		// Type names are turned into enum names: Edm.Int32 becomes EDM.INT32 and then INT32. A
		// name with no matching constant makes valueOf throw, and the catch below turns that into
		// ClassCastException.
		edmType = edmType.toUpperCase();
		if(edmType.startsWith("EDM."))
			edmType=edmType.substring(4);
		
		try {
			switch (EDMSIMPLETYPES.valueOf(edmType)) {
			case BOOLEAN:
				return (T)Boolean.valueOf(Boolean.parseBoolean(propertyValueStr));
			case BYTE: {
				// Edm.Byte is unsigned: values up to 255 keep their bit pattern in a Java byte.
				int byteValue = Integer.parseInt(propertyValueStr);
				// Example: "200" passes the check and is stored as the byte -56, whose bits equal
				// 200; "256" is rejected.
				if (byteValue < Byte.MIN_VALUE || byteValue > 255)
					throw new NumberFormatException(propertyValueStr);
				return (T)Byte.valueOf((byte)byteValue);
			}
			case SBYTE:
				return (T)Byte.valueOf(Byte.parseByte(propertyValueStr));
			case DATETIME:
				{
					// Patterns are tried in order and the first one that parses wins; a pattern
					// that fails is skipped without notice.
					String dateformatPatterns[] = EDMDATETIME_PATTERNS;
					for(String pattern : dateformatPatterns) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(pattern);
							return (T)sdf.parse(propertyValueStr);
						}
						catch (Exception e){}
					}
					throw new ParseException("DateTime value could not be parsed.");
				}
			case DECIMAL:
				return (T)new BigDecimal(propertyValueStr);
				
			case DOUBLE:
				return (T)Double.valueOf(Double.parseDouble(propertyValueStr));
				
			case SINGLE:
				return (T)Float.valueOf(Float.parseFloat(propertyValueStr));
				
			case FLOAT:
				return (T)Float.valueOf(Float.parseFloat(propertyValueStr));
				
			case INT16:
				return (T)Short.valueOf(Short.parseShort(propertyValueStr));
				
			case INT32:
				return (T)Integer.valueOf(Integer.parseInt(propertyValueStr));
				
			case INT64:
				return (T)Long.valueOf(Long.parseLong(propertyValueStr));
				
			case TIME:
				// ISO durations such as PT1H30M are converted to a millisecond count by
				// parseEdmTime.
				return (T)Long.valueOf(parseEdmTime(propertyValueStr));
				
			case DATETIMEOFFSET: {
				String dateformatPatterns[] = EDMDATETIMEOFFSET_PATTERNS;
				for(String pattern : dateformatPatterns) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(pattern);
						return (T)sdf.parse(propertyValueStr);
					}
					catch (Exception e){}
				}
				throw new ParseException("DateTimeOffset value could not be parsed.");
			}	
			// The text is encoded as UTF-8 bytes as it stands; no base64 or hex decoding happens
			// here.
			case BINARY: {
				return (T)propertyValueStr.getBytes(Charset.forName("UTF-8"));
			}
			default:
				return (T)propertyValueStr;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			throw new ClassCastException("Property value could not cast to the expected type");
		}
	}
	
	protected long parseEdmTime(String str) {
		// Each field is added to the epoch date with Calendar rules in the default time zone, and
		// the resulting millisecond value is returned as the duration.
		Date d = new Date(0);
		// Groups 2, 4 and 6 hold years, months and days; after T, groups 9, 11 and 13 hold hours,
		// minutes and whole seconds, and 15 holds the fraction digits. M before T means months and
		// M after T means minutes.
		Pattern p = Pattern.compile("P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?");
        Matcher m = p.matcher(str);
        // find() accepts a match anywhere, and everything after P is optional, so any input
        // containing P matches; input without P throws ParseException.
        if(m.find()) {
			String yearStr = m.group(2), monthStr = m.group(4), dayStr = m.group(6), 
				hourStr = m.group(9), minuteStr = m.group(11), secondStr = m.group(13), milliSeconds = m.group(15);
			d = addToDateField(d, Calendar.YEAR, yearStr);
			d = addToDateField(d, Calendar.MONTH, monthStr);
			d = addToDateField(d, Calendar.DAY_OF_MONTH, dayStr);
			d = addToDateField(d, Calendar.HOUR_OF_DAY, hourStr);
			d = addToDateField(d, Calendar.MINUTE, minuteStr);
			d = addToDateField(d, Calendar.SECOND, secondStr);
			// The fraction is padded and cut to three digits: .5 gives 500 ms, .05 gives 50 ms and
			// .12345 gives 123 ms.
			d = addToDateField(d, Calendar.MILLISECOND, milliSeconds == null ? null : (milliSeconds + "00").substring(0, 3));
        }
        else {
        	throw new ParseException();
        }
        return d.getTime();
	}
	
	private static Date addToDateField(Date d, int field, String value) {
		// Null or empty parts leave the date unchanged. The regex admits only digits, so a failure
		// in parseInt means the number overflows int; it is logged and rethrown as ParseException.
		if(value == null || value.length()<=0) return d;
		try {
			int intValue = Integer.parseInt(value);
			Calendar calObj = Calendar.getInstance();
			calObj.setTime(d);
			calObj.add(field, intValue);
			return calObj.getTime();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		throw new ParseException();
	}
	
	@Override
	public Map<String,String> getPropertyValues() {
		materialize();
		Map<String,String> propertyValues = new HashMap<String,String>();
		// A schema is needed, since getPropertiesData throws IllegalArgumentException without one.
		List<IODataProperty> properties = getPropertiesData();
		for(IODataProperty property : properties) {
			addPropertyValues(property, propertyValues,"");
		}
		return propertyValues;
	}
	
	protected void addPropertyValues(IODataProperty property, Map<String,String> propertyValues,String prefix) {
		// Nested names are joined with a space: a complex Address holding City stores its value
		// under the key "Address City". Complex properties themselves get no key.
		String propertyName = prefix;
		if(propertyName.length()>0)
			propertyName += " ";
		propertyName += property.getName();
		if(!property.isComplex()) {
			propertyValues.put(propertyName, property.getValue());
		}
		else {
			List<IODataProperty> childProperties = property.getChildPropertiesData();
			for(IODataProperty cp : childProperties) {
				addPropertyValues(cp, propertyValues, propertyName);
			}
		}
	}
	
	@Override
	public Map<String,String> getKeyPropertyValues() {
		materialize();
		// Without a schema or a known entity type, the result is an empty map instead of an
		// exception.
		if(schema==null)
			return new HashMap<String,String>();
		if(this.collectionId == null)
			parseCollectionId();
		IODataEntityType entityType = schema.getEntityTypeForCollection(this.collectionId);
		if(entityType == null)
			return new HashMap<String,String>();
		List<String> keyPropertyNames = entityType.getKeyPropertyNames();
		Map<String,String> keyPropertyValues = new HashMap<String,String>();
		for(String propertyName : keyPropertyNames) {
			// Each key name is read as a one-element path; every key is put into the map with
			// whatever getPropertyValue returned.
			String propertyValue = getPropertyValue(propertyName);
			keyPropertyValues.put(propertyName, propertyValue);
		}
		return keyPropertyValues;
	}
	
	@Override
	public String getFilterUrl() {
		materialize();
		// A schema with a service document is required; a slash is appended to the base URL only
		// when it lacks one.
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		StringBuffer url = new StringBuffer(serviceUrl);
		if(!serviceUrl.endsWith("/")) {
			url.append('/');
		}
		url.append(getCollectionId());
		url.append('?');
		url.append(FILTER);
		url.append('=');
		
		boolean isFirst = true;
		// Keys come from a HashMap, so the order of the clauses is not fixed; with no key
		// properties the URL ends right after $filter=.
		Map<String,String> keyPropertyValues = getKeyPropertyValues();
		for(Map.Entry<String,String> entry : keyPropertyValues.entrySet()) {
			String propertyName = entry.getKey();
			String propertyvalue = entry.getValue();
			// A missing key value is written as the quoted text null.
			if(propertyvalue==null) {
				propertyvalue="null";
			}
			if(isFirst)
				isFirst = false;
			else {
				// Example: keys ID=5 and Name=O'Neil give ID eq '5' and Name eq 'O''Neil', in
				// either order.
				url.append(FILTER_AND);
			}
			url.append(propertyName);
			url.append(FILTER_EQ);
			url.append("'");
			// single quotes inside an OData string literal are escaped by doubling them
			url.append(propertyvalue.replace("'", "''"));
			url.append("'");
		}
		
		return url.toString();
	}
	
	@Override
	public List<IODataProperty> getPropertiesData() {
		materialize();
		if( this.schema == null) {
			throw new IllegalArgumentException("OData schema should be set by setSchema method to use this method");
		}
		if(this.collectionId == null)
			parseCollectionId();
		if(schema==null || collectionId==null)
			return new ArrayList<IODataProperty>();
		
		IODataEntityType entityType = schema.getEntityTypeForCollection(this.collectionId);
		if( entityType == null)
			return new ArrayList<IODataProperty>();
		
		// fillPropertyData writes values into the property objects the entity type returns, and
		// those same objects are returned.
		List<IODataProperty> properties = entityType.getProperties();
		for(IODataProperty prop: properties) {
			fillPropertyData(prop);
		}
		return properties;
	}
	
	@Override
	public List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
		return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
	}
	
	@Override
	public List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean includeMissing) {
		materialize();
		if(attributeName==null)
			throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
		if(attributeValue==null)
			throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
		if( this.schema == null) {
			throw new IllegalArgumentException("OData schema should be set by setSchema method to use this method");
		}

		if(this.collectionId == null)
			parseCollectionId();
		if(schema==null || collectionId==null)
			return new ArrayList<IODataProperty>();
		
		IODataEntityType entityType = schema.getEntityTypeForCollection(this.collectionId);
		// An unknown entity type yields null here, while a missing collection id above yields an
		// empty list.
		if( entityType == null)
			return null;
		
		List<IODataProperty> properties = entityType.getProperties();
		List<IODataProperty> propertiesWithAttribute = new ArrayList<IODataProperty>();
		int n = properties.size();
		for(int i = 0; i < n; i++) {
			IODataProperty property = properties.get(i);
			String uiGroupPropertyValue = property.getAttribute(attributeName);
			
			//Check complex object and simple object uses the same condition
			if(attributeValue.equalsIgnoreCase(uiGroupPropertyValue) || (includeMissing && uiGroupPropertyValue==null))	{
				boolean isComplex = property.isComplex();
				if( isComplex) {
					// Complex matches are filled through the attribute-aware walk with
					// includeMissing passed as true, whatever the caller asked.
					fillPropertyDataWithAttribute(property, attributeName, attributeValue, true);
				}
				else {
					fillPropertyData(property);
				}
				propertiesWithAttribute.add(property);
			}
		}
		
		return propertiesWithAttribute;
	}
	
	protected void fillPropertyDataWithAttribute(IODataProperty property, String attributeName, String attributeValue, boolean includeMissing, String... parents) {
		// parents holds the path from the properties element down to this property's parent; each
		// level copies it into a new array one element longer, so sibling calls never share a path
		// array.
		int n = parents.length;
		String[] parentsAndProperty = new String[n + 1];
		System.arraycopy(parents, 0, parentsAndProperty, 0, n);
		
		boolean isComplex = property.isComplex();
		if( isComplex) {
			// A complex property whose type the schema cannot resolve, or whose type has no name,
			// is left without children or values.
			IODataComplexType type = schema.getComplexType(property.getType());
			if( type != null) {
				String typeName = type.getName();
				if( typeName != null) {
					parentsAndProperty[n] = property.getName();
					List<IODataProperty> properties = type.getProperties();
					int nProperties = properties.size();
					for(int i = 0; i < nProperties; i++) {
						IODataProperty childProperty = properties.get(i);
						// Every child is attached to the parent, but only children that pass the
						// filter below receive values.
						property.putChildPropertyData(childProperty);
						String childUiGroupPropertyValue;
						if(childProperty.isComplex()) {
							childUiGroupPropertyValue=null;
						}
						else {
							childUiGroupPropertyValue = childProperty.getAttribute(attributeName);
						}
						// complex children are always descended into
						if(childProperty.isComplex()
								|| attributeValue.equalsIgnoreCase(childUiGroupPropertyValue) 
								|| (includeMissing && childUiGroupPropertyValue==null)) {
							fillPropertyDataWithAttribute(childProperty, attributeName, attributeValue, includeMissing, parentsAndProperty);
						}
						
					}
				}
			}
		}
		else {
			parentsAndProperty[n] = property.getName();
			String propertyValue = getPropertyValue(parentsAndProperty);
			property.setValue(propertyValue);
		}
	}
	
	/**
	 * Depth-first walk: for a complex Address with child City, the recursive call reads the value
	 * at path Address, City, and the child is then attached to Address.
	 */
	protected void fillPropertyData(IODataProperty property, String... parents) {
		int n = parents.length;
		String[] parentsAndProperty = new String[n + 1];
		System.arraycopy(parents, 0, parentsAndProperty, 0, n);
		parentsAndProperty[n] = property.getName();
		boolean isComplex = property.isComplex();
		if( isComplex) {
			IODataComplexType type = schema.getComplexType(property.getType());
			// An unresolved complex type leaves the property without children.
			if( type == null)
				return;
			List<IODataProperty> properties = type.getProperties();
			for(IODataProperty childProperty : properties) {
				fillPropertyData(childProperty, parentsAndProperty);
				property.putChildPropertyData(childProperty);
			}
		}
		else {
			String propertyValue = getPropertyValue(parentsAndProperty);
			property.setValue(propertyValue);
		}
	}
	
	@Override
	public List<IODataLink> getLinks() {
		materialize();
		List<IParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")+":link");
		List<IODataLink> links = new ArrayList<IODataLink>();
		// The schema must be set, since its service document supplies the base URL given to each
		// link.
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			link.setBaseUrl(serviceUrl);
			links.add(link);
		}
		return links;
	}
	
	@Override
	public List<IODataIcon> getIcons() {
		materialize();
		List<IParserDocument> iconDocuments = getDocuments(prefixMapping.get("http://www.sap.com/Protocols/SAPData")+":icon");
		List<IODataIcon> icons = new ArrayList<IODataIcon>();
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		for(IParserDocument iconDocument : iconDocuments) {
			ODataIcon icon = new ODataIcon((ParserDocument)iconDocument);
			icon.setBaseUrl(serviceUrl);
			icons.add(icon);
		}
		return icons;
	}
	
	@Override
	public List<IODataLink> getRelatedDataLinks() {
		materialize();
		List<IParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")+":link");
		List<IODataLink> links = new ArrayList<IODataLink>();
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			// Only links whose rel contains /related/ are treated as navigation links; each gets
			// its target collection resolved and the schema attached.
			if(link.getRel()==null || !link.getRel().contains("/related/"))
				continue;
			resolveTargetCollection(link);
			link.setSchema(schema);
			link.setBaseUrl(serviceUrl);
			links.add(link);
		}
		return links;
	}
	
	@Override
	public List<IODataLink> getActionLinks() {
		materialize();
		String ns = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		String atomNs = prefixMapping.get("http://www.w3.org/2005/Atom");
		// Links are selected through getDocumentsWithAttribute by the semantics attribute with the
		// value action.
		List<IParserDocument> linkDocuments = getDocumentsWithAttribute(
				ns+":semantics", "action", atomNs+":link");
		
		List<IODataLink> links = new ArrayList<IODataLink>();
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			link.setBaseUrl(serviceUrl);
			links.add(link);
		}
		
		return links;
	}
	
	/**
	 * Resolves the target collection id of the OData link to have a direct access to the collection id, e.g. Products
	 * for a navigation property, e.g. http://services.odata.org/V3/(S(userid))/OData/OData.svc/Suppliers(1)/Products
	 * for the collection Suppliers, the target collection is Products in the schema
	 * @param link OData link instance for navigation property, e..g Products
	 * @return target collection for the navigation property
	 */
	protected String resolveTargetCollection(IODataLink link) {
		String rel = link.getRel();
		if(rel==null || !rel.contains("/related/"))
			return null;
		// Example: a rel ending in /related/Products yields Products after the last slash; a rel
		// ending in a slash fails the bounds check and returns null.
		int index = rel.lastIndexOf('/');
		if(index >= 0 && index < (rel.length()-1)) {
			String navigationPropertyName = rel.substring(index+1);
			String collectionName = schema.getTargetCollectionIdForNavigationProperty(getCollectionId(), navigationPropertyName);
			link.setTargetCollectionId(collectionName);
			return collectionName;
		}
		return null;
	}
	
	/**
	 * Resolves the self link for an entry of an OData collection.
	 * 
	 * @return self link object
	 */
	@Override
	public IODataLink getSelfLink() {
		List<IParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")+":link");
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		// Two passes make self win over edit even when the edit link comes first in the document;
		// rel is compared case-insensitively.
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if(rel==null)
				continue;
			if(rel.equalsIgnoreCase("self")) {
				link.setBaseUrl(serviceUrl);
				return link;
			}
		}
		
		// no 'self' found within link 'rel' - now look for 'edit'
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if(rel==null)
				continue;
			if(rel.equalsIgnoreCase("edit")) {
				link.setBaseUrl(serviceUrl);
				return link;
			}
		}
		
		return null;
	}

	/**
	 * Resolves the subscription link for an entry of an OData collection.
	 * 
	 * @return subscription link object
	 */
	@Override
	public IODataLink getSubscriptionLink() {
		List<IParserDocument> linkDocuments = getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom")+":link");
		String serviceUrl = schema.getServiceDocument().getBaseUrl();
		for(IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if(rel==null)
				continue;
			// Returns the first link whose rel ends with rel#subscribe; this comparison is
			// case-sensitive.
			if(rel.endsWith("rel#subscribe")) {
				link.setBaseUrl(serviceUrl);
				return link;
			}
		}
		return null;
	}

	
	/**
	 * Resolves the entry updated element information
	 * 
	 * @return updated element value, represents the last updated timestamp of OData entry.
	 */
	@Override
	public Date getLastUpdated() {
		materialize();
		String ns = prefixMapping.get("http://www.w3.org/2005/Atom");
		String updatedText = getValue(ns+":updated");
		if(updatedText==null)
			return null;
		// Unlike getPropertyValueParsed, an unparseable timestamp yields null here instead of an
		// exception.
		String[] pattrens = EDMDATETIME_PATTERNS;
		for(String pattern : pattrens) {
			try{
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				return sdf.parse(updatedText);
			}
			catch (Exception e) {}
		}
		
		return null;
	}
	
	/**
	 * Resolves the entry author information
	 * @return author name
	 */
	@Override
	public String getAuthorName() {
		materialize();
		String ns = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getValue(ns+":author", ns+":name");
	}
	
	@Override
	public void setTitle(String title) {
		putValue(title,prefixMapping.get("http://www.w3.org/2005/Atom")+":title");
	}
	
	@Override
	public void setSummary(String summary) {
		putValue(summary,prefixMapping.get("http://www.w3.org/2005/Atom")+":summary");
	}

	@Override
	public void setAuthorName(String authorName) {
		String ns = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(authorName, ns+":author", ns+":name");
	}
	
	@Override
	public void putPropertyValue(String propertyName, String propertyValue) {
		putPropertyValue(propertyName, propertyValue, true);
	}
	
	@Override
	public void putPropertyValue(String propertyName, String propertyValue, boolean autoQualifyPropertyName) {
		if(propertyName==null)
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		if(propertyValue==null)
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
		// Example: Name becomes the data-services prefix, a colon and Name; a name that already
		// contains a colon is used as it is.
		if(autoQualifyPropertyName){
			if(propertyName.indexOf(":")<0){
				String odataNs = "http://schemas.microsoft.com/ado/2007/08/dataservices";
				String odataNsPrefix = getPrefix(odataNs);
				propertyName = odataNsPrefix+":"+propertyName;
			}
		}
		String prefixAtom = prefixMapping.get("http://www.w3.org/2005/Atom");
		String prefixMetadata = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		// If a properties element already sits directly under the entry, the value goes there;
		// otherwise it is written under content, creating that path.
		if(getDocument(prefixMetadata+":properties")!=null) {
		// propertyValue needs to be added to the metadata properties
			putValue(propertyValue, prefixMetadata+":properties",propertyName);
		}
		else
		{
			// need to create the metadata properties (typical scenario EDM)
			putValue(propertyValue, prefixAtom+":content", prefixMetadata+":properties",propertyName);
			String cont_type = getAttribute(prefixAtom+":content", "type");
			// The default content type is added only when content has no type yet and isJson is
			// false.
			if(cont_type==null && !isJson)
				putAttribute(this.content_type, prefixAtom+":content", "type");
		}			
		
	}
	
	@Override
	public void putComplexPropertyValue(String propertyValue, String... propertyPath) {
		if(propertyPath==null)
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		if(propertyValue==null)
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
			String odataNs = "http://schemas.microsoft.com/ado/2007/08/dataservices";
			@SuppressWarnings("unused")
			String odataNsPrefix = getPrefix(odataNs);
			String prefixAtom = prefixMapping.get("http://www.w3.org/2005/Atom");
			String prefixMetadata = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
			ParserDocument pd2 = getDocument(prefixMetadata+":properties");
			List<String> completePropertyPath = new ArrayList<String>();
			// Chooses the parent the same way as putPropertyValue, except that the content type
			// attribute is written each time the content path is used.
			if(pd2!=null) {
				completePropertyPath.add(prefixMetadata+":properties");
			}
			else
			{
				completePropertyPath.add(prefixAtom+":content");
				completePropertyPath.add(prefixMetadata+":properties");
				putAttribute(this.content_type, prefixAtom+":content", "type");
			}
			for(String propertyName : propertyPath) {
				// Segments whose text contains content or properties (case-sensitive) are left out
				// of the path; the others get the data-services prefix when they have no colon.
				if(propertyName.indexOf("content")<0 && propertyName.indexOf("properties")<0)
				{
						if(propertyName.indexOf(":")<0){
							String odataNs2 = "http://schemas.microsoft.com/ado/2007/08/dataservices";
							String odataNsPrefix2 = getPrefix(odataNs2);
							propertyName = odataNsPrefix2+":"+propertyName;
						}
					completePropertyPath.add(propertyName);
				}
				else if(propertyName.indexOf("content")>=0)
				{
					
				}
			}
			// Example: value 12 with path Address, City is stored at properties, Address, City,
			// with both names qualified, below the chosen parent.
			putValue(propertyValue, completePropertyPath.toArray(new String[completePropertyPath.size()]));
		}
	

	/**
	 * Parses the collection id from an entry id which has a pattern like that - http://localhost:8080/NorthwindOData/Suppliers(2)
	 */
	protected void parseCollectionId() {
		String id = getId();
		//http://localhost:8080/NorthwindOData/Suppliers(2)
		if(id==null)
			return;
		// split drops trailing empty strings, so an id ending in a slash still uses its last
		// non-empty segment, and an id made only of slashes gives an empty array.
		String[] idParts = id.split("/");
		if(idParts.length==0)
			return;
		//Suppliers(2)
		String graphCollectionId = idParts[idParts.length-1];
		int index = graphCollectionId.indexOf('(');
		//Suppliers
		if(index<0) {
			collectionId = graphCollectionId;
			return;
		}
		else {
			collectionId = graphCollectionId.substring(0,index);
		}
	}
	

	@Override
	public IODataSchema getSchema() {
		return schema;
	}
	
	@Override
	public void setSchema(IODataSchema schema) {
		this.schema = schema;
	}
	
	@Override
	public void write(BufferedWriter bw) throws PersistenceException {

		try {
			
			super.write(bw);
			// The collection id line follows the inherited content; a null id writes an empty
			// line, so read finds the line it expects.
			if(this.collectionId !=null )
				bw.write(this.collectionId);
			bw.newLine();

		} catch (IOException e) {
			e.printStackTrace();
			throw new PersistenceException(254004, "Writing document has failed.", e);
		}			
	}

	@Override
	public void read(BufferedReader br) throws PersistenceException {
		
		try {
			super.read(br);
			//Just read and do not set as entry collection may not be yet known.
			String localline = new BoundedBufferedReader(br).readLine();
			// An empty line maps back to null, mirroring write.
			this.collectionId = (localline == null || localline.length() == 0) ? null : localline;
		} catch (IOException e) {
			throw new PersistenceException(254005, "Reading document has failed.", e); 
		}
	}
	
	@Override
	public List<IODataProperty> getGPVisibleInListPropertiesData() {
		// This helper and the three below pass includeMissing=true, so properties without the
		// attribute count as matches.
		String attrName = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":visible-in-list";
		return getPropertiesDataWithAttribute(attrName, Boolean.TRUE.toString(),true);
	} 

	@Override
	public List<IODataProperty> getGPVisibleInDetailPropertiesData() {
		String attrName = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":visible-in-detail";
		return getPropertiesDataWithAttribute(attrName, Boolean.TRUE.toString(),true); 
	}

	@Override
	public List<IODataProperty> getSAPSearchablePropertiesData() {
		String attrName = getPrefix("http://www.sap.com/Protocols/SAPData")+":searchable";
		return getPropertiesDataWithAttribute(attrName, Boolean.TRUE.toString(),true);
	}

	@Override
	public List<IODataProperty> getGPUseInSearchPropertiesData() {
		String attrName = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":use-in-search";
		return getPropertiesDataWithAttribute(attrName, Boolean.TRUE.toString(),true); 
	}
	
	/**
	 * To overcome the meta data cache issue if prefix for OData namespace is different than 'd', 
	 * the ODataEntry has to reset the arePropertiesUnderContent so that it will check the new path of properties 
	 * 
	 * 
	 */

	@Override
	public void putDocument(IParserDocument document, String... path) throws IllegalArgumentException {
		this.arePropertiesUnderContent=NOT_TESTED;
		
		super.putDocument(document, path);
		
	}
	
	protected void materialize() {
		// The flag is set only after the whole loop, so an exception midway leaves it false and
		// the next accessor walks the JSON again from the start.
		if(!isMaterialized) {
		for (Map.Entry<String, JsonElement> entry : this.jsonObject.entrySet()) {
			
			// The __metadata object must contain uri, which becomes the id; content_type,
			// media_src and edit_media are optional.
			if(entry.getKey().equalsIgnoreCase("__metadata")) {
				putId(entry.getValue().getAsJsonObject().get("uri").getAsString());
				
				String cont_type="";
				if(entry.getValue().getAsJsonObject().has("content_type")) {
					cont_type=entry.getValue().getAsJsonObject().get("content_type").getAsString();
					putContentType(cont_type);
				}
				if(entry.getValue().getAsJsonObject().has("media_src")) {
					putMediaSrc(entry.getValue().getAsJsonObject().get("media_src").getAsString());
				}
				// An edit_media URL becomes a link with rel edit-media, carrying the content type
				// read above or an empty string when none was given.
				if(entry.getValue().getAsJsonObject().has("edit_media")) {
					IODataLink link=new ODataLink();
					link.putAttribute(cont_type, "type");
					link.putAttribute("edit-media", "rel");
					link.putAttribute(entry.getValue().getAsJsonObject().get("edit_media").getAsString(), "href");
					this.putDocument(link.getDocument());
				}
			}
			
			else {
				// Objects that carry neither __metadata nor __deferred add nothing to the
				// document.
				if(entry.getValue().isJsonObject()) {
					String property_name=entry.getKey();
					JsonObject object=entry.getValue().getAsJsonObject();
					// A nested object with __metadata is a complex value: each of its other
					// members is stored at the path property name, member name through
					// putComplexPropertyValue.
					if(object.has("__metadata")) {
						for (Map.Entry<String, JsonElement> sub_entry : object.entrySet()) {
							if(!sub_entry.getKey().equalsIgnoreCase("__metadata"))
								this.putComplexPropertyValue(sub_entry.getValue().getAsString(), property_name,sub_entry.getKey());
						}
					} else if(object.has("__deferred")) {
						String def_url=object.get("__deferred").getAsJsonObject().get("uri").getAsString();
						IODataLink link=new ODataLink();
						link.putAttribute(def_url, "href");
						link.putAttribute(property_name, "title");
						this.putDocument(link.getDocument());
					}
					
				}
				else {
					// JSON null becomes an empty string, because putPropertyValue rejects null
					// values.
					String value="";
					if(!entry.getValue().isJsonNull())
					 value=entry.getValue().getAsString();
					this.putPropertyValue(entry.getKey(), value);
				}
			}
			
		}
		}
		this.isMaterialized=true;
	}
	
	@Override
	public Long getCacheTimestamp() {
		return this.cache_timestamp;
	}

	@Override
	public void setCacheTimestamp(Long cache_timestamp) {
		this.cache_timestamp=cache_timestamp;
		
	}
	
	@Override
	public cacheState getCachestate() {
		return this.Cachestate;
	}
	@Override
	public void setCachestate(cacheState cacheState) {
		this.Cachestate=cacheState;
		
	}
	
	@Override
	public boolean getIsLocal() {
		return this.isLocalEntry;
	}
	@Override
	public void setIsLocal(boolean is_local) {
		this.isLocalEntry=is_local;
		
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Materializing first folds any JSON into the inherited document, since jsonObject itself
		// is not written.
		materialize();
		super.writeExternal(out);
		out.writeBoolean(this.isMaterialized);
		// Sentinels keep the stream format fixed: a null collection id is written as an empty
		// string and a null timestamp as Long.MIN_VALUE, so a real timestamp equal to
		// Long.MIN_VALUE reads back as null.
		out.writeUTF(this.collectionId == null ? "" : this.collectionId);
		out.writeObject(this.Cachestate);
		out.writeBoolean(this.isLocalEntry);
		out.writeLong(this.cache_timestamp == null ? Long.MIN_VALUE : this.cache_timestamp.longValue());
		out.writeInt(this.arePropertiesUnderContent);
		out.writeUTF(this.content_type);
		out.flush();
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read in exactly the order writeExternal writes them; schema and jsonObject
		// are not restored.
		try {
			super.readExternal(in);
			this.isMaterialized=in.readBoolean();
			String readCollectionId=in.readUTF();
			this.collectionId=readCollectionId.length()==0 ? null : readCollectionId;
			this.Cachestate=(cacheState) in.readObject();
			this.isLocalEntry=in.readBoolean();
			long readTimestamp=in.readLong();
			this.cache_timestamp=readTimestamp==Long.MIN_VALUE ? null : Long.valueOf(readTimestamp);
			this.arePropertiesUnderContent=in.readInt();
			this.content_type=in.readUTF();
		}catch(ParseException e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}
	
	@Override
	public ODataEntry clone() throws CloneNotSupportedException {
		// The cloned document and the schema pass through the two-argument constructor; the
		// remaining fields are copied, and jsonObject and Cachestate are shared by reference.
		ODataEntry o = new ODataEntry(super.clone(),schema);
		o.arePropertiesUnderContent=arePropertiesUnderContent;
		o.cache_timestamp=cache_timestamp;
		o.Cachestate=Cachestate;
		o.collectionId=collectionId;
		o.content_type=content_type;
		o.isLocalEntry=isLocalEntry;
		o.isMaterialized=isMaterialized;
		o.jsonObject=jsonObject;
		o.schema=schema;
		return o;
	}

}
