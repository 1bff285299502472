/*
 * Checked exception for parser failures that can carry a numeric error code beside the message and
 * cause; the code is set only by the constructors and read through getErrorCode.
 */
package com.sap.mobile.lib.parser;

/**
 * Base Exception class for parser. 
 * @deprecated
 */
@Deprecated
public class ParserException extends Exception {

    private static final long serialVersionUID = 8254299006336080451L;

    /**
     * Stays 0 for every constructor that takes no code, so a 0 result cannot be told apart from an
     * explicit code of 0.
     */
    private int m_iErrorCode = 0;
    
    public ParserException() {
    }
    
    public ParserException(String msg) {
        super(msg);
    }
    
    public ParserException(int iErrorCode, String msg) {
        super(msg);
        this.m_iErrorCode = iErrorCode;
    }
    
    public ParserException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public ParserException(int iErrorCode, String msg, Throwable cause) {
        super(msg, cause);
        this.m_iErrorCode = iErrorCode;
    }
    
	public ParserException(Throwable cause) {
        super(cause);
    }
    
    public int getErrorCode() {
        return this.m_iErrorCode;
    }
    
    private void setErrorCode(int i) {
        this.m_iErrorCode = i;
    }
}
