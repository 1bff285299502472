/*
 * Describes an icon by its URL and by its width and height attributes, read as integers.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataIcon extends IParserDocument{

    public static final String ATTRIBUTE_WIDTH = "width";

	public static final String ATTRIBUTE_HEIGHT = "height";

	public static final String ELEMENT_ICON = "icon";

	int getHeight();

	int getWidth();

	String getUrl();

}
