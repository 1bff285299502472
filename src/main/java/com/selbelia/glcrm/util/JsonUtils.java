package com.selbelia.glcrm.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static List<String> fromJson(String json) {
        return GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
