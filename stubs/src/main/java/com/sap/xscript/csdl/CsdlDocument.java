/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. A parsed OData metadata document ($metadata); CsdlParser builds it. Types are named by
 * their qualified name (Namespace.Name).
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.DataException;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataSchemaMap;
import com.sap.xscript.data.EntityContainer;
import com.sap.xscript.data.EntityContainerMap;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.NamedMap;
import com.sap.xscript.data.StringMap;

public class CsdlDocument {
    int versionCode;
    final DataSchemaMap dataSchemas = new DataSchemaMap();
    final NamedMap<EntityType> entityTypes = new NamedMap<>();
    final NamedMap<ComplexType> complexTypes = new NamedMap<>();
    final EntityContainerMap entityContainers = new EntityContainerMap();
    final StringMap xmlNamespaces = new StringMap();

    /** The OData version times 100: 200 for an OData V2 service, 400 for V4. */
    public int getVersionCode() {
        return versionCode;
    }

    public DataSchemaMap getDataSchemas() {
        return dataSchemas;
    }

    public NamedMap<EntityType> getEntityTypes() {
        return entityTypes;
    }

    public NamedMap<ComplexType> getComplexTypes() {
        return complexTypes;
    }

    public EntityContainerMap getEntityContainers() {
        return entityContainers;
    }

    /** Alias (or namespace) to namespace, for every schema. */
    public StringMap getXmlNamespaces() {
        return xmlNamespaces;
    }

    /** All entity sets of all containers, by set name. */
    public NamedMap<EntitySet> getEntitySets() {
        NamedMap<EntitySet> sets = new NamedMap<>();
        for (EntityContainer container : entityContainers.map.values()) {
            sets.map.putAll(container.getEntitySets().map);
        }
        return sets;
    }

    public EntityType getEntityType(String name) {
        EntityType type = entityTypes.get(qualified(name));
        if (type == null) {
            throw new DataException("unknown entity type " + name);
        }
        return type;
    }

    public ComplexType getComplexType(String name) {
        ComplexType type = complexTypes.get(qualified(name));
        if (type == null) {
            throw new DataException("unknown complex type " + name);
        }
        return type;
    }

    public EntitySet getEntitySet(String name) {
        String simple = name.substring(name.lastIndexOf('.') + 1);
        EntitySet set = getEntitySets().get(simple);
        if (set == null) {
            throw new DataException("unknown entity set " + name);
        }
        return set;
    }

    public DataMethod getDataMethod(String name) {
        String simple = name.substring(name.lastIndexOf('.') + 1);
        for (EntityContainer container : entityContainers.map.values()) {
            DataMethod method = container.getDataMethods().get(simple);
            if (method != null) {
                return method;
            }
        }
        throw new DataException("unknown function " + name);
    }

    /** A name with its alias prefix replaced by the namespace it stands for. */
    String qualified(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) {
            return name;
        }
        String namespace = xmlNamespaces.get(name.substring(0, dot));
        return namespace == null ? name : namespace + name.substring(dot);
    }
}
