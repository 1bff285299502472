package com.selbelia.glcrm.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static List<String> fromJson(String json) {
        return GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /** A reply field as a number: 0 when it is missing, empty or no number. */
    public static double getDBK(JsonObject json, String key) {
        String text = getSBK(json, key).trim();
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A reply field as text: "" when it is missing or null. */
    public static String getSBK(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
