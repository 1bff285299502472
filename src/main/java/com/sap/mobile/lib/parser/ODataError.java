/*
 * Holds an OData error in one of two forms: as a parsed XML error element read through getValue
 * and getAttribute, or, when built from JSON, as message, code and language fields filled through
 * the protected setters. isJson decides which source each getter uses.
 */
package com.sap.mobile.lib.parser;

import com.google.gson.JsonObject;

@Deprecated
public class ODataError extends ParserDocument implements IODataError {

	private static final long serialVersionUID = -8723858353107411388L;
	private String message = null;
	private String code = null;
	private String lang = null;
	public ODataError() {
        super("error");
    }
	public ODataError(JsonObject json) {
		// The fields stay null until setMessage, setCode and setLang are called.
		super("error", true);
        super.setElementName("error");
	}

    public ODataError(ParserDocument src) {
        super(src);
    }

    protected ODataError(int[] startPosArray, String[] content) {
        super(startPosArray, content);
    }

    @Override
    public String getMessage() {
    	if(!isJson) return getValue("message");
    	else return message;
    }

    @Override
    public String getLang() {
    	// In XML the language comes from the xml:lang attribute of the message element.
    	if(!isJson) return getAttribute("message", "xml:lang");
    	else return lang;
    }

    @Override
    public String getErrorCode() {
    	if(!isJson) return getValue("code");
    	else return code;
    }
    
	protected void setMessage(String message) {
		this.message = message;
	}

	protected void setCode(String code) {
		this.code = code;
	}

	protected void setLang(String lang) {
		this.lang = lang;
	}
}
