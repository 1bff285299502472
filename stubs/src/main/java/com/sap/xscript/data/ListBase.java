/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An indexed list of items.
 */
package com.sap.xscript.data;

import java.util.ArrayList;
import java.util.List;

public class ListBase<T> {
    final List<T> items = new ArrayList<>();

    public int length() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void add(T item) {
        items.add(item);
    }
}
