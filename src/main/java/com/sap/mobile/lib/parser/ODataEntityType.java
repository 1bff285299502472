/*
 * Wraps a parsed EntityType element of a schema and answers queries about its key, properties and
 * navigation properties. Most property queries end in the three-argument
 * getPropertiesWithAttribute, which filters child Property elements by an attribute value and
 * wraps each match as an ODataProperty. getProperties instead walks every Property and resolves
 * types that do not start with EDM through the schema given to setSchema, attaching the complex
 * type's properties as child data. setSchema must therefore be called before getProperties
 * whenever a property has a complex type.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ODataEntityType extends ParserDocument implements IODataEntityType {

	private static final long serialVersionUID = 3161500573667126583L;
	
	private IODataSchema schema;
	
	public ODataEntityType() {
		super("EntityType");
	}

	protected ODataEntityType(int[] startPosArray, String[] content) {
		super(startPosArray, content);
	}

	public ODataEntityType(ParserDocument src) {
		super(src);
	}
	
	protected IODataSchema getSchema() {
		return schema;
	}

	protected void setSchema(IODataSchema schema) {
		this.schema = schema;
	}

	@Override
	public String getName() {
		return getAttribute("Name");
	}

	@Override
	public List<String> getKeyPropertyNames() {
		// Reads the Name values along the Key / PropertyRef path, so a composite key yields
		// several names.
		return getAttributes("Key", "PropertyRef", "Name");
	}

	@Override
	public List<IODataProperty> getGPVisibleInListPropertiesData() {
		// The attribute name is built with getPrefix for the GenericPlayer namespace and must have
		// the value "true"; the visible-in-detail query below works the same way.
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":"+"visible-in-list", Boolean.TRUE.toString());
	}

	@Override
	public List<IODataProperty> getGPVisibleInDetailPropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":"+"visible-in-detail", Boolean.TRUE.toString());
	}

	@Override
	public List<IODataProperty> getSearchablePropertiesData(String attribute) {
		if (attribute == null) throw new IllegalArgumentException("Argument \'searchAttributeName\' must not be null.");
		// Passes true as the third argument, while the two-argument overload passes false.
		return getPropertiesWithAttribute(attribute, Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty> getSAPSearchablePropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData")+":"+"searchable", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty> getGPUseInSearchPropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer")+":"+"use-in-search", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty> getPropertiesWithAttribute(
			String attributeName, String attributeValue) {
		return getPropertiesWithAttribute(attributeName, attributeValue, false);
	}
	
	@Override
	public List<IODataProperty> getPropertiesWithAttribute(
			String attributeName, String attributeValue, boolean searchable) {
		// Restricts the attribute match to child elements named Property.
		List<IParserDocument> docs = getDocumentsWithAttribute(attributeName, attributeValue, searchable, new String[]{"Property"});
		List<IODataProperty> l = new ArrayList<IODataProperty>();
		for (IParserDocument doc: docs) l.add(new ODataProperty((ParserDocument)doc));
		return l;
	}

	@Override
	public IODataProperty getProperty(String propertyName) {
	    if (propertyName == null) throw new IllegalArgumentException("Argument \'propertyName\' must not be null.");
		List<IODataProperty> l = getPropertiesWithAttribute("Name", propertyName);
		// Returns the first property whose Name matches, or null when none does.
		if (l.isEmpty()) return null; else return l.get(0);
	}

	@Override
	public List<IODataProperty> getProperties() {
    	List<IParserDocument> propDocs = getDocuments("Property");
    	List<IODataProperty> propList = new ArrayList<IODataProperty>();
    	for (IParserDocument propDoc: propDocs) {
    	    // The Type attribute must be present, since it is upper-cased without a null check.
    	    String propType = propDoc.getAttribute("Type");
    	    // A type starting with "EDM" in any case is treated as primitive. Any other type is
    	    // looked up as a complex type by the text after the last dot, e.g. "Model.Address"
    	    // looks up "Address". With no dot, the whole name is used.
    	    if (propType.toUpperCase().startsWith("EDM")){
    	        propList.add(new ODataProperty((ParserDocument)propDoc));
    	    }
    	    else {
    	        //complex
    	        String cpxTypeName = propType.substring(propType.lastIndexOf(".")+1);
    	        // Needs setSchema to have been called and the schema to hold a complex type with
    	        // this short name, because the result is used without a check.
    	        IParserDocument cpxTypeDoc = getSchema().getComplexType(cpxTypeName);    	        
    	        IODataProperty property = new ODataProperty((ParserDocument)propDoc);
    	        // Each Property of the complex type becomes child data of the outer property; it
    	        // stops at one level, since the child properties' own types are not resolved.
    	        for (IParserDocument cpxDoc:cpxTypeDoc.getDocuments("Property")){
    	            property.putChildPropertyData(new ODataProperty((ParserDocument)cpxDoc));    	            
    	        }
    	        propList.add(property);
    	    }
    	}
    	return propList;
	}

	@Override
	public boolean hasStream() {
		String hasStreamPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        // HasStream is true only when the metadata attribute equals "true" in any case; a missing
        // attribute gives false, the opposite default to the capability flags.
        return Boolean.TRUE.toString().equalsIgnoreCase(getAttribute(hasStreamPrefix + ":" +"HasStream"));
	}

	@Override
	public List<IODataNavigationProperty> getNavigationProperties() {
		List<IParserDocument> navPropDocs = getDocuments("NavigationProperty");
		List<IODataNavigationProperty> navPropList = new ArrayList<IODataNavigationProperty>();
		for (IParserDocument navPropDoc : navPropDocs) {
			navPropList.add(new ODataNavigationProperty((ParserDocument) navPropDoc));
		}
		return navPropList;
	}

	@Override
	public IODataNavigationProperty getNavigationProperty(String navPropName) {
		List<IParserDocument> l = getDocumentsWithAttribute("Name", navPropName, new String[]{"NavigationProperty"});
		if (navPropName == null) throw new IllegalArgumentException("Argument \'name\' must not be null.");
	    // Returns the first NavigationProperty whose Name matches, or null when none does.
	    if (l.isEmpty()) return null; else return new ODataNavigationProperty((ParserDocument)l.get(0));
	}

}
