package com.selbelia.crm.gorder.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parses the whole body as T, like ApiNewRfcResponse, except that the error reply TokenInterceptor
 * builds ({"result":"-1","message":...}) goes to notifyFail with its message.
 */
public class ApiResponse<T> extends ApiNewRfcResponse<T> {

    public ApiResponse(Class<T> subClassType) {
        super(subClassType);
    }

    public ApiResponse(Class<T> subClassType, boolean needDialog) {
        super(subClassType, needDialog);
    }

    public ApiResponse() {
        super();
    }

    public ApiResponse(boolean needDialog) {
        super(needDialog);
    }

    @Override
    public void onNext(String s) {
        String error = errorMessage(s);
        if (error != null) {
            notifyFail(new Throwable(error));
        } else {
            super.onNext(s);
        }
    }

    /** The message of an error reply, or null. */
    static String errorMessage(String s) {
        try {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            if (o.has("result") && "-1".equals(o.get("result").getAsString()) && o.has("message")) {
                return o.get("message").getAsString();
            }
        } catch (Exception e) {
            // not a JSON object: not an error reply
        }
        return null;
    }
}
