/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * Named items in document order; the map field is public as the callers read it directly.
 */
package com.sap.xscript.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class NamedMap<T> {
    public final Map<String, T> map = new LinkedHashMap<>();

    public int count() {
        return map.size();
    }

    public T get(String name) {
        return map.get(name);
    }

    public void set(String name, T value) {
        map.put(name, value);
    }

    public StringList keys() {
        StringList keys = new StringList();
        for (String key : map.keySet()) {
            keys.add(key);
        }
        return keys;
    }
}
