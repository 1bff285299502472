/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * One property of a structured type: name, type, facets, key / navigation flags. A navigation property
 * also knows the entity set its targets belong to.
 */
package com.sap.xscript.data;

public class PropertyInfo {
    private final String name;
    private final DataType type;
    private final boolean key;
    private final boolean navigation;
    private final TypeFacets typeFacets;
    private final String targetSetName;
    private final AnnotationList annotations = new AnnotationList();

    public PropertyInfo(String name, DataType type, boolean key, TypeFacets typeFacets) {
        this(name, type, key, false, typeFacets, null);
    }

    public PropertyInfo(String name, DataType type, boolean key, boolean navigation, TypeFacets typeFacets, String targetSetName) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.navigation = navigation;
        this.typeFacets = typeFacets;
        this.targetSetName = targetSetName;
    }

    public String getName() {
        return name;
    }

    public DataType getType() {
        return type;
    }

    public DataType getDataType() {
        return type;
    }

    public TypeFacets getTypeFacets() {
        return typeFacets;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isNullable() {
        return typeFacets == null || typeFacets.isNullable == null || typeFacets.isNullable;
    }

    public boolean getReadOnly() {
        return false;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public String getTargetSetName() {
        return targetSetName;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
