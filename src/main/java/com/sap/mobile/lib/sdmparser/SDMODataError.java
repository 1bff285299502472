/*
 * Wraps a parsed OData error element and reads the error code and message text from its code and
 * message children.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * An OData error.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataError extends SDMParserDocument implements ISDMODataError 
{
	private static final long serialVersionUID = -8723858353107411388L;

	public SDMODataError() {
		super("error");
	}

    protected SDMODataError(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataError(final SDMParserDocument sourceDoc) {
    	super(sourceDoc);
    }

    @Override
	public String getMessage() {
    	return getValue("message");
    }

    @Override
    public String getLang() {
    	// The language is the xml:lang attribute on the message child, not on the error element
    	// itself.
    	return getAttribute("message", "xml:lang");
    }

    @Override
    public String getErrorCode() {
    	return getValue("code");
    }
}
