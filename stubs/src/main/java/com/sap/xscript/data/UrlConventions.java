/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * OData URL conventions.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.DataException;

public final class UrlConventions {
    private UrlConventions() {
    }

    /** The canonical path of an entity: EntitySet(key) or EntitySet(K1=key1,K2=key2). */
    public static String formatCanonical(EntityValue entity, DataContext context) {
        EntitySet set = entity.getEntitySet() != null ? entity.getEntitySet() : context.getEntitySetScope();
        if (set == null) {
            throw new DataException("the entity set of " + entity.getEntityType().getName() + " is unknown");
        }
        PropertyInfoList keys = entity.getEntityType().getKeyProperties();
        StringBuilder path = new StringBuilder(set.getName()).append('(');
        for (int i = 0; i < keys.length(); i++) {
            DataValue value = entity.getValue(keys.get(i));
            if (value == null) {
                throw new DataException("key property " + keys.get(i).getName() + " has no value");
            }
            if (keys.length() > 1) {
                path.append(i > 0 ? "," : "").append(keys.get(i).getName()).append('=');
            }
            path.append(ValueFormat.literal(value));
        }
        return path.append(')').toString();
    }
}
