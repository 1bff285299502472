/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * An entity type: a structured type with keys, navigation properties and possibly media.
 */
package com.sap.xscript.data;

public class EntityType extends ComplexType {
    private PropertyInfoList streamProperties = new PropertyInfoList();
    private boolean media;
    private final AnnotationList annotations = new AnnotationList();

    public EntityType() {
        this(null, false);
    }

    public EntityType(String name, boolean media) {
        super(ENTITY, name);
        this.media = media;
    }

    public boolean isMedia() {
        return media;
    }

    public void setStreamProperties(PropertyInfoList streamProperties) {
        this.streamProperties = streamProperties;
    }

    public PropertyInfoList getKeyProperties() {
        PropertyInfoList keys = new PropertyInfoList();
        PropertyInfoList all = getPropertyList();
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i).isKey()) {
                keys.add(all.get(i));
            }
        }
        return keys;
    }

    public PropertyInfoList getNavigationProperties() {
        PropertyInfoList list = new PropertyInfoList();
        PropertyInfoList all = getPropertyList();
        for (int i = 0; i < all.length(); i++) {
            if (all.get(i).isNavigation()) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    public AnnotationList getAnnotationList() {
        return annotations;
    }
}
