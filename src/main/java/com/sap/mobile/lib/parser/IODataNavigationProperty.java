/*
 * Models an OData navigation property by its name, the association named in its Relationship
 * attribute, and the FromRole and ToRole ends it connects.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataNavigationProperty extends IParserDocument{

	public static final String ELEMENT_NAVIGATIONPROPERTY = "NavigationProperty";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_RELATIONSHIP = "Relationship";

	public static final String ATTRIBUTE_FROMROLE = "FromRole";

    public static final String ATTRIBUTE_TOROLE = "ToRole";

    String getName();

	String getRelationship();

	String getFromRole();

	String getToRole();

}
