/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A list of entities (a feed) with its read, next and delta links.
 */
package com.sap.xscript.data;

import java.util.ArrayList;
import java.util.List;

public class EntityValueList extends DataValue {
    private final List<EntityValue> items = new ArrayList<>();
    private DataType type;
    private String readLink;
    private String nextLink;
    private String deltaLink;

    public EntityValueList() {
    }

    public int length() {
        return items.size();
    }

    public EntityValue get(int index) {
        return items.get(index);
    }

    public void add(EntityValue entity) {
        items.add(entity);
    }

    /** This list, typed as the given list type. */
    public EntityValueList withType(DataType listType) {
        this.type = listType;
        return this;
    }

    @Override
    public DataType getDataType() {
        return type;
    }

    public String getReadLink() {
        return readLink;
    }

    public void setReadLink(String readLink) {
        this.readLink = readLink;
    }

    public String getNextLink() {
        return nextLink;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public String getDeltaLink() {
        return deltaLink;
    }

    public void setDeltaLink(String deltaLink) {
        this.deltaLink = deltaLink;
    }
}
