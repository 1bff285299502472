/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. The base of the JSON values, and the reader/writer of OData JSON payloads: OData V2
 * ({"d": ...}, __metadata, __deferred, /Date(ms)/) when the context's version code is 300 or less,
 * OData V4 (value arrays, @odata annotations, ISO dates) otherwise.
 */
package com.sap.xscript.json;

import com.sap.xscript.core.DataException;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.ComplexValue;
import com.sap.xscript.data.ComplexValueList;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.ErrorResponse;
import com.sap.xscript.data.LocalDateTime;
import com.sap.xscript.data.ObjectList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.data.PropertyInfoList;
import com.sap.xscript.data.ScalarValue;
import com.sap.xscript.data.ValueFormat;

public abstract class JsonValue {

    private static boolean v2(DataContext context) {
        return context.getVersionCode() <= 300;
    }

    /** Reads a response document: an entity or (for a list type) a feed. */
    public static Object parseDocument(JsonObject root, DataType type, DataContext context) {
        JsonValue body = v2(context) && root.get("d") != null ? root.get("d") : root;
        if (type.isList()) {
            return list(body, type, context.getEntitySetScope(), context);
        }
        return entity(object(body), (EntityType) type, context.getEntitySetScope(), context);
    }

    public static EntityValue getEntity(JsonObject entry, EntityType type, DataContext context) {
        return entity(entry, type, context.getEntitySetScope(), context);
    }

    public static DataValue getValue(JsonStringValue value, DataType type, DataContext context) {
        return value == null ? null : value(value, type, context);
    }

    public static DeferredValue parseLink(JsonObject root, EntityType type, DataContext context) {
        JsonObject link = v2(context) && root.getObject("d") != null ? root.getObject("d") : root;
        String uri = link.getString(v2(context) ? "uri" : "@odata.id");
        if (uri == null) {
            throw new DataException("not a link document: " + root);
        }
        return context.getDeferred(type, null, uri);
    }

    public static ObjectList parseLinks(JsonObject root, EntityType type, DataContext context) {
        JsonValue body = v2(context) && root.get("d") != null ? root.get("d") : root.get("value");
        JsonArray links = body instanceof JsonObject ? ((JsonObject) body).getArray("results") : (JsonArray) body;
        if (links == null) {
            throw new DataException("not a links document: " + root);
        }
        ObjectList list = new ObjectList();
        for (int i = 0; i < links.length(); i++) {
            list.add(parseLink(object(links.get(i)), type, context));
        }
        return list;
    }

    public static ErrorResponse errorResponse(JsonObject root, DataContext context) {
        JsonObject error = root.getObject("error");
        if (error == null) {
            throw new DataException("not an OData error: " + root);
        }
        JsonValue message = error.get("message");
        String text = message instanceof JsonObject ? ((JsonObject) message).getString("value")
                : message instanceof JsonStringValue ? ((JsonStringValue) message).getValue() : null;
        return new ErrorResponse(error.getString("code"), text);
    }

    /** Writes an entity (for create and update requests). */
    public static JsonObject fromEntity(EntityValue entity, DataContext context) {
        JsonObject json = new JsonObject();
        if (v2(context)) {
            JsonObject metadata = new JsonObject();
            metadata.set("type", new JsonStringValue(entity.getEntityType().getName()));
            json.set("__metadata", metadata);
        } else {
            json.set("@odata.type", new JsonStringValue("#" + entity.getEntityType().getName()));
        }
        writeStructure(json, entity, entity.getEntityType().getStructuralProperties(), context);
        PropertyInfoList navigation = entity.getEntityType().getNavigationProperties();
        for (int i = 0; i < navigation.length(); i++) {
            Object value = entity.getValue(navigation.get(i));
            if (value instanceof EntityValue) {
                json.set(navigation.get(i).getName(), fromEntity((EntityValue) value, context));
            } else if (value instanceof EntityValueList) {
                JsonArray items = new JsonArray();
                EntityValueList list = (EntityValueList) value;
                for (int j = 0; j < list.length(); j++) {
                    items.add(fromEntity(list.get(j), context));
                }
                json.set(navigation.get(i).getName(), items);
            }
        }
        return json;
    }

    /** Writes a link to the entity's id. */
    public static JsonObject formatLink(EntityValue entity, DataContext context) {
        JsonObject json = new JsonObject();
        json.set(v2(context) ? "uri" : "@odata.id", new JsonStringValue(entity.getEntityId()));
        return json;
    }

    private static JsonObject object(JsonValue value) {
        if (!(value instanceof JsonObject)) {
            throw new DataException("expected a JSON object: " + value);
        }
        return (JsonObject) value;
    }

    private static EntityValueList list(JsonValue body, DataType listType, EntitySet set, DataContext context) {
        EntityValueList list = new EntityValueList();
        JsonArray items;
        if (body instanceof JsonArray) {
            items = (JsonArray) body;
        } else {
            JsonObject feed = object(body);
            items = feed.getArray(v2(context) ? "results" : "value");
            list.setNextLink(feed.getString(v2(context) ? "__next" : "@odata.nextLink"));
            list.setDeltaLink(feed.getString(v2(context) ? "__delta" : "@odata.deltaLink"));
            if (items == null) {
                throw new DataException("not a JSON feed: " + body);
            }
        }
        for (int i = 0; i < items.length(); i++) {
            list.add(entity(object(items.get(i)), (EntityType) listType.getItemType(), set, context));
        }
        return list.withType(listType);
    }

    private static EntityValue entity(JsonObject json, EntityType type, EntitySet set, DataContext context) {
        EntityValue entity = EntityValue.ofType(type);
        entity.setEntitySet(set);
        if (v2(context)) {
            JsonObject metadata = json.getObject("__metadata");
            if (metadata != null) {
                entity.setEntityId(metadata.getString("id") != null ? metadata.getString("id") : metadata.getString("uri"));
                entity.setEditLink(metadata.getString("uri"));
                entity.setEntityTag(metadata.getString("etag"));
                entity.setMediaType(metadata.getString("content_type"));
            }
        } else {
            entity.setEntityId(json.getString("@odata.id"));
            entity.setReadLink(json.getString("@odata.readLink"));
            entity.setEditLink(json.getString("@odata.editLink"));
            entity.setEntityTag(json.getString("@odata.etag"));
            entity.setMediaType(json.getString("@odata.mediaContentType"));
        }
        PropertyInfoList properties = type.getPropertyList();
        for (int i = 0; i < properties.length(); i++) {
            PropertyInfo property = properties.get(i);
            JsonValue value = json.get(property.getName());
            if (value == null) {
                continue;
            }
            if (property.isNavigation()) {
                navigation(entity, property, value, context);
            } else if (property.getType().isComplexList()) {
                ComplexValueList items = new ComplexValueList();
                JsonArray array = value instanceof JsonObject ? ((JsonObject) value).getArray("results") : (JsonArray) value;
                for (int j = 0; j < array.length(); j++) {
                    items.add((ComplexValue) value(array.get(j), property.getType().getItemType(), context));
                }
                entity.setComplexList(property, items);
            } else {
                entity.setValue(property, value(value, property.getType(), context));
            }
        }
        return entity;
    }

    private static void navigation(EntityValue entity, PropertyInfo property, JsonValue value, DataContext context) {
        EntitySet target = property.getTargetSetName() == null ? null : context.getEntitySet(property.getTargetSetName());
        JsonObject deferred = value instanceof JsonObject ? ((JsonObject) value).getObject("__deferred") : null;
        if (deferred != null) {
            DeferredValue link = context.getDeferred(property.getType(), target, deferred.getString("uri"));
            if (link != null) {
                entity.setValue(property, link);
            }
        } else if (property.getType().isEntityList()) {
            entity.setEntityList(property, list(value, property.getType(), target, context));
        } else if (value instanceof JsonObject) {
            entity.setEntity(property, entity((JsonObject) value, (EntityType) property.getType(), target, context));
        }
    }

    private static DataValue value(JsonValue json, DataType type, DataContext context) {
        if (json == JsonLiteral.NULL || json == null) {
            return null;
        }
        if (type.isComplex()) {
            ComplexValue complex = ComplexValue.ofType((ComplexType) type);
            PropertyInfoList properties = ((ComplexType) type).getPropertyList();
            JsonObject object = object(json);
            for (int i = 0; i < properties.length(); i++) {
                JsonValue member = object.get(properties.get(i).getName());
                if (member != null) {
                    complex.setValue(properties.get(i), value(member, properties.get(i).getType(), context));
                }
            }
            return complex;
        }
        String text = json instanceof JsonStringValue ? ((JsonStringValue) json).getValue() : json.toString();
        int code = type.getCode();
        if (v2(context) && (code == DataType.LOCAL_DATE_TIME || code == DataType.GLOBAL_DATE_TIME || code == DataType.LOCAL_DATE)) {
            return ValueFormat.parseJsonDate(text, type);
        }
        return ValueFormat.parse(text, type);
    }

    private static void writeStructure(JsonObject json, ComplexValue value, PropertyInfoList properties, DataContext context) {
        for (int i = 0; i < properties.length(); i++) {
            PropertyInfo property = properties.get(i);
            if (property.getType().isComplexList()) {
                ComplexValueList items = value.getComplexList(property);
                if (items != null) {
                    JsonArray array = new JsonArray();
                    for (int j = 0; j < items.length(); j++) {
                        JsonObject item = new JsonObject();
                        writeStructure(item, items.get(j), items.get(j).getComplexType().getPropertyList(), context);
                        array.add(item);
                    }
                    json.set(property.getName(), array);
                }
                continue;
            }
            DataValue v = value.getValue(property);
            if (v == null) {
                json.set(property.getName(), JsonLiteral.NULL);
            } else if (v instanceof ComplexValue) {
                JsonObject complex = new JsonObject();
                writeStructure(complex, (ComplexValue) v, ((ComplexValue) v).getComplexType().getPropertyList(), context);
                json.set(property.getName(), complex);
            } else if (v instanceof LocalDateTime && v2(context)) {
                json.set(property.getName(), new JsonStringValue(ValueFormat.formatJsonDate((LocalDateTime) v)));
            } else if (v instanceof ScalarValue && (((ScalarValue<?>) v).getValue() instanceof Boolean
                    || (!v2(context) && ((ScalarValue<?>) v).getValue() instanceof Number))) {
                json.set(property.getName(), new JsonLiteral(ValueFormat.format(v)));
            } else {
                json.set(property.getName(), new JsonStringValue(ValueFormat.format(v)));
            }
        }
    }
}
