package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataParameter}.
 */
@Deprecated
public interface ISDMODataParameter extends ISDMParserDocument{

	public static final String ELEMENT_PARAMETER = "Parameter";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_TYPE = "Type";

	public static final String ATTRIBUTE_MODE = "Mode";

	public static final String VALUE_MODE_IN = "In";

    public static final String VALUE_MODE_OUT = "Out";

    String getName();

	String getType();

	String getMode();

}
