/*
 * Converts data and metadata between the XScript model (entity, complex and primitive values and
 * the parsed CSDL document) and this library's OData API objects, in both directions. Reading runs
 * from createEntitySet to createEntity for each entry, then to handleComplexProperty and
 * convertDataFromXScript, and recurses into inline navigation content. Writing mirrors it:
 * createFeed calls createXScriptEntity for each entity, which calls convertComplexPropToXScript
 * and convertDataToXScript with type codes taken from the CSDL metadata. createMetadata builds
 * entity types, complex types and containers with entity sets, function imports, annotations and
 * facets. Nearly every method logs a caught RuntimeException and rethrows it as an
 * ODataParserException, using isXScriptException to pick the error code.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataDuration;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataError;
import com.sap.smp.client.odata.ODataGuid;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataLinkList;
import com.sap.smp.client.odata.ODataNavigationProperty;
import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.impl.ODataDurationDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl;
import com.sap.smp.client.odata.impl.ODataErrorDefaultImpl;
import com.sap.smp.client.odata.impl.ODataGuidDefaultImpl;
import com.sap.smp.client.odata.impl.ODataLinkDefaultImpl;
import com.sap.smp.client.odata.impl.ODataLinkListDefaultImpl;
import com.sap.smp.client.odata.impl.ODataNavigationPropertyDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropMapDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaComplexType;
import com.sap.smp.client.odata.metadata.ODataMetaEntityContainer;
import com.sap.smp.client.odata.metadata.ODataMetaEntitySet;
import com.sap.smp.client.odata.metadata.ODataMetaEntityType;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionImport;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionParameter;
import com.sap.smp.client.odata.metadata.ODataMetaFunctionParameter.ParameterMode;
import com.sap.smp.client.odata.metadata.ODataMetaNavigationProperty;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;
import com.sap.smp.client.odata.metadata.ODataMetaProperty.EDMType;
import com.sap.smp.client.odata.metadata.ODataMetadata;
import com.sap.smp.client.odata.metadata.impl.AnnotationNameDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaComplexTypeDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaEntityContainerDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaEntitySetDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaEntityTypeDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaFunctionImportDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaFunctionParameterDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaNavigationPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetaPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.impl.ODataMetadataDefaultImpl;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.xscript.core.GUID;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.Annotation;
import com.sap.xscript.data.AnnotationList;
import com.sap.xscript.data.BinaryValue;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ByteValue;
import com.sap.xscript.data.CharValue;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataSchemaMap;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DayTimeDuration;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.EntityContainer;
import com.sap.xscript.data.EntityContainerMap;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.FloatValue;
import com.sap.xscript.data.GlobalDateTime;
import com.sap.xscript.data.GuidValue;
import com.sap.xscript.data.IntValue;
import com.sap.xscript.data.IntegerValue;
import com.sap.xscript.data.LocalDate;
import com.sap.xscript.data.LocalDateTime;
import com.sap.xscript.data.LocalTime;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.ObjectList;
import com.sap.xscript.data.Parameter;
import com.sap.xscript.data.ParameterList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StringList;
import com.sap.xscript.data.StringMap;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.TypeFacets;
import com.sap.xscript.data.UnsignedByte;
import com.sap.xscript.data.UrlConventions;
import com.sap.xscript.data.YearMonthDuration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

enum ODataAPIBridge {

	/**
	 * The single enum constant is the instance callers use for the non-static converters; the enum
	 * declares no fields, so calls through it share no state.
	 */
	inst;
	
	/**
	 * Maps an XScript type code to the EDM type reported in metadata. Several codes share one EDM
	 * type: integer (9) and decimal (10) both give Decimal, and char (4) and string (1) both give
	 * String. Any code not listed, such as the code of a complex type, falls to Complex;
	 * createODataMetaProperties and createFunctionImportMap then take the type name from the
	 * DataType instead of from the EDM text.
	 */
	static EDMType convertTypeFromXScript(final DataType xsType) throws ODataParserException {
		try {
			switch (xsType.getCode()) {
			case 3: // boolean
				return EDMType.Boolean;				
			case 5: // byte
				return EDMType.SByte;				
			case 13: // unsigned byte
				return EDMType.Byte;				
			case 6: // short
				return EDMType.Int16;				
			case 7: // int
				return EDMType.Int32;				
			case 8: // long
				return EDMType.Int64;				
			case 10: // decimal
				return EDMType.Decimal;				
			case 9: // integer
				return EDMType.Decimal;				
			case 11: // float
				return EDMType.Single;				
			case 12: // double
				return EDMType.Double;				
			case 4: // char
				return EDMType.String;				
			case 1: // string
				return EDMType.String;				
			case 26: // day-time duration
				return EDMType.Time;				
			case 24: // local date-time
				return EDMType.DateTime;				
			case 25: // global date-time
				return EDMType.DateTimeOffset;				
			case 18: // guid
				return EDMType.Guid;				
			case 2: // binary
				return EDMType.Binary;				
			default:
				return EDMType.Complex;
			}
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge.convertTypeFromXScript was unable to convert :" + xsType, e);
			}
			// Only getCode can fail here, so the catch maps that failure: an exception from an
			// XScript package becomes DataDeserializationError and any other runtime failure
			// becomes InternalError.
			if (isXScriptException(e)) {
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Only the runtime class name of the thrown object is tested, so any class under a
	 * com.sap.xscript package, including subpackages, matches; a subclass declared in another
	 * package does not match, even if its parent class is an XScript exception.
	 */
	public static boolean isXScriptException (RuntimeException exception) {
		return(  exception.getClass().getName().startsWith("com.sap.xscript"));
	}

	/**
	 * Builds an API entity from an XScript entity value in three passes: structural properties,
	 * then read, edit and media links, then navigation properties. The context is used only when
	 * the entity carries no links and a canonical path must be formatted. scopeURL is needed only
	 * for media entities, and isJsonFormat picks the context format for nested entities.
	 */
	public ODataEntity createEntity(EntityValue xsEntity, CsdlDocument csdlDocument, DataContext context, URL scopeURL, boolean isJsonFormat) throws ODataParserException {
		if (xsEntity == null) {
			return null;
		} 
		try {
			EntityType type = xsEntity.getEntityType();
			ODataEntityDefaultImpl entity = new ODataEntityDefaultImpl(type.getName());
			entity.setEtag(xsEntity.getEntityTag());
			PropertyInfoList propertyList = type.getStructuralProperties();
			for (int i = 0; i < propertyList.length(); i++) {
				PropertyInfo property = propertyList.get(i);
				// Complex properties are always added, as a nested property map. Simple properties
				// below are added only when their value is non-null, so a null simple value leaves
				// no entry in the property map at all.
				if (property.getType().isComplex()) {
					ODataPropMap map = handleComplexProperty(xsEntity.getValue(property), property.getType());
					final ODataPropertyDefaultImpl odataProperty = new ODataPropertyDefaultImpl(property.getName(), map);
					entity.getProperties().put(property.getName(), odataProperty);
				} else {
					if (xsEntity.getValue(property) != null) {
						final Object value =  convertDataFromXScript(xsEntity.getValue(property));
						final ODataPropertyDefaultImpl odataProperty = new ODataPropertyDefaultImpl(property.getName(), value);
						entity.getProperties().put(property.getName(), odataProperty);
					} 
				}
			}
			
			// get links -- read/edit/media
			String readLink = xsEntity.getReadLink();
			String editLink = xsEntity.getEditLink();
			
			// A missing read link takes the edit link. When both are missing, the canonical path
			// built from the entity and its context is used for both, so after this block the read
			// link is set whenever the entity had any link or a canonical path could be formatted.
			if (readLink == null && editLink != null) {
				readLink = editLink;
			} else if (readLink == null && editLink == null) {
				readLink = UrlConventions.formatCanonical(xsEntity, context);
				editLink = readLink;
			}
			entity.setResourcePath(readLink);
			entity.setEditResourcePath(editLink);
			
			// Media entities get read and edit URLs for their content by appending the link and
			// "/$value" to the service scope URL. The edit URL falls back to the read link, which
			// matters when only a read link was present.
			if (xsEntity.getEntityType().isMedia()) {
				try {
					String urlString = scopeURL.toString();
					String mediaEditLink = (editLink != null) ? editLink : readLink;
					URL readURL = null;
					URL editURL = null;
					// The slash check avoids a doubled or missing separator. For example, a scope
					// URL ending in "Service" and a read link "Photos(1)" give a read URL ending
					// in "Service/Photos(1)/$value", and the same result follows when the scope
					// already ends in "Service/".
					if (urlString.endsWith("/")) {
						readURL = new URL(urlString + readLink + "/$value");
						editURL = new URL(urlString + mediaEditLink + "/$value");
					} else {
						readURL = new URL(urlString + "/" + readLink + "/$value");
						editURL = new URL(urlString + "/" + mediaEditLink + "/$value");
					}
					entity.setMediaLink(xsEntity.getMediaType(), readURL, editURL);
				} catch (MalformedURLException e) {
					if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
						OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to convert media Entity.", e);
					}
					throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
				}
			}

			// navigation properties
			PropertyInfoList navigationList = type.getNavigationProperties();
			for (int i = 0; i < navigationList.length(); i++) {
				ODataNavigationPropertyDefaultImpl navigationProperty = new ODataNavigationPropertyDefaultImpl();
				PropertyInfo propertyInfo = navigationList.get(i);
				DataValue xsValue = xsEntity.getValue(propertyInfo);
				// A navigation property with no value in the payload is left out of the entity
				// entirely, rather than added with empty content.
				if (xsValue != null) {
					DataType napiDataType = propertyInfo.getType();
					// A deferred navigation is resolved into a string value, and that string
					// becomes the navigation content instead of an entity.
					if (xsValue instanceof DeferredValue) {
						StringValue resolveValue = (StringValue)((DeferredValue)xsValue).resolve();
						navigationProperty.setNavigationContent(resolveValue.getValue());
					} else if (napiDataType.isEntity()) {
						// Each inline entity gets a new context built from its own entity set, in
						// JSON or ATOM form to match the outer payload, before the recursive call
						// converts it.
						DataContext navigationContext = isJsonFormat ? ODataContext.forJSON(csdlDocument, ((EntityValue)xsValue).getEntitySet()) : ODataContext.forATOM(csdlDocument, ((EntityValue)xsValue).getEntitySet());
						navigationProperty.setNavigationContent(createEntity((EntityValue)xsValue, csdlDocument, navigationContext, scopeURL, isJsonFormat));
					} else if (napiDataType.isEntityList()) {
						navigationProperty.setNavigationContent(createEntitySet((EntityValueList)xsValue, csdlDocument, scopeURL, isJsonFormat));
					} else {
						// Navigation values that are neither deferred, a single entity nor an
						// entity list are rejected with a ValidationError, and conversion of the
						// whole entity stops.
						ODataParserException parserException = new ODataParserException(ODataParserException.ErrorCode.ValidationError, "Illegal Navigation PropertyType: " + propertyInfo.getName() + ", type: " + napiDataType);
						if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
							OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to handle Illegal Navigation PropertyType", parserException);
						}
						throw parserException;
					}
					entity.setNavigationProperty(propertyInfo.getName(), navigationProperty);
				}
			}
			return entity;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge.createEntity was unable to convert Entity.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Converts an XScript entity list into an API entity set. Each live entry is converted through
	 * createEntity with a context for its own entity set, while deleted entries are only recorded
	 * by id. The read, next and delta links are copied from the XScript list.
	 */
	public ODataEntitySet createEntitySet(EntityValueList xsEntityList, final CsdlDocument csdlDocument, URL scopeURL, boolean isJsonFormat) throws ODataParserException {
		if (xsEntityList == null) {
			return null;
		}
		
		try {
			List<ODataEntity> entities = new ArrayList<ODataEntity>();
			Set<String> deletedIds = new HashSet<String>();
			for (int i = 0; i < xsEntityList.length(); i++) {
				EntityValue xsEntity = xsEntityList.get(i);
				// Deleted entries in a delta response are not converted; only their ids are
				// collected. The set removes duplicate ids.
				if (xsEntity.isDeleted()) {
					deletedIds.add(xsEntity.getEntityId());
				} else {
					DataContext context = isJsonFormat ? ODataContext.forJSON(csdlDocument, xsEntity.getEntitySet()) : ODataContext.forATOM(csdlDocument, xsEntity.getEntitySet());
					ODataEntity entity = createEntity(xsEntity, csdlDocument, context, scopeURL, isJsonFormat);
					entities.add(entity);
				}
			}
			// The size passed on is the length of the XScript list and so counts deleted entries
			// too. For example, 5 entries of which 2 are deleted give 3 converted entities with a
			// size of 5.
			final int aSize = xsEntityList.length();
			final String aDeltaLinkPath = xsEntityList.getDeltaLink();		
			ODataEntitySetDefaultImpl entitySet = new ODataEntitySetDefaultImpl(aSize, aDeltaLinkPath, deletedIds);
			entitySet.setEntities(entities);
			entitySet.setResourcePath(xsEntityList.getReadLink());
			entitySet.setNextResourcePath(xsEntityList.getNextLink());			
			return entitySet;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create EntitySet.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Wraps one XScript value as a named API property, as a nested property map for complex values
	 * and a plain Java value otherwise. A null value cannot be handled here: getDataType throws
	 * and the catch reports InternalError.
	 */
	public ODataProperty createProperty(String name, DataValue xsValue) throws ODataParserException {
		try {
			ODataProperty property =  new ODataPropertyDefaultImpl(name);
			if (xsValue.getDataType().isComplex()) {
				ODataPropMap complexProperty = handleComplexProperty(xsValue, xsValue.getDataType());
				property.setValue(complexProperty);
			} else {
				property.setValue(convertDataFromXScript(xsValue));
			}
			
			return property;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create Property.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Resolves a deferred value and turns it into a link only when it resolves to a string (code
	 * 1); any other resolved type gives null, as does a null argument.
	 */
	public ODataLink createLink(DeferredValue value) throws ODataParserException {
		if (value == null) {
			return null;
		}
		
		try {
			DataValue dataValue = value.resolve();
			// only string values are turned into links
			if (dataValue.getDataType().getCode() == 1) {
				return new ODataLinkDefaultImpl((String)convertDataFromXScript(dataValue));
			}
			return null;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create Link.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Converts each reference in order through createLink. Entries that resolve to non-string
	 * values become null elements in the list, and an entry that is not a DeferredValue fails the
	 * cast and is reported as InternalError.
	 */
	public ODataLinkList createLinkList(ObjectList refs) throws ODataParserException {
		try {
			ArrayList<ODataLink> refList = new ArrayList<ODataLink>();
			for (int i = 0; i < refs.length(); i++) {
				refList.add(createLink((DeferredValue)(refs.get(i))));
			}
			return new ODataLinkListDefaultImpl(refList);
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create LinkList.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Converts a complex value into a property map by walking the structural properties of its
	 * complex type and recursing for nested complex properties. When the given type is not
	 * complex, the returned map is empty.
	 */
	private ODataPropMap handleComplexProperty(DataValue xsValue, DataType napiType) throws ODataParserException {
		try {
			ODataPropMap propertyMap = new ODataPropMapDefaultImpl();
			if (napiType.isComplex()) {
				PropertyInfoList propertyList = ((ComplexType) napiType).getStructuralProperties();
				ComplexValue complexValue = (ComplexValue) xsValue;
				//for each property in the property List
				for (int i = 0; i < propertyList.length(); i++) {
					PropertyInfo property = propertyList.get(i);
					DataValue value = complexValue.getValue(property);
					if (property.getDataType().isComplex()) {
						ODataPropMap complexProperty = handleComplexProperty(value, property.getType());
						final ODataPropertyDefaultImpl odataProperty = new ODataPropertyDefaultImpl(property.getName(), complexProperty);
						propertyMap.put(property.getName(), odataProperty); 
					} else {
						// Unlike createEntity, a null simple value is kept here, as a property
						// whose value is null, because convertDataFromXScript returns null for
						// null input.
						final ODataPropertyDefaultImpl odataProperty = new ODataPropertyDefaultImpl(property.getName(), convertDataFromXScript(value));
						propertyMap.put(property.getName(), odataProperty);
					}
				}
			}
			return propertyMap;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge  was unable to handle ComplexProperty.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}

	/**
	 * Turns an XScript value into a plain Java object chosen by the value's type code: boxed
	 * primitives, BigDecimal and strings for the scalar codes, Calendar for dates and times, the
	 * API GUID and duration types, and the binary value. Null input gives null, and any code
	 * without a case is reported as DataDeserializationError. convertDataToXScript performs the
	 * reverse mapping for the same codes.
	 */
	public Object convertDataFromXScript(DataValue xsValue) throws ODataParserException {
		if (xsValue == null) {
			return null;
		}
		try {
			switch (xsValue.getDataType().getCode()) {
			case 3:
				return ((BooleanValue) xsValue).getValue();
			case 5:
				return ((ByteValue) xsValue).getValue();
			case 13:
				return ((UnsignedByte) xsValue).getValue();
			case 6:
				return ((ShortValue) xsValue).getValue();
			case 7:
				return ((IntValue) xsValue).getValue();
			case 8:
				return ((LongValue) xsValue).getValue();
			case 10:
				return ((DecimalValue) xsValue).getValue();
			case 9:
				return ((IntegerValue) xsValue).getValue();
			case 11:
				return ((FloatValue) xsValue).getValue();
			case 12:
				return ((DoubleValue) xsValue).getValue();
			case 4:
				return ((CharValue) xsValue).getValue();
			case 1:
				return ((StringValue) xsValue).getValue();
			case 23: {
				LocalTime time = (LocalTime) xsValue;
				// clear() resets every Calendar field, so fields this case does not set stay unset
				// instead of taking the current date and time from getInstance.
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.HOUR_OF_DAY, time.getHour());
				cal.set(Calendar.MINUTE, time.getMinute());
				cal.set(Calendar.SECOND, time.getSecond());
				// The nano field is divided by 1000 before it is stored as the millisecond field;
				// convertDataToXScript multiplies the millisecond field by 1000, so the two
				// conversions are inverses of each other.
				cal.set(Calendar.MILLISECOND, time.getNano() / 1000);
				return cal;
			}
			case 22: {
				LocalDate date = (LocalDate) xsValue;
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.YEAR, date.getYear());
				// XScript months are 1-based and Calendar months are 0-based, so March (3) is
				// stored as Calendar.MONTH 2; convertDataToXScript adds the 1 back.
				cal.set(Calendar.MONTH, date.getMonth() - 1);
				cal.set(Calendar.DAY_OF_MONTH, date.getDay());
				return cal;
			}
			case 24: {
				LocalDateTime dateTime = (LocalDateTime) xsValue;
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.YEAR, dateTime.getYear());
				cal.set(Calendar.MONTH, dateTime.getMonth() - 1);
				cal.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
				cal.set(Calendar.DAY_OF_WEEK, dateTime.getDayOfWeek());
				cal.set(Calendar.DAY_OF_YEAR, dateTime.getDayOfYear());
				cal.set(Calendar.HOUR, dateTime.getHour());
				cal.set(Calendar.MINUTE, dateTime.getMinute());
				cal.set(Calendar.SECOND, dateTime.getSecond());
				cal.set(Calendar.MILLISECOND, dateTime.getNano() / 1000);
				return cal;
			}
			case 25: {
				GlobalDateTime dateTime = (GlobalDateTime) xsValue;
				// Only the date and time fields of the global date-time are copied into a Calendar
				// that uses the JVM's default time zone.
				Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.YEAR, dateTime.getYear());
				cal.set(Calendar.MONTH, dateTime.getMonth() - 1);
				cal.set(Calendar.DAY_OF_MONTH, dateTime.getDay());
				cal.set(Calendar.DAY_OF_WEEK, dateTime.getDayOfWeek());
				cal.set(Calendar.DAY_OF_YEAR, dateTime.getDayOfYear());
				cal.set(Calendar.HOUR, dateTime.getHour());
				cal.set(Calendar.MINUTE, dateTime.getMinute());
				cal.set(Calendar.SECOND, dateTime.getSecond());
				cal.set(Calendar.MILLISECOND, dateTime.getNano() / 1000);
				return cal;
			}
			case 18: {
				// GUIDs cross between the two models in their binary form, which
				// convertDataToXScript reverses with GUID.fromBinary.
				return ODataGuidDefaultImpl.initWithBinary((((GuidValue) xsValue).getValue()).toBinary());
			}
			case 2: {
				return ((BinaryValue) xsValue).getValue();
			}
			case 26: {
				DayTimeDuration xsDuration = (DayTimeDuration) xsValue;
				ODataDuration odataDuration = new ODataDurationDefaultImpl();
				odataDuration.setDays(xsDuration.getDays());
				odataDuration.setHours(xsDuration.getHours());
				odataDuration.setMinutes(xsDuration.getMinutes());
				// Seconds are carried over as a BigDecimal built from the XScript seconds value;
				// convertDataToXScript later splits that decimal into whole seconds and a
				// fractional part.
				odataDuration.setSeconds(BigDecimal.valueOf(xsDuration.getSeconds()));
				// The sign is kept in a separate negative flag, while days, hours, minutes and
				// seconds are copied as given.
				if (xsDuration.getSign() < 0) {
					odataDuration.setNegative(true);
				}
				return odataDuration;
			}
			case 27: {
				YearMonthDuration xsDuration = (YearMonthDuration) xsValue;
				ODataDuration odataDuration = new ODataDurationDefaultImpl();
				odataDuration.setMonths(xsDuration.getMonths());
				odataDuration.setYears(xsDuration.getYears());
				if (xsDuration.getSign() < 0) {
					odataDuration.setNegative(true);
				}
				return odataDuration;
			}
			default:
				// Type codes outside the cases above end here. Whether this exception keeps its
				// DataDeserializationError code depends on whether ODataParserException is itself
				// a RuntimeException and so reaches the catch below.
				ODataParserException parserException = new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, "Unrecognized data type: " + xsValue.getDataType().getCode());
				if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
					OnlineODataStore.getLogger().logError("Unrecognized data type: " + xsValue.getDataType().getCode(), parserException);
				}
				throw parserException;
			}
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge DataValue conversion error.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Builds an XScript value from a plain Java object. The target type code comes from the
	 * caller, usually from metadata, not from the object's class, so the object must be the Java
	 * class that case casts to; a mismatch throws ClassCastException, which is reported as
	 * InternalError. Null input gives null.
	 */
	public DataValue convertDataToXScript(Object object, int xsType) throws ODataParserException {
		if (object == null) {
			return null;
		}
		try {
			switch (xsType) {
			case 3:
				return BooleanValue.of((Boolean) object);
			case 5:
				return ByteValue.of((Byte) object);
			case 6:
				return ShortValue.of((Short) object);
			case 7:
				return IntValue.of((Integer) object);
			case 8:
				return LongValue.of((Long) object);
			case 10:
				return DecimalValue.of((BigDecimal) object);
			case 9:
				return IntegerValue.of((BigInteger) object);
			case 11:
				return FloatValue.of((Float) object);
			case 12:
				return DoubleValue.of((Double) object);
			case 4:
				return CharValue.of((Character) object);
			case 1:
				return StringValue.of((String) object);
			case 23:
				Calendar timeCal = (Calendar) object;
				// The Calendar's millisecond field is multiplied by 1000 to fill the nano
				// argument, the inverse of the division in convertDataFromXScript.
				return LocalTime.of(timeCal.get(Calendar.HOUR_OF_DAY), timeCal.get(Calendar.MINUTE), timeCal.get(Calendar.SECOND), timeCal.get(Calendar.MILLISECOND) * 1000);
			case 22:
				Calendar dateCal = (Calendar) object;
				// One is added to the 0-based Calendar month; for example, Calendar.MONTH 11
				// becomes month 12.
				return LocalDate.of(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH) + 1, dateCal.get(Calendar.DATE));
			case 24:
				Calendar dateTimeCal = (Calendar) object;
				return LocalDateTime.of(dateTimeCal.get(Calendar.YEAR), dateTimeCal.get(Calendar.MONTH) + 1, dateTimeCal.get(Calendar.DAY_OF_MONTH), dateTimeCal.get(Calendar.HOUR_OF_DAY), dateTimeCal.get(Calendar.MINUTE), dateTimeCal.get(Calendar.SECOND), dateTimeCal.get(Calendar.MILLISECOND) * 1000);
			case 25: {
				// The instant is re-read in a UTC calendar so the fields passed on are UTC
				// wall-clock values, which is why the offset argument is 0. For example, 10:00 in
				// a UTC+2 calendar becomes 08:00.
				Calendar golbalDateTimeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				golbalDateTimeCal.setTimeInMillis(((Calendar) object).getTimeInMillis());
				return GlobalDateTime.of(golbalDateTimeCal.get(Calendar.YEAR), golbalDateTimeCal.get(Calendar.MONTH) + 1, golbalDateTimeCal.get(Calendar.DAY_OF_MONTH), golbalDateTimeCal.get(Calendar.HOUR_OF_DAY), golbalDateTimeCal.get(Calendar.MINUTE), golbalDateTimeCal.get(Calendar.SECOND), golbalDateTimeCal.get(Calendar.MILLISECOND) * 1000, 0);
			}
			case 18:
				// The API GUID is rebuilt from its binary form, matching initWithBinary on the
				// reading side.
				return GuidValue.of(GUID.fromBinary(((ODataGuid) object).guidAsBinary()));
			case 2:
				return BinaryValue.of((byte[]) object);
			case 27: {
				ODataDuration odataDuration = (ODataDuration) object;
				// A positive sign (1) is used unless the duration is flagged negative, in which
				// case the sign is -1; years and months are passed through unchanged.
				return YearMonthDuration.of(!odataDuration.isNegative() ? 1 : -1, odataDuration.getYears(), odataDuration.getMonths());
			}
			case 26: {
				ODataDuration odataDuration = (ODataDuration) object;
				// Seconds are split into whole seconds and a fraction scaled to thousandths, then
				// multiplied by 1000 for the last argument. For example, 12.345 seconds gives 12,
				// then 0.345 moved three places right gives 345, and the last argument is 345000.
				return DayTimeDuration.of((odataDuration.isNegative()) ? -1 : 1, odataDuration.getDays(), odataDuration.getHours(), odataDuration.getMinutes(), odataDuration.getSeconds().intValue(), odataDuration.getSeconds().subtract(BigDecimal.valueOf(odataDuration.getSeconds().intValue())).movePointRight(3).intValue() * 1000);
			}
			default:
				// Type codes without a case above are reported as a serialization error, since
				// this direction writes outgoing data.
				ODataParserException parserException = new ODataParserException(ODataParserException.ErrorCode.DataSerializationError, "Unrecognized XScript type code: " + xsType);
				if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
					OnlineODataStore.getLogger().logError("Unrecognized XScript type code: " + xsType, parserException);
				}
				throw parserException;
			}
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge DataValue conversion error.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataSerializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Builds an XScript entity value from an API entity for writing: links and media type, then
	 * inline navigation content, then the entity tag, then all non-null properties. The entity
	 * type is looked up by name in the CSDL document, and nested entities and feeds are converted
	 * recursively with the same metadata and context.
	 */
	public EntityValue createXScriptEntity(ODataEntity odataEntity, final CsdlDocument xsMetadata, DataContext context) throws ODataParserException {
		if (odataEntity == null) {
			return null;
		}
		try {
			// create an XScript entity value and populate its properties
			final EntityType type = xsMetadata.getEntityType(odataEntity.getEntityType());
			final EntityValue val = EntityValue.ofType(type);
			// The entity id is always set to the literal "unknown:", whatever the API entity
			// holds.
			val.setEntityId("unknown:");
			
			if (odataEntity.getResourcePath() != null) {         
				val.setReadLink(odataEntity.getResourcePath());
			}
			if (odataEntity.getEditResourcePath() != null) {
				val.setEditLink(odataEntity.getEditResourcePath());
			}
			if (odataEntity.getMediaContentType() != null) {
				val.setMediaType(odataEntity.getMediaContentType());
			}
			
			if (!odataEntity.getNavigationPropertyNames().isEmpty()) {
				for (String key : odataEntity.getNavigationPropertyNames()) {
					ODataNavigationProperty navPropInfo = odataEntity.getNavigationProperty(key);
					// Only inline navigation content is converted; navigation properties without
					// inline content are skipped.
					if (navPropInfo.hasNavigationInline()) {
						switch (navPropInfo.getNavigationType()) {
						case Entity:
							Object nestedEntity = navPropInfo.getNavigationContent();
							if (nestedEntity != null && nestedEntity instanceof ODataEntity) {
								PropertyInfo propInfo = null;
								// The navigation property is found by a linear name search over
								// the type's navigation properties. A name with no match in the
								// metadata is skipped without error.
								PropertyInfoList propertyList = type.getNavigationProperties();
								for (int i = 0; i < propertyList.length(); i++) {
									if (propertyList.get(i).getName().equals(key)) {
										propInfo = propertyList.get(i);
										break;
									}
								}
								if (propInfo != null) {
									val.setEntity(propInfo, createXScriptEntity((ODataEntity) nestedEntity, xsMetadata, context));
								}
							}
							break;
						case EntitySet:
							Object nestedEntitySet = navPropInfo.getNavigationContent();
							if (nestedEntitySet != null && nestedEntitySet instanceof ODataEntitySet) {
								PropertyInfo propInfo = null;
								PropertyInfoList propertyList = type.getNavigationProperties();
								for (int i = 0; i < propertyList.length(); i++) {
									if (propertyList.get(i).getName().equals(key)) {
										propInfo = propertyList.get(i);
										break;
									}
								}
								if (propInfo != null) {
									// The nested feed is converted by createFeed and then given
									// the navigation property's list type before it is attached.
									final EntityValueList list = createFeed((ODataEntitySet) nestedEntitySet, xsMetadata, context);
									val.setEntityList(propInfo, list.withType(propInfo.getType()));
								}
							}
							break;
						default:
							// unexpected
						}

					}
				}
			}
			
			// set etag
			val.setEntityTag(odataEntity.getEtag());
			
			// set all non-navigation properties
			Map<String, ODataProperty> properties = odataEntity.getProperties();
			for (Entry<String, ODataProperty> item : properties.entrySet()) {
				String propertyName = item.getKey();
				Object value = item.getValue().getValue();
				// Null property values are skipped, so the XScript entity leaves those properties
				// unset.
				if (value != null) {
					// Every non-null property name must exist on the entity type, because the
					// returned PropertyInfo is used immediately.
					PropertyInfo propertyInfo = type.getProperty(propertyName);
					if (propertyInfo.getType().isComplex()) {
						final ComplexValue complexValue = convertComplexPropToXScript(value, propertyInfo.getType());
						val.setComplex(propertyInfo, complexValue);
					} else {
						// The target XScript type code is read from the metadata property, so the
						// API value must already be the Java class that convertDataToXScript
						// expects for that code.
						val.setValue(propertyInfo, convertDataToXScript(value, propertyInfo.getType().getCode()));
					}
				}
			}
			return val;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to convert Entity.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataSerializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Converts an API property map into an XScript complex value of the given complex type,
	 * recursing for nested complex properties. The value must be an ODataPropMap, and each key
	 * must name a property of the complex type.
	 */
	private ComplexValue convertComplexPropToXScript(Object prop, DataType type) throws ODataParserException {
		if (prop == null) {
			return null;
		}
		try {
			ComplexType complexType = (ComplexType) type;			
			final ComplexValue complexValue = ComplexValue.ofType(complexType);
			ODataPropMap propMap = (ODataPropMap) prop;
			for (Entry<String, ODataProperty> item : propMap.entrySet()) {
				String propertyName = item.getKey();
				PropertyInfo propertyInfo = complexType.getProperty(propertyName);
				// Null values are passed on as they are: a nested complex value becomes null
				// through the early return above, and a simple value becomes null in
				// convertDataToXScript.
				Object value = propMap.get(propertyName).getValue();
				if (propertyInfo.getType().isComplex()) {
					final ComplexValue nestedComplexValue = convertComplexPropToXScript(value, propertyInfo.getType());
					complexValue.setComplex(propertyInfo, nestedComplexValue);
				} else {
					complexValue.setValue(propertyInfo, convertDataToXScript(value, propertyInfo.getType().getCode()));
				}
			}
			return complexValue;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to convert Complex Property.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.DataSerializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}

	/**
	 * Builds an XScript entity list from an API entity set, copying the read and next links only
	 * when present. Only the links and the entities are carried over, and each entity is converted
	 * with the same metadata and context.
	 */
	public EntityValueList createFeed(ODataEntitySet entitySet, final CsdlDocument xsMetadata, DataContext context) throws ODataParserException {
		if (entitySet == null) {
			return null;
		}
		try {
			final EntityValueList entityValueList = new EntityValueList();
			String readLink = entitySet.getResourcePath();  
			if (readLink != null) {
				entityValueList.setReadLink(readLink);
			}
			String nextLink = entitySet.getNextResourcePath();
			if (nextLink != null) {
				entityValueList.setNextLink(nextLink);
			}
			
			// A null entity list yields an empty XScript list that still carries any copied links.
			List<ODataEntity> entities = entitySet.getEntities();
			
			if (entities != null) {
				for (ODataEntity entity : entities) {
					entityValueList.add(createXScriptEntity(entity, xsMetadata, context));
				}
			}
			return entityValueList;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create Feed.", e);
			}
			if (isXScriptException(e)) {
				throw new ODataParserException(ODataParserException.ErrorCode.DataSerializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}

	/**
	 * Builds API metadata from a parsed CSDL document: the schema names, entity types, complex
	 * types and entity containers. A document without any schema gives null, as does a null
	 * document, and XScript failures are reported as MetadataDeserializationError.
	 */
	public ODataMetadata createMetadata(CsdlDocument xsMetadata, String url) throws ODataParserException {
		if (xsMetadata == null) {
			return null;
		}
		try {
			Set<String> schemaNames = new HashSet<String>();
			DataSchemaMap schemas = xsMetadata.getDataSchemas();
			// without any schema there is no metadata
			if (schemas.count() != 0) {
				Map<String, ODataMetaEntityType> entityTypes = new HashMap<String, ODataMetaEntityType>();
				Map<String, ODataMetaComplexType> complexTypes = new HashMap<String, ODataMetaComplexType>();
				// The schema map is read through a raw cast, and only its keys, the schema names,
				// are used.
				for (Entry<String, Object> schemaEntry : (Set<Entry<String, Object>>) (Set) schemas.map.entrySet()) {
					schemaNames.add(schemaEntry.getKey());
				}

				// Entity types are keyed by the name of the built meta type, not by the key of the
				// XScript map.
				for (Entry<String, EntityType> entityTypesMapEntry : xsMetadata.getEntityTypes().map.entrySet()) {
					ODataMetaEntityType type = createMetaEntityType(entityTypesMapEntry, xsMetadata.getXmlNamespaces());
					entityTypes.put(type.getName(), type);
				}

				// construct complexTypes
				for (Entry<String, ComplexType> complexTypesMapEntry : xsMetadata.getComplexTypes().map.entrySet()) {
					// Complex types are keyed by the XScript map key, and their properties are
					// converted by the same method that handles entity type properties.
					String complexTypeName = complexTypesMapEntry.getKey();
					ComplexType complexTypesValue = complexTypesMapEntry.getValue();
					PropertyInfoList propertyList = complexTypesValue.getPropertyList();
					List<String> propertyNeames = new ArrayList<String>(propertyList.length());
					for (int i = 0; i < propertyList.length(); i++) {
						propertyNeames.add(propertyList.get(i).getName());
					}
					Map<String, ODataMetaProperty> properties = createODataMetaProperties(propertyList, xsMetadata.getXmlNamespaces());
					ODataMetaComplexTypeDefaultImpl complexMetaType = new ODataMetaComplexTypeDefaultImpl(properties);
					complexTypes.put(complexTypeName, complexMetaType);
				}

				// Containers are converted last, using the same XML namespace map so annotation
				// aliases resolve the same way as on the types.
				Map<String, ODataMetaEntityContainer> containers = createEntityContainerMap(xsMetadata.getEntityContainers(), xsMetadata.getXmlNamespaces());
				return new ODataMetadataDefaultImpl(schemaNames, entityTypes, complexTypes, containers, url);
			}
			return null;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create Metadata.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Builds one meta entity type from one map entry. The same full property list feeds both
	 * builders, because createODataMetaProperties keeps only non-navigation properties and
	 * createODataMetaNavigationProperties keeps only navigation ones.
	 */
	private ODataMetaEntityType createMetaEntityType(Entry<String, EntityType> entry, StringMap namespaces) throws ODataParserException {
		PropertyInfoList propertyList = entry.getValue().getPropertyList();
		Map<String, ODataMetaProperty> properties = createODataMetaProperties(propertyList, namespaces);
		Map<String, ODataMetaNavigationProperty> navigations = createODataMetaNavigationProperties(propertyList);
		Map<AnnotationName, String> annotations = createAnnotationsFromXS(entry.getValue().getAnnotationList(), namespaces);
		return new ODataMetaEntityTypeDefaultImpl(properties, entry.getKey(), entry.getValue().isMedia(), navigations, annotations);
	}
	
	/**
	 * Converts a container's entity sets into meta entity sets with their annotations, keyed by
	 * each set's own name and recording the name of its entity type.
	 */
	private Map<String, ODataMetaEntitySet> createODataMetaEntitySetMap(EntityContainer container, StringMap namespaces) throws ODataParserException {
		try {
			Map<String, ODataMetaEntitySet> entitySets = new HashMap<String, ODataMetaEntitySet>(container.getEntitySets().count());
			StringList propertyList = container.getEntitySets().keys();
			for (int i = 0; i < propertyList.length(); i++) {
				String name = propertyList.get(i);
				EntitySet entitySet = container.getEntitySets().get(name);
				Map<AnnotationName, String> annotations = createAnnotationsFromXS(entitySet.getAnnotationList(), namespaces);
				ODataMetaEntitySetDefaultImpl metaEntitySet = new ODataMetaEntitySetDefaultImpl(entitySet.getName(), entitySet.getEntityType().getName(), annotations);
				entitySets.put(entitySet.getName(), metaEntitySet);
			}
			return entitySets;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create MetaEntitySetMap.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Turns XScript annotations into a map from namespace-qualified term names to the string form
	 * of each value. A null list gives an empty map, and a later annotation with the same name
	 * replaces an earlier one.
	 */
	private Map<AnnotationName, String> createAnnotationsFromXS(AnnotationList annotationList, StringMap namespaces) {
		Map<AnnotationName, String> annotations = new HashMap<AnnotationName, String>();
		if (annotationList == null) {
			return annotations;
		}
		String namespace;
		String alias;
		String qualifiedName;
		String value;
		Annotation annotation;
		for (int i = 0; i < annotationList.length(); i++) {
			annotation = annotationList.get(i);
			qualifiedName = annotation.getTerm().getQualifiedName();
			// The qualified term name is split at its first dot: "Org.Term" gives the alias "Org"
			// and the name "Term", and "A.B.C" gives "A" and "B.C". A term without a dot makes
			// substring throw, which the caller's catch reports. The alias is then looked up in
			// the namespace map to get the namespace.
			alias = qualifiedName.substring(0, qualifiedName.indexOf('.'));
			qualifiedName = qualifiedName.substring(qualifiedName.indexOf('.') + 1);
			value = annotation.getValue().toString();
			namespace = namespaces.get(alias);
			annotations.put(new AnnotationNameDefaultImpl(namespace, qualifiedName), value);
		}
		return annotations;
	}
	
	/**
	 * Converts each entity container into a meta container with its function imports, entity sets
	 * and annotations, keyed by the container's map key.
	 */
	private Map<String, ODataMetaEntityContainer> createEntityContainerMap(EntityContainerMap entityContainerMap, StringMap namespaces) throws ODataParserException {
		try {
			Map<String, ODataMetaEntityContainer> metaEntityContainers = new HashMap<String, ODataMetaEntityContainer>(entityContainerMap.count());
			for (Entry<String, EntityContainer> entityContainerEntry : entityContainerMap.map.entrySet()) {
				String containerName = entityContainerEntry.getKey();
				Map<String, ODataMetaFunctionImport> functionImports = createFunctionImportMap(entityContainerEntry.getValue(), namespaces);
				Map<String, ODataMetaEntitySet> entitySets = createODataMetaEntitySetMap(entityContainerEntry.getValue(), namespaces);
				Map<AnnotationName, String> annotations = createAnnotationsFromXS(entityContainerEntry.getValue().getAnnotationList(), namespaces);
				ODataMetaEntityContainerDefaultImpl metaEntityContainer = new ODataMetaEntityContainerDefaultImpl(functionImports, entitySets, annotations);
				metaEntityContainers.put(containerName, metaEntityContainer);
			}
			return metaEntityContainers;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create EntityContainerMap.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Builds meta function imports from the container's data methods, skipping any method not
	 * marked as imported. Each import records its return type text, whether it returns a
	 * collection, its parameters with mode, annotations and facets, its entity set name and its
	 * HTTP method, keyed by the method name.
	 */
	private Map<String, ODataMetaFunctionImport> createFunctionImportMap(EntityContainer container, StringMap namespaces) throws ODataParserException {
		try {
			Map<String, ODataMetaFunctionImport> metaFunctionImports = new HashMap<String, ODataMetaFunctionImport>();
			for (Entry<String, DataMethod> method : container.getDataMethods().map.entrySet()) {
				if (method.getValue().isImported()) {
					DataType returnDataType = method.getValue().getReturnType();
					String returnType = null;
					boolean isReturnTypeCollection = false;
					String returnTypeQualifiedName = null;
					// With no return type, the return type stays null and the collection flag
					// stays false.
					if (returnDataType != null) {
						EDMType type = convertTypeFromXScript(returnDataType);
						String typeAsText = type.getText();
						returnTypeQualifiedName = typeAsText;
						// For complex results the EDM text is replaced by the DataType's own name,
						// the same rule the parameter loop below applies.
						if (type.equals(EDMType.Complex)) {
							returnTypeQualifiedName = method.getValue().getReturnType().getName();
						}
						if (method.getValue().getReturnType().isList()) {
							// for collections, drop the last character of the type name
							returnTypeQualifiedName = returnTypeQualifiedName.substring(0, returnTypeQualifiedName.length() - 1);
							isReturnTypeCollection = true;
						}
						returnType = returnTypeQualifiedName;
					}

					// Parameters are keyed by name, so a repeated name keeps only the last one.
					// Modes other than 2 and 3 are treated as IN.
					Map<String, ODataMetaFunctionParameter> parameters = new HashMap<String, ODataMetaFunctionParameter>();
					ParameterList parameterList = method.getValue().getParameters();
					for (int i = 0; i < parameterList.length(); i++) {
						Parameter parameter = parameterList.get(i);
						EDMType type = convertTypeFromXScript(parameter.getType());
						String typeAsText = type.getText();
						String typeQualifiedName = typeAsText;
						if (type.equals(EDMType.Complex)) {
							typeQualifiedName = parameter.getType().getName();
						}
						ParameterMode pMode = ParameterMode.IN;
						// mode 3 is in/out, mode 2 is out
						if (parameter.getMode() == 3) {
							pMode = ParameterMode.INOUT;
						} else if (parameter.getMode() == 2) {
							pMode = ParameterMode.OUT;
						}
						Map<AnnotationName, String> annotations = createAnnotationsFromXS(parameter.getAnnotationList(), namespaces);
						Map<String, String> facets = createFacetsFromXS(parameter.getTypeFacets());
						ODataMetaFunctionParameterDefaultImpl metaParameter = new ODataMetaFunctionParameterDefaultImpl(parameter.getName(), typeQualifiedName, parameter.getType().isList(), pMode, annotations, facets);
						parameters.put(metaParameter.getName(), metaParameter);
					}
					Map<AnnotationName, String> annotations = createAnnotationsFromXS(method.getValue().getAnnotationList(), namespaces);
					// Despite its variable name, this holds the method's name; it is both the
					// import's name and its key in the map.
					String entitySetName = method.getValue().getName();
					String entitySet = null;
					if (method.getValue().getEntitySet() != null) {
						entitySet = method.getValue().getEntitySet().getName();
					}
					ODataMetaFunctionImportDefaultImpl metaFunctionImport = new ODataMetaFunctionImportDefaultImpl(entitySetName, returnType, isReturnTypeCollection, entitySet, method.getValue().getHttpMethod(), parameters, annotations);
					metaFunctionImports.put(entitySetName, metaFunctionImport);
				}
			}
			return metaFunctionImports;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create FunctionImportMap.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
	/**
	 * Builds meta navigation properties from the navigation entries of a property list. For
	 * to-many navigations the target type name comes from the list's item type, and the flag
	 * records whether the navigation is an entity list.
	 */
	private Map<String, ODataMetaNavigationProperty> createODataMetaNavigationProperties(PropertyInfoList propertyList) throws ODataParserException {
		Map<String, ODataMetaNavigationProperty> navigations = new HashMap<String, ODataMetaNavigationProperty>();
		try {
			int len = propertyList.length();
			for (int i = 0; i < len; i++) {
				PropertyInfo property = propertyList.get(i);
				if (property.isNavigation()) {
					DataType type;
					if (property.getType().isEntityList()) {
						type = property.getType().getItemType();
					} else {
						type = property.getType();
					}
					String aType = type.getName();
					ODataMetaNavigationPropertyDefaultImpl navigationProperty = new ODataMetaNavigationPropertyDefaultImpl(property.getName(), aType, property.getType().isEntityList());
					navigations.put (navigationProperty.getName(), navigationProperty);				
				}
			}
			return navigations;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create MetaNavigationProperties.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}

	/**
	 * Builds meta properties for every non-navigation entry, keyed by property name. Each one
	 * records its EDM type and type name, whether it is a key, its annotations and its facets.
	 */
	private Map<String, ODataMetaProperty> createODataMetaProperties(PropertyInfoList propertyList, StringMap namespaces) throws ODataParserException {
		Map<String, ODataMetaProperty> metaProperties = new HashMap<String, ODataMetaProperty>();
		try {
			int len = propertyList.length();
			for (int i = 0; i < len; i++) {
				PropertyInfo property = propertyList.get(i);
				if (!property.isNavigation()) {
					EDMType propType;
					String typeName;
					// Complex properties keep their own type name, since the EDM text for Complex
					// does not say which complex type is meant; for other properties the type name
					// is the EDM text.
					if (property.getType().isComplex()) {
						propType = EDMType.Complex;
						typeName = property.getType().getName();
					} else {
						propType = convertTypeFromXScript(property.getType());
						typeName = propType.getText();
					}
					Map<AnnotationName, String> annotations = createAnnotationsFromXS(property.getAnnotationList(), namespaces);
					Map<String, String> facets = createFacetsFromXS(property.getTypeFacets());
					
					ODataMetaPropertyDefaultImpl metaProperty = new ODataMetaPropertyDefaultImpl(property.getName(), propType, typeName, property.isKey(), annotations, facets);
					metaProperties.put(property.getName(), metaProperty);
				}
			}
			return metaProperties;
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create Metadata Properties.", e);
			}
			if (isXScriptException(e)){
				throw new ODataParserException(ODataParserException.ErrorCode.MetadataDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}

	/**
	 * Copies only the facets that are set into a string map keyed by facet name; a null facets
	 * object gives an empty map. For example, a maximum length of 40 becomes "MaxLength" mapped to
	 * "40", and the default value is stored in its string form.
	 */
	private Map<String, String> createFacetsFromXS(TypeFacets typeFacets) {
		Map<String, String> facets = new HashMap<String, String>();
		if (typeFacets == null) {
			return facets;
		}
		Boolean nullable = typeFacets.getIsNullable();
		if (nullable != null) {
			facets.put("Nullable", String.valueOf(nullable));
		}
		Boolean unicode = typeFacets.getIsUnicode();
		if (unicode != null) {
			facets.put("Unicode", String.valueOf(unicode));
		}
		Integer maxLength = typeFacets.getMaxLength();
		if (maxLength != null) {
			facets.put("MaxLength", String.valueOf(maxLength));
		}
		Integer precision = typeFacets.getPrecision();
		if (precision != null) {
			facets.put("Precision", String.valueOf(precision));
		}
		Integer scale = typeFacets.getScale();
		if (scale != null) {
			facets.put("Scale", String.valueOf(scale));
		}
		Integer srid = typeFacets.getSrid();
		if (srid != null) {
			facets.put("SRID", String.valueOf(srid));
		}
		DataValue defaultValue = typeFacets.getDefaultValue();
		if (defaultValue != null) {
			facets.put("DefaultValue", defaultValue.toString());
		}
		return facets;
	}
	
	/**
	 * Wraps an XScript error response's code and message in an API error. A failure while reading
	 * them, including a null response, is reported as ODataErrorDeserializationError for XScript
	 * exceptions and InternalError otherwise.
	 */
	public ODataError createODataError(ErrorResponse errorResponse) throws ODataParserException {
		try {
			return new ODataErrorDefaultImpl(errorResponse.getCode(), errorResponse.getMessage());
		} catch (RuntimeException e) {
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("ODataAPIBridge was unable to create ODataError.", e);
			}
			if (isXScriptException(e)) {
				throw new ODataParserException(ODataParserException.ErrorCode.ODataErrorDeserializationError, e);
			}
			throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
		}
	}
	
}
