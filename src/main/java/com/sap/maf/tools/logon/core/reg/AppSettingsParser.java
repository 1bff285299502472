package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.csdl.CsdlParser;
import com.sap.xscript.data.BinaryValue;
import com.sap.xscript.data.BooleanValue;
import com.sap.xscript.data.ByteValue;
import com.sap.xscript.data.CharValue;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.ComplexValueList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DecimalValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.DoubleValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.FloatValue;
import com.sap.xscript.data.GlobalDateTime;
import com.sap.xscript.data.IntValue;
import com.sap.xscript.data.IntegerValue;
import com.sap.xscript.data.LocalDate;
import com.sap.xscript.data.LocalDateTime;
import com.sap.xscript.data.LocalTime;
import com.sap.xscript.data.LongValue;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ShortValue;
import com.sap.xscript.data.StringValue;
import com.sap.xscript.data.UnsignedByte;
import com.sap.xscript.json.JsonArray;
import com.sap.xscript.json.JsonObject;
import com.sap.xscript.json.JsonReader;
import com.sap.xscript.json.JsonValue;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Turns a CSDL metadata document and a settings payload in XML or JSON into a map from property
 * name to value. parseCsdlDocument must run first, because parseRawSettings reads csdlDocument and
 * connectionsES.
 */
class AppSettingsParser {

    private CsdlDocument csdlDocument;
    private EntitySet connectionsES;
    private static final String LOG_TAG = "AppSettingsParser";
    /**
     * String.replaceAll treats each INCORRECT_* value below as a regular expression, so '.' in
     * them matches any character. A '$' or '\' added to a CORRECT_* value would need quoting.
     */
    private static final String INCORRECT_TYPE_DEF = "m:type=\"Bag";
    private static final String CORRECT_TYPE_DEF = "m:type=\"Collection";
    private static final String INCORRECT_FEATUREVECTOR_POLICY_META = "<Property Name=\"FeatureVectorPolicy\" Type=\"applications.FeatureVectorPolicy\" Nullable=\"true\" CollectionKind=\"Collection\"></Property>";
    private static final String CORRECT_FEATUREVECTOR_POLICY_META = "<Property Name=\"FeatureVectorPolicy\" Type=\"Collection(applications.FeatureVectorPolicy)\" Nullable=\"true\"></Property>";
    private static final String INCORRECT_ELEMENT_TAG = "<d:element";
    private static final String CORRECT_ELEMENT_TAG = "<d:element m:type=\"Collection(applications.FeatureVectorPolicy)\"";

    private SMPChannel smpChannel;

    protected AppSettingsParser() {
    }

    protected AppSettingsParser(SMPChannel smpChannel) {
        this.smpChannel = smpChannel;
    }

    protected void parseCsdlDocument(String csdl) {

        // rewrite the FeatureVectorPolicy property into a Collection(...) type
        String updatedCsdl = csdl.replaceAll(INCORRECT_FEATUREVECTOR_POLICY_META, CORRECT_FEATUREVECTOR_POLICY_META);
        this.csdlDocument = new CsdlParser().parse(updatedCsdl, "");
        // Only this entity set is read later, and it is looked up by the exact name "Connections".
        this.connectionsES = csdlDocument.getEntitySets().get("Connections");
    }

    /**
     * XML_FORMAT is parsed as Atom XML. Every other format value is treated as JSON.
     */
    protected HashMap<String, Object> parseRawSettings(String settings, AppSettings.SETTINGS_INPUT_FORMAT format) throws LogonCoreException {

        final EntityType connectionsET = connectionsES.getEntityType();
        EntityValue connectionsEV = null;

        if (format == AppSettings.SETTINGS_INPUT_FORMAT.XML_FORMAT) {
            // replace Bag types and untyped elements with Collection types
            String updatedsettings = settings.replaceAll(INCORRECT_TYPE_DEF, CORRECT_TYPE_DEF).replaceAll(INCORRECT_ELEMENT_TAG, CORRECT_ELEMENT_TAG);
            XmlDocument xmlDoc = XmlDocument.parse(updatedsettings);
            final XmlElement rootEL = xmlDoc.getRootElement();

            AppSettingsDefaultDataContext context = new AppSettingsDefaultDataContext();
            context.setCsdl(this.csdlDocument);
            // Format 1 marks XML, as documented on AppSettingsDefaultDataContext.
            context.setFormat(1);
            context.setVersionCode(this.csdlDocument.getVersionCode());

            connectionsEV = AtomValue.getEntity(rootEL, connectionsET, context.forEntity(connectionsES));

        } else {
            // Accepted JSON shapes are {"value": {...}}, {"value": [{...}, ...]}, {"d": {...}}, or
            // the entry object itself. A root that is not a JSON object fails this cast with a
            // ClassCastException.
            final JsonObject jsonRoot = (JsonObject) JsonReader.read(settings);
            JsonObject entry;
            final Object jnode = jsonRoot.get("value");
            if (jnode == null) {
                // the JSON could be in a d :<> format
                final JsonObject dObj = (JsonObject) jsonRoot.get("d");
                if (dObj != null) {
                    // replace the FeatureVectorPolicy object by its "results" array
                    JsonObject meta = dObj.getObject("FeatureVectorPolicy");
                    if (meta != null) {
                        // In the "d" shape the policy list arrives as {"results": [...]}. Putting
                        // that array in place of the object lets it parse the same way as the
                        // other shapes.
                        JsonArray makeshiftArray = meta.getArray("results");
                        dObj.setArray("FeatureVectorPolicy", makeshiftArray);
                    }

                    entry = dObj;
                } else {
                    entry = jsonRoot;
                }
            } else {
                // the value may be an array, in which case its first element is used
                if (jnode instanceof JsonArray) {

                    // Only the first array element is read. Any later elements are ignored.
                    entry = (JsonObject) ((JsonArray) jnode).get(0);
                } else {

                    entry = (JsonObject) jnode;
                }
            }

            AppSettingsDefaultDataContext context = new AppSettingsDefaultDataContext();
            context.setCsdl(this.csdlDocument);
            // Format 2 marks JSON.
            context.setFormat(2);
            context.setVersionCode(this.csdlDocument.getVersionCode());

            connectionsEV = JsonValue.getEntity(entry, connectionsET, context.forEntity(connectionsES));
        }

        return generateSettingsProperties(connectionsEV);
    }

    /**
     * Builds one FeatureVectorPolicy from an EntityValue or a ComplexValue. Any other kind of
     * dataValue fails the ComplexValue cast. The eight known names are matched case-insensitively
     * and stored as strings. Every other property keeps its converted value, which may be null, in
     * the additional-properties map.
     */
    private FeatureVectorPolicy createPolicyItem(Object dataValue, PropertyInfoList propertyList) throws LogonCoreException {

        FeatureVectorPolicy currentElement = new FeatureVectorPolicy();
        HashMap<String, AppSettingsReadOnlyProperty> propertiesMap = new HashMap<String, AppSettingsReadOnlyProperty>();
        for (int prIdx = 0; prIdx < propertyList.length(); prIdx++) {
            PropertyInfo property = propertyList.get(prIdx);
            DataValue dataValueProp = null;
            if (dataValue instanceof EntityValue) {
                dataValueProp = ((EntityValue) dataValue).getValue(property);
            } else {
                dataValueProp = ((ComplexValue) dataValue).getValue(property);
            }

            Object result = convertXScriptData(dataValueProp);

            // A null value becomes "" for the known fields, so a missing Version is stored as an
            // empty string rather than null.
            String value = "";

            if (result != null) {
                value = result.toString();
            }

            String currentPropName = property.getName();

            if (currentPropName.equalsIgnoreCase("Id")) {
                currentElement.setId(value);
            } else if (currentPropName.equalsIgnoreCase("Name")) {
                currentElement.setName(value);
            } else if (currentPropName.equalsIgnoreCase("PluginName")) {
                currentElement.setPluginName(value);
            } else if (currentPropName.equalsIgnoreCase("Description")) {
                currentElement.setDescription(value);
            } else if (currentPropName.equalsIgnoreCase("JSModule")) {
                currentElement.setJsModule(value);
            } else if (currentPropName.equalsIgnoreCase("DisplayName")) {
                currentElement.setDisplayName(value);
            } else if (currentPropName.equalsIgnoreCase("WhiteList")) {
                currentElement.setWhitelist(value);
            } else if (currentPropName.equalsIgnoreCase("Version")) {
                currentElement.setVersion(value);
            } else {
                /*
                 * otherwise put it into the HashMap of the additional
                 * properties. No check is performed if there are already
                 * existing entries with same names etc.
                 */

                AppSettingsReadOnlyProperty newProperty = new AppSettingsReadOnlyProperty((result));
                newProperty.setName(property.getName());
                newProperty.setNullable(property.isNullable());
                newProperty.setReadOnly(property.getReadOnly());
                newProperty.setTypeName(convertTypeFromXScript(property.getType()));

                // The key is the exact property name, so a later property with the same name
                // replaces the earlier one.
                propertiesMap.put(property.getName(), newProperty);
            }
        }

        currentElement.setAdditionalProperties(propertiesMap);
        return currentElement;
    }

    /**
     * Analyzes the top level EntityValue object and creates the Properties
     * map object that will hold the appSettings values for API use
     * 
     * @param connectionsEV
     *            the top level X-Script EntityValue response of the CSDL
     *            description
     * 
     * @return the HashMap that holds a proper representation of the settings
     * @throws LogonCoreException
     *             on error
     */
    private HashMap<String, Object> generateSettingsProperties(EntityValue connectionsEV) throws LogonCoreException {
        // Each map value is one of two kinds. Scalar properties get an AppSettingsProperty.
        // Navigation properties and the FeatureVectorPolicy complex list get a map of
        // FeatureVectorPolicy keyed by id. Complex lists with any other name are only logged and
        // are left out of the map.
        HashMap<String, Object> topLevelProperties = new HashMap<String, Object>();

        final PropertyInfoList connectionElementList = connectionsEV.getEntityType().getPropertyList();

        for (int plIdx = 0; plIdx < connectionElementList.length(); plIdx++) {
            final PropertyInfo currentPropertyInfo = connectionElementList.get(plIdx);

            // A navigation value of null means its name is never put into the result. Otherwise
            // the cast below assumes the value is an entity list.
            if (currentPropertyInfo.isNavigation()) {
                // the referenced entities are collected by their id
                HashMap<String, FeatureVectorPolicy> currentSubEntityESPair = new HashMap<String, FeatureVectorPolicy>();

                // parse the value of the navigation property
                DataValue dataValue = connectionsEV.getValue(currentPropertyInfo);

                // treat it as a list of the navigation entities
                if (dataValue != null) {
                    EntityValueList pvList = (EntityValueList) (Object) dataValue;
                    for (int i = 0; i < pvList.length(); i++) {
                        EntityValue referencedEntity = pvList.get(i);

                        EntityType entityType = referencedEntity.getEntityType();
                        // Only structural properties are passed on, so navigation properties of a
                        // referenced entity do not reach the policy.
                        PropertyInfoList propertyList = entityType.getStructuralProperties();
                        FeatureVectorPolicy currentElement = createPolicyItem(referencedEntity, propertyList);
                        if (currentElement != null) {
                            // The map is keyed by Id. Two policies with the same Id keep only the
                            // last one, and all policies without an Id share the key "".
                            currentSubEntityESPair.put(currentElement.getId(), currentElement);
                        }
                    }

                    // insert the array of entities under the
                    // navigation property name;
                    topLevelProperties.put(currentPropertyInfo.getName(), currentSubEntityESPair);
                }
            } else if (currentPropertyInfo.getDataType().isComplexList()) {

                // The name is compared case-insensitively, but the key stored is the name as
                // declared in the metadata.
                if (currentPropertyInfo.getName().equalsIgnoreCase("FeatureVectorPolicy")) {
                    // handle this properly as it is an array is of complex type
                    HashMap<String, FeatureVectorPolicy> currentSubEntityESPair = new HashMap<String, FeatureVectorPolicy>();
                    ComplexValueList pvList = connectionsEV.getComplexList(currentPropertyInfo);
                    for (int i = 0; i < pvList.length(); i++) {
                        ComplexValue cv = pvList.get(i);

                        PropertyInfoList propertyList = cv.getComplexType().getStructuralProperties();
                        FeatureVectorPolicy cObj = createPolicyItem(cv, propertyList);

                        if (cObj != null) {
                            // The same keying by Id applies here: duplicates keep the last policy
                            // and a missing Id becomes "".
                            currentSubEntityESPair.put(cObj.getId(), cObj);
                        }
                    }
                    topLevelProperties.put(currentPropertyInfo.getName(), currentSubEntityESPair);
                } else {
                    // other complex lists are not handled, only logged
                    writeLog("other complex type found " + currentPropertyInfo.getName());
                }
            } else {
                DataValue dataValue = connectionsEV.getValue(currentPropertyInfo);

                Object propertyValue = convertXScriptData(dataValue);
                // Top-level scalar properties become editable AppSettingsProperty objects. Extra
                // properties of a policy use the read-only type instead.
                AppSettingsProperty pvElement = new AppSettingsProperty(propertyValue);
                pvElement.setName(currentPropertyInfo.getName());
                pvElement.setNullable(currentPropertyInfo.isNullable());
                pvElement.setReadOnly(currentPropertyInfo.getReadOnly());
                pvElement.setTypeName(convertTypeFromXScript(currentPropertyInfo.getType()));
                
                // replace the ProxyApplicationEndpoint with the SMP base URL
                if (smpChannel != null && currentPropertyInfo.getName().equals("ProxyApplicationEndpoint")) {
                    pvElement.setValue(smpChannel.generateSMPBaseURL());
                }
                topLevelProperties.put(currentPropertyInfo.getName(), pvElement);
            }
        }

        return topLevelProperties;
    }

    /**
     * The default data context class for parsing the AppSettings EntityValue
     * collection
     */
    class AppSettingsDefaultDataContext extends DataContext {

        private CsdlDocument csdl;
        /**
         * Stays 0 until setFormat is called. parseRawSettings always sets it to 1 or 2.
         */
        private int format = 0;

        public AppSettingsDefaultDataContext() {
        }

        /**
         * Gets the Csdl document associated with this context
         * 
         * @return the CSDL Document of the current context
         */
        public CsdlDocument getCsdl() {
            return csdl;
        }

        /**
         * Sets the CsdlDocument object for this context
         * 
         * @param value
         *            the non null value of the CsdlDocument object
         */
        public void setCsdl(CsdlDocument value) {
            csdl = value;
        }

        /**
         * Returns the data content type of this context: 1 for XML, 2 for
         * JSON
         * 
         * @return the data content type
         */
        public int getFormat() {
            return format;
        }

        /**
         * Sets the data content type format - XML or JSON
         * 
         * @param value
         *            1 for XML or 2 for JSON
         */
        public void setFormat(int value) {
            format = value;
        }

        /**
         * The current method returns AppSettingsODataDeferredValue that
         * will be resolved as StringValue object that will contain the
         * deferred string
         * 
         * @param dataType
         *            the dataType to be initialized with
         * @param entitySet
         *            the entitySet to be initialized with
         * @param location
         *            the location Value to be returned on deferred resolve
         *            action i.e. StringValue.of(location);
         * @return the deferred value for the given location
         */
        public DeferredValue getDeferred(DataType dataType, EntitySet entitySet, String location) {

            return new AppSettingsODataDeferredValue(dataType, entitySet, location);
        }

        public ComplexType getComplexType(String typeName) {

            // Example: "Collection(applications.FeatureVectorPolicy)" is cut from index 11, the
            // length of "Collection(", up to the first ')', giving
            // "applications.FeatureVectorPolicy". If no ')' follows, indexOf returns -1 and
            // substring throws.
            if (typeName.startsWith("Collection(")) {
                // remove the Collection()
                String actionType = typeName.substring(11, typeName.indexOf(")", 11));

                return getCsdl().getComplexType(actionType);
            }

            return getCsdl().getComplexType(typeName);
        }

        public EntityType getEntityType(String name) {

            return getCsdl().getEntityType(name);
        }

        public EntitySet getEntitySet(String name) {

            return getCsdl().getEntitySet(name);
        }

        public Object getDocument(DataType dataType, String url) {

            // No document is ever fetched by URL while settings are parsed.
            return null;
        }
    }

    /**
     * Deferred content is never fetched. resolve hands back the location, so a deferred link ends
     * up as a string holding that location.
     */
    class AppSettingsODataDeferredValue extends DeferredValue {
        private final String location;
        private DataType dataType;
        private EntitySet entitySet;

        public AppSettingsODataDeferredValue(DataType dataType, EntitySet entitySet, String location) {
            this.location = location;
            this.dataType = dataType;
            this.entitySet = entitySet;
        }

        /**
         * This will return the string value for the location of the
         * deferred content handled with AppSettingsDefaultDataContext
         */
        public DataValue resolve() {

            return StringValue.of(location);
        }

        public DataType getDataType() {
            return this.dataType;
        }

        public EntitySet getEntitySet() {
            return this.entitySet;
        }
    }

    /**
     * Converts the DataType from XScript data type value to String
     * 
     * @param theType
     *            the non null XScript DataType
     * @return the string name of the DataType from XScript object
     * @throws LogonCoreException
     *             if something would be wrong
     */
    private String convertTypeFromXScript(DataType theType) throws LogonCoreException {
        // Codes 1-3 and 5-8 map to Edm names. Every other code, including 4 and 9-25 that
        // convertXScriptData accepts, is named Edm.Complex. A RuntimeException from getCode is
        // logged and wrapped in LogonCoreException.
        int data_type;
        try {
            data_type = theType.getCode();
            switch (data_type) {
            case 1:
                return "Edm.String";

            case 2:
                return "Edm.Binary";

            case 3:
                return "Edm.Boolean";

            case 5:
                return "Edm.Byte";

            case 6:
                return "Edm.Int16";

            case 7:
                return "Edm.Int32";

            case 8:
                return "Edm.Int64";

            default:
                // this will be complex value
                return "Edm.Complex";

            }

        } catch (RuntimeException ex) {
            writeLog("unknown data type found: " + theType.getName());
            throw new LogonCoreException(LOG_TAG, "unknown data type found: " + theType.getName(), ex);
        }
    }

    /**
     * Converts the values kept in the {@link DataValue} subclasses to
     * generic human readable objects. The result may be null in case the
     * value was null
     * 
     * @param dvObject
     *            the value to convert
     * @return the converted value, or null
     * @throws LogonCoreException
     *             in case the DataValue object type cannot be recognized
     *             or the conversion fails.
     */
    private Object convertXScriptData(DataValue dvObject) throws LogonCoreException {
        // A null input gives a null result. createPolicyItem then stores "" for its known fields.
        if (dvObject == null) {
            // may return null string in this case, no need to split on
            // different cases
            return null;
        }
        try {
            // casting the object to a specific type
            int data_type;

            Object var = null;
            // Each case casts to the value class that matches its code. A mismatch throws
            // ClassCastException, which the catch below wraps in LogonCoreException together with
            // its message.
            data_type = dvObject.getDataType().getCode();
            switch (data_type) {
            case 1:
                var = ((StringValue) dvObject).getValue();
                break;
            case 2:
                var = ((BinaryValue) dvObject).getValue();
                break;
            case 3:
                var = ((BooleanValue) dvObject).getValue();
                break;
            case 4:
                var = ((CharValue) dvObject).getValue();
                break;
            case 5:
                var = ((ByteValue) dvObject).getValue();
                break;
            case 6:
                var = ((ShortValue) dvObject).getValue();
                break;
            case 7:
                var = ((IntValue) dvObject).getValue();
                break;
            case 8:
                var = ((LongValue) dvObject).getValue();
                break;
            case 9:
                var = ((IntegerValue) dvObject).getValue();
                break;
            case 10:
                var = ((DecimalValue) dvObject).getValue();
                break;
            case 11:
                var = ((FloatValue) dvObject).getValue();
                break;
            case 12:
                var = ((DoubleValue) dvObject).getValue();
                break;
            case 13:
                var = ((UnsignedByte) (Object) dvObject).getValue();
                break;
            case 22:
                // date and time values are returned as Calendar instances

                LocalDate local_date = (LocalDate) dvObject;

                // clear() resets every field, so fields not set below keep their defaults instead
                // of taking the current time. The month is shifted down by one, so month 3 is
                // stored as Calendar.MONTH 2.
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(Calendar.YEAR, local_date.getYear());
                cal.set(Calendar.MONTH, local_date.getMonth() - 1); // java
                                                                    // Calendar
                                                                    // is
                                                                    // 0
                                                                    // based,
                                                                    // Jan
                                                                    // -
                                                                    // 0...
                cal.set(Calendar.DAY_OF_MONTH, local_date.getDay());
                var = cal;
                break;
            case 23:
                LocalTime local_time = (LocalTime) dvObject;

                // A time-only value leaves the date fields at their cleared defaults.
                cal = Calendar.getInstance();
                cal.clear();
                cal.set(Calendar.HOUR_OF_DAY, local_time.getHour());
                cal.set(Calendar.MINUTE, local_time.getMinute());
                cal.set(Calendar.SECOND, local_time.getSecond());
                // Nanoseconds become milliseconds here: 250000000 / 1000000 = 250. Any
                // sub-millisecond remainder is dropped.
                cal.set(Calendar.MILLISECOND, local_time.getNano() / 1000000);
                var = cal;
                break;
            case 24:
                LocalDateTime local_date_time = (LocalDateTime) dvObject;
                cal = Calendar.getInstance();
                cal.clear();

                cal.set(Calendar.YEAR, local_date_time.getYear());
                cal.set(Calendar.MONTH, local_date_time.getMonth() - 1); // java
                                                                         // Calendar
                                                                         // is
                                                                         // 0
                                                                         // based,
                                                                         // Jan
                                                                         // -
                                                                         // 0...
                cal.set(Calendar.DAY_OF_MONTH, local_date_time.getDay());
                cal.set(Calendar.DAY_OF_WEEK, local_date_time.getDayOfWeek());
                cal.set(Calendar.DAY_OF_YEAR, local_date_time.getDayOfYear());
                cal.set(Calendar.HOUR, local_date_time.getHour());
                cal.set(Calendar.MINUTE, local_date_time.getMinute());
                cal.set(Calendar.SECOND, local_date_time.getSecond());
                cal.set(Calendar.MILLISECOND, local_date_time.getNano() / 1000000);
                var = cal;

                break;
            case 25:
                GlobalDateTime global_date_time = (GlobalDateTime) dvObject;

                cal = Calendar.getInstance();
                cal.clear();

                cal.set(Calendar.YEAR, global_date_time.getYear());
                cal.set(Calendar.MONTH, global_date_time.getMonth() - 1); // java
                                                                          // Calendar
                                                                          // is
                                                                          // 0
                                                                          // based
                cal.set(Calendar.DAY_OF_MONTH, global_date_time.getDay());
                cal.set(Calendar.DAY_OF_WEEK, global_date_time.getDayOfWeek());
                cal.set(Calendar.DAY_OF_YEAR, global_date_time.getDayOfYear());
                cal.set(Calendar.HOUR, global_date_time.getHour());
                cal.set(Calendar.MINUTE, global_date_time.getMinute());
                cal.set(Calendar.SECOND, global_date_time.getSecond());
                cal.set(Calendar.MILLISECOND, global_date_time.getNano() / 1000000);
                var = cal;
                break;
            // These four codes carry no converted value and come back as null, the same as a null
            // input.
            case 51:
                var = null;
                break;
            case 52:
                var = null;
                break;
            case 74:
                var = null;
                break;
            case 75:
                var = null;
                break;

            // Any unlisted code stops the whole parse rather than being skipped.
            default:
                writeLog("Unrecognized data type: " + dvObject.getDataType().getName());
                throw new LogonCoreException("Unrecognized data type", "type is: " + dvObject.getDataType().getName());
            }
            return var;
        } catch (RuntimeException ex) {
            writeLog("Exception occured during parsing appsettings: " + ex.getMessage());
            throw new LogonCoreException("Exception occured during parsing appsettings", ex.getMessage(), ex);

        }
    }

    /**
     * With supportability on, errors go through smpChannel's logger, so smpChannel must not be
     * null in that case. Otherwise MAFLogger is used.
     */
    private void writeLog(String text) {
        if(!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability()) {
            MAFLogger.e(LOG_TAG, text);
        }
        else
            smpChannel.smpLogger.logError(text);
    }
}
