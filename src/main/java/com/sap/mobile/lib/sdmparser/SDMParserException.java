package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.parser.ParserException;

/**
 * Failure of the SDM parser; the same thing as the request generation's ParserException, with its error
 * codes (254009 ...).
 */
@Deprecated
public class SDMParserException extends ParserException {
	private static final long serialVersionUID = 1L;

	public SDMParserException(int errorCode, String message) {
		super(errorCode, message);
	}

	public SDMParserException(int errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
