/*
 * Models an OData entity type: its properties and navigation properties, as lists or looked up by
 * name, its key property names taken from the Key and PropertyRef elements, and whether it has a
 * stream. Filtered views pick properties by attribute value or by the visible-in-list,
 * visible-in-detail, use-in-search and searchable markers.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataEntityType extends IParserDocument{

	public static final String ELEMENT_ENTITYTYPE = "EntityType";

    public static final String ATTRIBUTE_NAME = "Name";

	public static final String ELEMENT_PROPERTY = "Property";

	public static final String ELEMENT_KEY = "Key";

	public static final String ELEMENT_PROPERTYREF = "PropertyRef";

	public static final String ATTRIBUTE_HASSTREAM = "HasStream";

	public List<IODataProperty> getProperties();

    public IODataProperty getProperty(String propertyName);

	public List<IODataProperty> getGPVisibleInListPropertiesData();

	public List<IODataProperty> getGPVisibleInDetailPropertiesData();

	public List<IODataProperty> getGPUseInSearchPropertiesData();

	public List<IODataProperty> getSAPSearchablePropertiesData();

	/**
	 * Unlike the other list getters, this one takes an entity set name, which matches the per-set
	 * searchability on IODataEntitySet.
	 */
	public List<IODataProperty> getSearchablePropertiesData(String entitySetName);

    public List<IODataNavigationProperty> getNavigationProperties();

    public IODataNavigationProperty getNavigationProperty(String navigationPropertyName);

    public List<IODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue);

    public List<IODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue, boolean propertyNameRequired);

    public boolean hasStream();

	public List<String> getKeyPropertyNames();

	String getName();

}
