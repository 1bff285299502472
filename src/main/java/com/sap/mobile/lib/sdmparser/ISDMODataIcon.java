package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataIcon}.
 */
@Deprecated
public interface ISDMODataIcon extends ISDMParserDocument{

    public static final String ATTRIBUTE_WIDTH = "width";

	public static final String ATTRIBUTE_HEIGHT = "height";

	public static final String ELEMENT_ICON = "icon";

	int getHeight();

	int getWidth();

	String getUrl();

}
