/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch.
 * Reads JSON text into JsonObject / JsonArray / JsonStringValue / JsonLiteral values.
 */
package com.sap.xscript.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sap.xscript.core.DataException;

import java.util.Map;

public final class JsonReader {
    private JsonReader() {
    }

    public static JsonValue read(String text) {
        try {
            return convert(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new DataException("not valid JSON: " + e.getMessage(), e);
        }
    }

    private static JsonValue convert(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                object.set(member.getKey(), convert(member.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(convert(item));
            }
            return array;
        }
        if (element.isJsonNull()) {
            return JsonLiteral.NULL;
        }
        if (element.getAsJsonPrimitive().isString()) {
            return new JsonStringValue(element.getAsString());
        }
        return new JsonLiteral(element.getAsJsonPrimitive().toString());
    }
}
