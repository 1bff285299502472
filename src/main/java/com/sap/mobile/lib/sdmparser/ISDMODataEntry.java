package com.sap.mobile.lib.sdmparser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataEntry}.
 */
@Deprecated
public interface ISDMODataEntry extends ISDMParserDocument {

	public static enum cacheState{Updated,Deleted,Inserted};

	public static final String PROPERTY_LEVEL_SEPARATOR = " ";

	public static final String ATTRIBUTE_VALUE_SEMANTICS_ACTION = "action";

	public static final String ELEMENT_ENTRY = "entry";

	public static final String ELEMENT_LINK = "link";

	public static final String ELEMENT_NAME = "name";

	public static final String ELEMENT_CONTENT = "content";

	public static final String ELEMENT_PROPERTIES = "properties";

	public static final String ELEMENT_SUMMARY = "summary";

	public static final String ELEMENT_UPDATED = "updated";

    public static final String ATTRIBUTE_SEMANTICS = "semantics";

    public static final String ELEMENT_TITLE = "title";

    public static final String ELEMENT_AUTHOR = "author";

    public static final String ELEMENT_CATEGORY = "category";

    public static final String ATTRIBUTE_TERM = "term";

	String getId();

	ISDMODataLink getSelfLink();

	ISDMODataLink getSubscriptionLink();

	ISDMODataSchema getSchema();

	List<ISDMODataLink> getLinks();

	Map<String, String> getKeyPropertyValues();

	List<ISDMODataProperty> getGPVisibleInListPropertiesData();

	List<ISDMODataProperty> getGPVisibleInDetailPropertiesData();

	List<ISDMODataProperty> getGPUseInSearchPropertiesData();

	List<ISDMODataProperty> getSAPSearchablePropertiesData();

	List<ISDMODataProperty> getPropertiesData();

	List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue);

	List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean isStrict);

	String getEtag();

	String getPropertyValue(String... propertyNameLevels) throws IllegalArgumentException;


    <T> T getPropertyValueParsed(String... propertyNameLevels) throws ClassCastException;

	List<String> getPropertyValues(List<String[]> propertyNameLevelsList);

	Map<String, String> getPropertyValues();

	List<ISDMODataLink> getRelatedDataLinks();

	List<ISDMODataLink> getActionLinks();

	void putId(String id) throws IllegalArgumentException;

	void putPropertyValue(String propertyName, String propertyValue);

    public void putComplexPropertyValue(String propertyName, String... complexPropertyValues);

	public void putPropertyValue(String propertyName, String propertyValue, boolean encrypt);

    public ISDMParserDocument getPropertiesDocument();

    public boolean getIsLocal();

    public void setIsLocal(boolean isLocal);

    public String getTitle();

	public String getSummary();



    public Date getLastUpdated();

	public String getAuthorName();

	public String getCollectionId();

	public String getFilterUrl();

    public cacheState getCachestate();

    public void setCachestate(cacheState state);

    public Long getCacheTimestamp();

    public void setCacheTimestamp(Long cacheTimestamp);

    public List<ISDMODataIcon> getIcons();

    public void setSchema(ISDMODataSchema odataSchema);

    public void setTitle(String title);

    public void setSummary(String summary);

    public void setAuthorName(String authorName);

    public void setCollectionId(String collectionId);

}
