package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataEntitySet}.
 */
@Deprecated
public interface ISDMODataEntitySet extends ISDMParserDocument {

	public static final String ATTRIBUTE_UPDATABLE = "updatable";

	public static final String ATTRIBUTE_DELETABLE = "deletable";

	public static final String ATTRIBUTE_CREATABLE = "creatable";

	public static final String ATTRIBUTE_SEARCHABLE = "searchable";

	public static final String ELEMENT_ENTITYSET = "EntitySet";

	public static final String ATTRIBUTE_NAME = "Name";

	String getName();

	boolean isUpdatable();

	boolean isDeletable();

	boolean isCreatable();

	boolean isSearchable();

	boolean isSearchable(String attributeName);

}
