/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * What a payload reader or writer needs to know: model lookups (overridden by the caller's context),
 * deferred values, the OData version and the entity set a document belongs to.
 */
package com.sap.xscript.data;

public class DataContext {
    private int versionCode;
    private EntitySet entitySet;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Scopes this context to the entity set a document's entities belong to. */
    public DataContext forEntity(EntitySet entitySet) {
        this.entitySet = entitySet;
        return this;
    }

    public EntitySet getEntitySetScope() {
        return entitySet;
    }

    public DeferredValue getDeferred(DataType dataType, EntitySet entitySet, String location) {
        return null;
    }

    public Object getDocument(DataType dataType, String location) {
        return null;
    }

    public ComplexType getComplexType(String name) {
        return null;
    }

    public EntityType getEntityType(String name) {
        return null;
    }

    public EntitySet getEntitySet(String name) {
        return null;
    }
}
