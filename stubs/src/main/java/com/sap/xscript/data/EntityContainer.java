/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An entity container: entity sets and function imports by name.
 */
package com.sap.xscript.data;

public class EntityContainer {
    private final String name;
    private final NamedMap<EntitySet> entitySets = new NamedMap<>();
    private final NamedMap<DataMethod> dataMethods = new NamedMap<>();
    private final AnnotationList annotations = new AnnotationList();

    public EntityContainer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public NamedMap<EntitySet> getEntitySets() {
        return entitySets;
    }

    public NamedMap<DataMethod> getDataMethods() {
        return dataMethods;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
