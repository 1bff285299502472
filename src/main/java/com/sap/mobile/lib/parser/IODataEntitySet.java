/*
 * Models an OData entity set as a name plus updatable, deletable, creatable and searchable flags.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataEntitySet extends IParserDocument {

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

	/**
	 * This overload takes an attribute name, so searchability can be asked about one attribute
	 * instead of the whole set.
	 */
	boolean isSearchable(String attributeName);

}
