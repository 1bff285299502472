package com.selbelia.crm.gorder.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An RFC reply handed on as a JsonObject. An error reply, or one whose ES_RETURN has TYPE "E", goes
 * to notifyFailData with the server's message, as does a failed request.
 */
public abstract class ApiResponseJsonObject extends ApiResponse<String> {

    public ApiResponseJsonObject() {
        super(String.class);
    }

    @Override
    protected void notifySuccess(String s) {
        JsonObject data;
        try {
            data = JsonParser.parseString(s).getAsJsonObject();
        } catch (Exception e) {
            notifyFailData(e.getMessage());
            return;
        }
        String error = ApiRfcResponse.rfcError(data);
        if (error != null) {
            notifyFailData(error);
        } else {
            notifySuccessData(data);
        }
    }

    @Override
    protected void notifyFail(Throwable e) {
        notifyFailData(e.getMessage());
    }

    protected abstract void notifySuccessData(JsonObject data);

    protected abstract void notifyFailData(String errMsg);
}
