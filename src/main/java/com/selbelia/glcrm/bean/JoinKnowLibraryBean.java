package com.selbelia.glcrm.bean;

/**
 * Reply to submitting a consultation to the knowledge base: code (0 = ok) and msg.
 */
public class JoinKnowLibraryBean extends BaseBean {
    public int code;
    public String msg;
}
