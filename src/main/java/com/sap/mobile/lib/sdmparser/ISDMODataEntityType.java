package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataEntityType}.
 */
@Deprecated
public interface ISDMODataEntityType extends ISDMParserDocument{

	public static final String ELEMENT_ENTITYTYPE = "EntityType";

    public static final String ATTRIBUTE_NAME = "Name";

	public static final String ELEMENT_PROPERTY = "Property";

	public static final String ELEMENT_KEY = "Key";

	public static final String ELEMENT_PROPERTYREF = "PropertyRef";

	public static final String ATTRIBUTE_HASSTREAM = "HasStream";

	public List<ISDMODataProperty> getProperties();

    public ISDMODataProperty getProperty(String propertyName);

	public List<ISDMODataProperty> getGPVisibleInListPropertiesData();

	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData();

	public List<ISDMODataProperty> getGPUseInSearchPropertiesData();

	public List<ISDMODataProperty> getSAPSearchablePropertiesData();

	public List<ISDMODataProperty> getSearchablePropertiesData(String entitySetName);

    public List<ISDMODataNavigationProperty> getNavigationProperties();

    public ISDMODataNavigationProperty getNavigationProperty(String navigationPropertyName);

    public List<ISDMODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue);

    public List<ISDMODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue, boolean propertyNameRequired);

    public boolean hasStream();

	public List<String> getKeyPropertyNames();

	String getName();

}
