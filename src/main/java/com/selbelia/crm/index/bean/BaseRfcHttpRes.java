package com.selbelia.crm.index.bean;

/**
 * The envelope of the gateway's REST replies: code 200 on success, else errStr says why.
 */
public class BaseRfcHttpRes {
    private int code;
    private String errStr;

    public boolean isRequestSuccess() {
        return code == 200;
    }

    public String getErrStr() {
        return errStr;
    }
}
