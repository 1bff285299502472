/*
 * Base reply that merges two code fields into one return code and two message fields into one
 * error text. It then checks that code against the token-expired and auth-failed values. Only
 * ES_RETURN has an annotation; the other fields map by their own names.
 */
package com.selbelia.crm.transparentService.data.dataResponse;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RequestRFCBaseResp {

    protected static final int TOKEN_EXPIRED = 401;
    protected static final int AUTH_FAILED = 402;
    /**
     * 处理结果
     */
    protected int rsCode = -1;
    protected int code = -1;
    //   rfc返回消息
    protected String errStr;
    protected String rsMsg;
    @SerializedName(value = "ES_RETURN")
    protected RFCStatusResp rfcResponse;

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public int getReturnCode() {
        // rsCode 200 gives 200; an rsCode of -1 or 0 falls back to code, so code 401 gives 401 and
        // isTokenValid false; with neither key the result is -1.
        return rsCode <= 0 ? code : rsCode;
    }

    public void setRsCode(int rsCode) {
        this.rsCode = rsCode;
    }

    public String getRsMsg() {
        return rsMsg;
    }

    public void setRsMsg(String rsMsg) {
        this.rsMsg = rsMsg;
    }

    public String getErrorStr() {
        // Uses rsMsg unless it is null or empty, otherwise errStr.
        return !TextUtils.isEmpty(rsMsg) ? rsMsg : errStr;
    }

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public void setRfcResponse(RFCStatusResp rfcResponse) {
        this.rfcResponse = rfcResponse;
    }

    public boolean isTokenValid() {
        return getReturnCode() != TOKEN_EXPIRED;
    }

    public boolean hasAuthorFailed() {
        return getReturnCode() == AUTH_FAILED;
    }
}
