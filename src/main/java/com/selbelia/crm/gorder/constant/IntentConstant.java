/*
 * Shared request codes, item type values and string keys for the order screens; the class only
 * holds constants.
 */
package com.selbelia.crm.gorder.constant;

public class IntentConstant {

    public static final int LOOK    = 0B1101111;

    public static final int MODIFY  = 0B11011110;

    public static final int REQUEST_CANCEL = 0B010001010111;

    public static final int SUPPORT = 0B1;

    public static final int REQUEST_CODE_ASK_CALL_PHONE = 2;

    public static final int RECORD  = 0B10;

    public static final int ASSIST  = 0B11;

    public static final int NAV2  = 0B100;

    public static final int OTHER = 0B101;

    public static final int ALL = 0B000;

    public static final int REQUEST_SELECT_DEVICE_CALLBACK = 0B100010101110;

    public static final int REQUEST_CHANGE_ADDRESS = 0B110100000101;

    public static final int REQUEST_DATA_CALLBACK = 0B1000101011100;

    /**
     * The string constants are key names, each spelled the same as its constant's name.
     */
    public static final String LIST  = "LIST";

    public static final String TYPE  = "TYPE";

    public static final String DEVICE_ID  = "DEVICE_ID";

    public static final String INDEX = "INDEX";

    public static final String POSITION = "POSITION";

    public static final String DATA  = "DATA";

    public static final int ENGINEER_REASSIGN = 0B1100101;
}
