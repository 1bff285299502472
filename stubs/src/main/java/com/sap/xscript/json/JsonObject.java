/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch.
 * A JSON object; toString gives its JSON text.
 */
package com.sap.xscript.json;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObject extends JsonValue {
    final Map<String, JsonValue> members = new LinkedHashMap<>();

    public JsonValue get(String name) {
        return members.get(name);
    }

    public JsonObject getObject(String name) {
        JsonValue value = members.get(name);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    public JsonArray getArray(String name) {
        JsonValue value = members.get(name);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    public String getString(String name) {
        JsonValue value = members.get(name);
        return value instanceof JsonStringValue ? ((JsonStringValue) value).getValue() : null;
    }

    public void set(String name, JsonValue value) {
        members.put(name, value);
    }

    public void setArray(String name, JsonArray value) {
        members.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, JsonValue> member : members.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(JsonStringValue.quote(member.getKey())).append(':').append(member.getValue());
        }
        return json.append('}').toString();
    }
}
