package com.selbelia.crm.gorder.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An RFC reply parsed as T. An error reply, or one whose ES_RETURN has TYPE "E" (or carries an
 * errStr), goes to notifyMsg with the server's message instead.
 */
public class ApiRfcResponse<T> extends ApiNewRfcResponse<T> {

    public ApiRfcResponse(Class<T> subClassType) {
        super(subClassType);
    }

    public ApiRfcResponse(Class<T> subClassType, boolean needDialog) {
        super(subClassType, needDialog);
    }

    public ApiRfcResponse() {
        super();
    }

    public ApiRfcResponse(boolean needDialog) {
        super(needDialog);
    }

    @Override
    public void onNext(String s) {
        String error = ApiResponse.errorMessage(s);
        if (error == null) {
            try {
                error = rfcError(JsonParser.parseString(s).getAsJsonObject());
            } catch (Exception e) {
                // not a JSON object: parsed as T below
            }
        }
        if (error != null) {
            notifyMsg(error);
        } else {
            super.onNext(s);
        }
    }

    /** The message of an RFC reply whose ES_RETURN has TYPE "E" or that carries an errStr, or null. */
    static String rfcError(JsonObject o) {
        JsonObject ret = o.has("ES_RETURN") && o.get("ES_RETURN").isJsonObject() ? o.getAsJsonObject("ES_RETURN") : null;
        if (ret != null && ret.has("TYPE") && "E".equals(ret.get("TYPE").getAsString())) {
            return ret.has("MESSAGE") ? ret.get("MESSAGE").getAsString() : "";
        } else if (o.has("errStr") && !o.get("errStr").isJsonNull()) {
            return o.get("errStr").getAsString();
        }
        return null;
    }
}
