package com.selbelia.glcrm.util;

import com.google.gson.Gson;

/**
 * Reads a reply's JSON into a bean; null when the text is not JSON of that shape.
 */
public class SerializeUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Object json, Class<T> type) {
        try {
            return GSON.fromJson(String.valueOf(json), type);
        } catch (RuntimeException e) {
            Logutil.e("fromJson: " + e.getMessage());
            return null;
        }
    }
}
