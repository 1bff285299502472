/*
 * Models one Atom entry carrying OData data: id, title, summary, author, update time, links,
 * content type and media source, with property values read flat or through nested complex
 * properties. The put and set methods build or edit an entry, link it to a schema, and mark it as
 * local with a cache state and timestamp. Property lists are filtered by OData extension
 * attributes, in the same way as on an entity type.
 */
package com.sap.mobile.lib.parser;

import java.util.Date;
import java.util.List;
import java.util.Map;

@Deprecated
public interface IODataEntry extends IParserDocument {

	/**
	 * Used with getCachestate and setCachestate to record whether a cached entry was updated,
	 * deleted or inserted; as a nested type in an interface, it is implicitly static.
	 */
	public static enum cacheState{Updated,Deleted,Inserted};

	/**
	 * A single space that separates property name levels when they are written as one string; the
	 * variadic getters below instead take each level as its own argument.
	 */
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

	IODataLink getSelfLink();

	IODataLink getSubscriptionLink();

	IODataSchema getSchema();

	List<IODataLink> getLinks();

	Map<String, String> getKeyPropertyValues();

	List<IODataProperty> getGPVisibleInListPropertiesData();

	List<IODataProperty> getGPVisibleInDetailPropertiesData();

	List<IODataProperty> getGPUseInSearchPropertiesData();

	List<IODataProperty> getSAPSearchablePropertiesData();

	List<IODataProperty> getPropertiesData();

	List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue);

	List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean isStrict);

	String getEtag();

	/**
	 * Takes one name for each nesting level, so a property inside a complex property is reached by
	 * passing its parent's name and then its own. IllegalArgumentException is unchecked, so
	 * callers are not forced to catch it.
	 */
	String getPropertyValue(String... propertyNameLevels) throws IllegalArgumentException;

    String getMediaSrc();

    <T> T getPropertyValueParsed(String... propertyNameLevels) throws ClassCastException;

	/**
	 * Batch form of getPropertyValue: each array in the list holds one property's name levels, and
	 * the result has one value for each array.
	 */
	List<String> getPropertyValues(List<String[]> propertyNameLevelsList);

	/**
	 * This no-argument overload returns a String-to-String map instead of a list.
	 */
	Map<String, String> getPropertyValues();

	List<IODataLink> getRelatedDataLinks();

	List<IODataLink> getActionLinks();

	/**
	 * Declares the unchecked IllegalArgumentException for ids the implementation rejects.
	 */
	void putId(String id) throws IllegalArgumentException;

	void putPropertyValue(String propertyName, String propertyValue);

    /**
     * Stores one complex property under propertyName, with its parts passed as varargs.
     */
    public void putComplexPropertyValue(String propertyName, String... complexPropertyValues);

	/**
	 * This overload adds an encrypt flag; the two-argument form has no such option.
	 */
	public void putPropertyValue(String propertyName, String propertyValue, boolean encrypt);

    public IParserDocument getPropertiesDocument();

    public boolean getIsLocal();

    public void setIsLocal(boolean isLocal);

    public String getTitle();

	public String getSummary();

    public void putContentType(String contentType);

    public String getContentType();

    public Date getLastUpdated();

	public String getAuthorName();

	public String getCollectionId();

	public String getFilterUrl();

    public cacheState getCachestate();

    public void setCachestate(cacheState state);

    /**
     * Uses a boxed Long, so the timestamp can be null, which a primitive long could not be.
     */
    public Long getCacheTimestamp();

    public void setCacheTimestamp(Long cacheTimestamp);

    public List<IODataIcon> getIcons();

    public void setSchema(IODataSchema odataSchema);

    public void setTitle(String title);

    public void setSummary(String summary);

    public void setAuthorName(String authorName);

    public void setCollectionId(String collectionId);

	public void putMediaSrc(String attributeValue);
}
