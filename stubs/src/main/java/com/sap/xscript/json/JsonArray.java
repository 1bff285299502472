/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch.
 * A JSON array.
 */
package com.sap.xscript.json;

import java.util.ArrayList;
import java.util.List;

public class JsonArray extends JsonValue {
    final List<JsonValue> items = new ArrayList<>();

    public JsonValue get(int index) {
        return items.get(index);
    }

    public int length() {
        return items.size();
    }

    public void add(JsonValue value) {
        items.add(value);
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("[");
        for (JsonValue item : items) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(item);
        }
        return json.append(']').toString();
    }
}
