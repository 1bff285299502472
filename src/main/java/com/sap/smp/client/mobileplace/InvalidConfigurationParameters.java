/*
 * Holds the error details that a JSON reply carries under its "error" object: code, message, lang
 * and logtoken, each read as a string and returned unchanged by the getters. A field stays null
 * when the reply has no such entry or no "error" object at all.
 */
package com.sap.smp.client.mobileplace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InvalidConfigurationParameters implements IInvalidConfigurationParameters {

    private static final String ERROR = "error";

    private static enum JSONKeys {
        code,
        message,
        lang,
        logtoken
    }

    private String code;
    private String message;
    private String lang;
    private String logtoken;

    /**
     * Without an "error" key, every field stays null. Each member name of the error object must
     * match a JSONKeys constant exactly, because valueOf throws IllegalArgumentException for any
     * other name and construction then stops.
     */
    InvalidConfigurationParameters(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ERROR)) {
            final JSONObject error = jsonObject.getJSONObject(ERROR);
            final JSONArray names = error.names();
            // An error object with no members gives null from names(), and the null check treats
            // that as nothing to read.
            for (int i = 0; names != null && i < names.length(); i++) {
                final JSONKeys key = JSONKeys.valueOf(names.getString(i).toString());
                switch (key) {
                case code:
                    code = error.getString(key.toString());
                    break;
                case lang:
                    lang = error.getString(key.toString());
                    break;
                case logtoken:
                    logtoken = error.getString(key.toString());
                    break;
                case message:
                    message = error.getString(key.toString());
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getLang() {
        return lang;
    }

    @Override
    public String getLogtoken() {
        return logtoken;
    }
}
