package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ES_RETURN of an RFC reply: TYPE S (success), E (error) or W (warning) and its message.
 */
public class RFCStatusResp implements Serializable {
    @SerializedName("TYPE")
    private String type;
    @SerializedName("MESSAGE")
    private String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
