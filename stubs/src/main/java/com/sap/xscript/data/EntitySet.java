/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An entity set of a container.
 */
package com.sap.xscript.data;

public class EntitySet {
    private final String name;
    private final EntityType entityType;
    private final AnnotationList annotations = new AnnotationList();

    public EntitySet(String name, EntityType entityType) {
        this.name = name;
        this.entityType = entityType;
    }

    public String getName() {
        return name;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
