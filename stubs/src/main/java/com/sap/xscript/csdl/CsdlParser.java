/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Parses an OData CSDL metadata document (OData V2 edmx with associations, or V4 with
 * navigation property types): schemas, entity and complex types with their properties, keys and
 * facets, navigation properties with their target entity sets, containers with entity sets and
 * function imports. Annotations are not read.
 */
package com.sap.xscript.csdl;

import com.sap.xscript.core.DataException;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.DataMethod;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.EntityContainer;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.Parameter;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.TypeFacets;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CsdlParser {
    private static final String METADATA_NS = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";

    /** Parses the metadata text; url is where it came from (only for messages). */
    public CsdlDocument parse(String text, String url) {
        XmlElement root = XmlDocument.parse(text).getRootElement();
        if (!"Edmx".equals(root.getLocalName())) {
            throw new DataException("not an OData metadata document: " + url);
        }
        CsdlDocument csdl = new CsdlDocument();
        List<XmlElement> schemas = new ArrayList<>();
        for (XmlElement services : children(root, "DataServices")) {
            String version = services.getAttribute(METADATA_NS, "DataServiceVersion");
            if (version == null) {
                version = root.getAttribute("Version");
            }
            csdl.versionCode = version == null ? 100 : (int) Math.round(Double.parseDouble(version) * 100);
            schemas.addAll(children(services, "Schema"));
        }
        for (XmlElement schema : schemas) {
            String namespace = schema.getAttribute("Namespace");
            String alias = schema.getAttribute("Alias");
            csdl.dataSchemas.set(namespace, alias == null ? namespace : alias);
            csdl.xmlNamespaces.set(namespace, namespace);
            if (alias != null) {
                csdl.xmlNamespaces.set(alias, namespace);
            }
        }
        // types first, so that properties can refer to types declared later
        for (XmlElement schema : schemas) {
            String namespace = schema.getAttribute("Namespace");
            for (XmlElement e : children(schema, "EntityType")) {
                csdl.entityTypes.set(namespace + "." + e.getAttribute("Name"),
                        new EntityType(namespace + "." + e.getAttribute("Name"), "true".equals(e.getAttribute(METADATA_NS, "HasStream"))
                                || "true".equals(e.getAttribute("HasStream"))));
            }
            for (XmlElement e : children(schema, "ComplexType")) {
                csdl.complexTypes.set(namespace + "." + e.getAttribute("Name"), new ComplexType(namespace + "." + e.getAttribute("Name")));
            }
        }
        Map<String, String[]> associationEnds = new HashMap<>();
        Map<String, String> associationSets = new HashMap<>();
        for (XmlElement schema : schemas) {
            String namespace = schema.getAttribute("Namespace");
            for (XmlElement association : children(schema, "Association")) {
                for (XmlElement end : children(association, "End")) {
                    associationEnds.put(namespace + "." + association.getAttribute("Name") + "/" + end.getAttribute("Role"),
                            new String[]{end.getAttribute("Type"), end.getAttribute("Multiplicity")});
                }
            }
            for (XmlElement container : children(schema, "EntityContainer")) {
                for (XmlElement set : children(container, "AssociationSet")) {
                    for (XmlElement end : children(set, "End")) {
                        associationSets.put(csdl.qualified(set.getAttribute("Association")) + "/" + end.getAttribute("Role"),
                                end.getAttribute("EntitySet"));
                    }
                }
            }
        }
        Map<String, String> bindings = new HashMap<>();
        for (XmlElement schema : schemas) {
            for (XmlElement container : children(schema, "EntityContainer")) {
                for (XmlElement set : children(container, "EntitySet")) {
                    for (XmlElement binding : children(set, "NavigationPropertyBinding")) {
                        bindings.put(csdl.qualified(set.getAttribute("EntityType")) + "/" + binding.getAttribute("Path"),
                                binding.getAttribute("Target"));
                    }
                }
            }
        }
        for (XmlElement schema : schemas) {
            String namespace = schema.getAttribute("Namespace");
            for (XmlElement e : children(schema, "EntityType")) {
                EntityType type = csdl.entityTypes.get(namespace + "." + e.getAttribute("Name"));
                Set<String> keys = new HashSet<>();
                for (XmlElement key : children(e, "Key")) {
                    for (XmlElement ref : children(key, "PropertyRef")) {
                        keys.add(ref.getAttribute("Name"));
                    }
                }
                PropertyInfoList properties = properties(csdl, e, keys);
                for (XmlElement nav : children(e, "NavigationProperty")) {
                    DataType target;
                    String targetSet;
                    if (nav.getAttribute("Relationship") != null) {
                        String association = csdl.qualified(nav.getAttribute("Relationship"));
                        String[] end = associationEnds.get(association + "/" + nav.getAttribute("ToRole"));
                        if (end == null) {
                            throw new DataException("unknown association end " + association + "/" + nav.getAttribute("ToRole"));
                        }
                        target = csdl.getEntityType(end[0]);
                        if ("*".equals(end[1])) {
                            target = DataType.listOf(target);
                        }
                        targetSet = associationSets.get(association + "/" + nav.getAttribute("ToRole"));
                    } else {
                        target = type(csdl, nav.getAttribute("Type"));
                        targetSet = bindings.get(type.getName() + "/" + nav.getAttribute("Name"));
                    }
                    properties.add(new PropertyInfo(nav.getAttribute("Name"), target, false, true, null, targetSet));
                }
                type.setPropertyList(properties);
            }
            for (XmlElement e : children(schema, "ComplexType")) {
                csdl.complexTypes.get(namespace + "." + e.getAttribute("Name")).setPropertyList(properties(csdl, e, new HashSet<>()));
            }
        }
        for (XmlElement schema : schemas) {
            for (XmlElement c : children(schema, "EntityContainer")) {
                EntityContainer container = new EntityContainer(c.getAttribute("Name"));
                for (XmlElement set : children(c, "EntitySet")) {
                    container.getEntitySets().set(set.getAttribute("Name"),
                            new EntitySet(set.getAttribute("Name"), csdl.getEntityType(set.getAttribute("EntityType"))));
                }
                csdl.entityContainers.set(container.getName(), container);
                for (XmlElement f : children(c, "FunctionImport")) {
                    String returnType = f.getAttribute("ReturnType");
                    String setName = f.getAttribute("EntitySet");
                    String method = f.getAttribute(METADATA_NS, "HttpMethod");
                    DataMethod function = new DataMethod(f.getAttribute("Name"), returnType == null ? null : type(csdl, returnType),
                            setName == null ? null : container.getEntitySets().get(setName), method == null ? "GET" : method);
                    for (XmlElement p : children(f, "Parameter")) {
                        DataType type = type(csdl, p.getAttribute("Type"));
                        String mode = p.getAttribute("Mode");
                        function.getParameters().add(new Parameter(p.getAttribute("Name"), type,
                                "Out".equals(mode) ? 2 : "InOut".equals(mode) ? 3 : 1, TypeFacets.of(type, p::getAttribute)));
                    }
                    container.getDataMethods().set(function.getName(), function);
                }
            }
        }
        return csdl;
    }

    private static PropertyInfoList properties(CsdlDocument csdl, XmlElement structure, Set<String> keys) {
        PropertyInfoList list = new PropertyInfoList();
        for (XmlElement p : children(structure, "Property")) {
            DataType type = type(csdl, p.getAttribute("Type"));
            list.add(new PropertyInfo(p.getAttribute("Name"), type, keys.contains(p.getAttribute("Name")), TypeFacets.of(type, p::getAttribute)));
        }
        return list;
    }

    private static DataType type(CsdlDocument csdl, String name) {
        if (name.startsWith("Collection(")) {
            return DataType.listOf(type(csdl, name.substring(11, name.length() - 1)));
        }
        if (name.startsWith("Edm.")) {
            return DataType.primitive(name);
        }
        String qualified = csdl.qualified(name);
        if (csdl.entityTypes.get(qualified) != null) {
            return csdl.entityTypes.get(qualified);
        }
        return csdl.getComplexType(qualified);
    }

    private static List<XmlElement> children(XmlElement parent, String localName) {
        List<XmlElement> found = new ArrayList<>();
        for (XmlElement child : parent.getChildElements()) {
            if (localName.equals(child.getLocalName())) {
                found.add(child);
            }
        }
        return found;
    }
}
