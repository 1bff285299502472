/*
 * Models an OData error response as an error code, a message, and the message language taken from
 * xml:lang.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface IODataError extends IParserDocument{

	public static final String ELEMENT_ERROR = "error";

	public static final String ELEMENT_MESSAGE = "message";

	public static final String ATTRIBUTE_LANGUAGE = "xml:lang";

    public static final String ELEMENT_ERRORCODE = "code";

    public String getMessage();

	public String getLang();

    public String getErrorCode();

}
