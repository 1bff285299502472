package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataNavigationProperty}.
 */
@Deprecated
public interface ISDMODataNavigationProperty extends ISDMParserDocument{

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
