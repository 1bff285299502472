package com.selbelia.crm.clue;

/**
 * <p>Title:ClueConstants</p>
 * <p>Description: 线索状态常量</p>
 */
public class ClueConstants {
    /**
     * These are raw status codes, not display text.
     */
    public static final String CLUE_STATUS_ACTIV = "ACTI";  //开放

    public static final String CLUE_STATUS_COMPL = "WINN";  //完结

}
