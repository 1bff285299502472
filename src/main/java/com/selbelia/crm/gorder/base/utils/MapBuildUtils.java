/*
 * Accumulates key/value pairs in one HashMap through chained calls. It renders them as the live
 * map, as Gson JSON, as a query-style string, or as a single-quoted JSON-like string. Each
 * getInstance call makes a fresh builder.
 */
package com.selbelia.crm.gorder.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * http的参数拼接，帮助类
 */
public class MapBuildUtils {

    /**
     * build() hands out this same map, so later puts are visible to anyone already holding it.
     */
    private HashMap<String, Object> data = new HashMap<String, Object>();

    public static MapBuildUtils getInstance() {
        return new MapBuildUtils();
    }

    private MapBuildUtils() {
    }

    public MapBuildUtils nullNotPut(String key, Object value) {
        // The second test is only reached for null, where instanceof is false, so only null values
        // are skipped and empty strings are stored.
        if (value != null || (value instanceof String && TextUtils.isEmpty((String) value))) {
            data.put(key, value);
        }
        return this;
    }

    public MapBuildUtils put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public MapBuildUtils putAll(Map<String, Object> map) {
        data.putAll(map);
        return this;
    }

    public Map<String, Object> build() {
        return data;
    }

    public String toJson() {
        com.google.gson.Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * Joins pairs as key=value with '&' in HashMap iteration order, without URL encoding; a=1 and
     * b=x give "a=1&b=x" in some order. An empty map gives "", and a HashMap value throws.
     */
    public String buildGetParam() throws Exception {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, Object>> entrySet = data.entrySet();
        for (Entry<String, Object> objectEntry : entrySet) {
            sb.append(objectEntry.getKey()).append("=");
            // 嵌套的HashMap不能拼接为get参数
            if (objectEntry.getValue() instanceof HashMap) {
                throw new Exception("can't have HashMap");
            }
            sb.append(objectEntry.getValue());
            sb.append("&");
        }
        int end = sb.lastIndexOf("&");
        if (end < 0) {
            return "";
        }
        return sb.substring(0, end);
    }

    private boolean needSymbol(Object object) {
        return object instanceof String;
    }

    public String hashMapToJson(HashMap<String, Object> stringObjectHashMap) {
        Set<Entry<String, Object>> sets = stringObjectHashMap.entrySet();
        // Keys and values get single quotes, and a nested map's rendering is wrapped in quotes
        // too; {k=1} gives {'k':'1'}, and an empty map gives {}.
        String json = "{";
        for (Entry<String, Object> entry : sets) {
            json += "'" + entry.getKey() + "':";
            if (entry.getValue() instanceof HashMap) {
                json += ("'" + hashMapToJson((HashMap<String, Object>) entry.getValue())) + "',";
                continue;
            }
            json += "'" + entry.getValue() + "',";
        }
        int end = json.lastIndexOf(",");
        if (end >= 0) {
            json = json.substring(0, end);
        }
        json += "}";
        return json;
    }
}
