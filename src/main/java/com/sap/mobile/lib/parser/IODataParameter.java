/*
 * Models one function import parameter by name, type and mode; In and Out are the mode values,
 * given as VALUE_MODE_IN and VALUE_MODE_OUT.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataParameter extends IParserDocument{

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
