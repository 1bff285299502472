/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An entity: property and navigation values plus its id, links, etag, media type and entity set.
 */
package com.sap.xscript.data;

public class EntityValue extends ComplexValue {
    private EntitySet entitySet;
    private String entityId;
    private String readLink;
    private String editLink;
    private String entityTag;
    private String mediaType;
    private boolean deleted;

    private EntityValue(EntityType type) {
        super(type);
    }

    public static EntityValue ofType(EntityType type) {
        return new EntityValue(type);
    }

    public EntityType getEntityType() {
        return (EntityType) getComplexType();
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }

    public void setEntitySet(EntitySet entitySet) {
        this.entitySet = entitySet;
    }

    public void setEntity(PropertyInfo property, EntityValue value) {
        values.put(property.getName(), value);
    }

    public void setEntityList(PropertyInfo property, EntityValueList value) {
        values.put(property.getName(), value);
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getReadLink() {
        return readLink;
    }

    public void setReadLink(String readLink) {
        this.readLink = readLink;
    }

    public String getEditLink() {
        return editLink;
    }

    public void setEditLink(String editLink) {
        this.editLink = editLink;
    }

    public String getEntityTag() {
        return entityTag;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
