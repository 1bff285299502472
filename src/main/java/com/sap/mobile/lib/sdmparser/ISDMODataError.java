package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataError}.
 */
@Deprecated
public interface ISDMODataError extends ISDMParserDocument{

	public static final String ELEMENT_ERROR = "error";

	public static final String ELEMENT_MESSAGE = "message";

	public static final String ATTRIBUTE_LANGUAGE = "xml:lang";

    public static final String ELEMENT_ERRORCODE = "code";

    public String getMessage();

	public String getLang();

    public String getErrorCode();

}
