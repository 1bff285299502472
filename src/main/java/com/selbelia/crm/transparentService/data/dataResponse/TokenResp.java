/*
 * Adds token-success and password-reset checks to the base reply, both requiring rsCode 200.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import android.text.TextUtils;

public class TokenResp extends RequestRFCBaseResp {
    //密码修改初始提示码
    private static final int INIT_PASSWORD = 0;
    private static final int REQUEST_OK = 200;


    private int errCode = -1;

    public boolean isGetTokenSuccess() {
        // Reads rsCode directly, not getReturnCode, so a 200 only in code does not count, and
        // rsMsg must also be non-empty.
        return rsCode == REQUEST_OK && !TextUtils.isEmpty(rsMsg);
    }

    public boolean needResetPwd() {
        return errCode == INIT_PASSWORD && rsCode == REQUEST_OK;
    }

    @Override
    public String toString() {
        return "rsMsg" + rsMsg + ",rsCode" + rsCode;
    }
}
