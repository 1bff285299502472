/*
 * Turns an OData response body into an ODataPayload and picks the parser from the payload kind
 * that URL parsing reports and from the response content type. getHandler chooses a handler, and
 * each handler's constructor parses the request URL again and looks up the entity set and entity
 * type it names, so a bad URL fails before any body is read. handle then parses the body as ATOM
 * XML or JSON, builds an ODataContext for that format and entity set, and passes the root to
 * doHandle. doHandle maps the parsed value to a payload through ODataAPIBridge.inst. Raw payloads
 * skip parsing and are wrapped as they are.
 */
package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.impl.ODataRawValueDefaultImpl;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.xscript.atom.AtomValue;
import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;
import com.sap.xscript.data.EntityValue;
import com.sap.xscript.data.EntityValueList;
import com.sap.xscript.data.ObjectList;
import com.sap.xscript.data.PropertyInfo;
import com.sap.xscript.json.JsonObject;
import com.sap.xscript.json.JsonReader;
import com.sap.xscript.json.JsonStringValue;
import com.sap.xscript.json.JsonValue;
import com.sap.xscript.xml.XmlDocument;
import com.sap.xscript.xml.XmlElement;

import java.net.URL;
import java.util.Locale;

class PayloadHandler {
    /**
     * The constructor is private, so only classes nested in PayloadHandler can extend it.
     */
    abstract static class HandlerBase {
        private HandlerBase(String requestURL, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            try {
                // Any RuntimeException from URLParser is logged when error logging is enabled and
                // rethrown as a checked DataDeserializationError. The log message shows baseURL
                // rather than the request URL.
                this.urlParserResult = URLParser.parseURL(csdl, requestURL, mode);
            } catch (RuntimeException e) {
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError("PayloadHandler.HandlerBase.HandlerBase Illegal URL:" + baseURL, e);
                }
                throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
            }
            // The entity set name comes from the URL just parsed, and the entity type is always
            // the set's own type, including for property and link requests.
            this.entitySet = csdl.getEntitySet(urlParserResult.getEntitySetName());
            this.entityType = this.entitySet.getEntityType();
            this.baseURL = baseURL;
            this.csdl = csdl;
        }

        public abstract ODataPayload handle(String payload) throws ODataException;

        /**
         * Set once in the constructor and read by every subclass's doHandle.
         */
        protected final URLParser.URLParserResult urlParserResult;
        protected final EntitySet entitySet;
        protected final EntityType entityType;
        protected final URL baseURL;
        protected final CsdlDocument csdl;
    }

    abstract static class ATOMHandlerBase extends HandlerBase {
        private ATOMHandlerBase(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        protected abstract ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException;

        @Override
        public ODataPayload handle(String payload) throws ODataException {
            try {
                // XML parsing and doHandle run in the same try block, so a RuntimeException from
                // either is logged and converted. An xscript exception becomes
                // DataDeserializationError and any other becomes InternalError.
                return doHandle(XmlDocument.parseMixed(payload, true).getRootElement(), ODataContext.forATOM(this.csdl, this.entitySet));
            } catch (RuntimeException e) {
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError("PayloadHandler.ATOMHandlerBase.handle payload parsing error", e);
                }
                if (ODataAPIBridge.isXScriptException(e)) {
                    throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
                } else {
                    throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
                }
            }
        }
    }

    private abstract static class JSONHandlerBase extends HandlerBase {
        private JSONHandlerBase(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        protected abstract ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException;

        @Override
        public ODataPayload handle(String payload) throws ODataException {
            try {
                // The cast expects a JSON object at the top level. Any other top-level value
                // raises ClassCastException, which the catch converts like any other
                // RuntimeException.
                return doHandle((JsonObject) JsonReader.read(payload), ODataContext.forJSON(this.csdl, this.entitySet));
            } catch (RuntimeException e) {
                if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
                    OnlineODataStore.getLogger().logError("PayloadHandler.JSONHandlerBase.handlee payload parsing error", e);
                }
                if (ODataAPIBridge.isXScriptException(e)) {
                    throw new ODataParserException(ODataParserException.ErrorCode.DataDeserializationError, e);
                } else {
                    throw new ODataParserException(ODataParserException.ErrorCode.InternalError, e);
                }
            }
        }
    }

    /**
     * Raw is checked before the content type is read, so only non-raw requests need a non-null
     * contentType. parsedURL supplies only the payload kind, because each handler parses
     * requestURL again itself. The result is null for a payload kind without a case or for a
     * content type that is neither XML nor JSON, such as "text/plain".
     */
    static HandlerBase getHandler(URLParser.URLParserResult parsedURL, String requestURL, URL baseURL, String contentType, CsdlDocument csdl,
            ODataRequestParamSingle.Mode mode) throws ODataParserException {
        ODataPayload.Type payloadType = parsedURL.getType();
        if (payloadType == ODataPayload.Type.Raw) {
            return new RawHandler(requestURL, baseURL, csdl, mode);
        }

        // Matching is a case-insensitive substring test, so "application/atom+xml;type=entry"
        // takes the ATOM branch and "application/json;odata=verbose" takes the JSON branch.
        // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
        String uppercaseContentType = contentType.toUpperCase(Locale.ROOT);
        // Plain "application/xml" also uses the ATOM handlers, and a type that contains both an
        // XML string and "JSON" takes the XML branch because it is tested first.
        if (uppercaseContentType.contains("APPLICATION/ATOM+XML")
                || uppercaseContentType.contains("APPLICATION/XML")) {
            switch (payloadType) {
            case Entity:
                return new EntityATOMHandler(requestURL, baseURL, csdl, mode);
            case EntitySet:
                return new EntitySetATOMHandler(requestURL, baseURL, csdl, mode);
            case Property:
                return new PropertyATOMHandler(requestURL, baseURL, csdl, mode);
            case Link:
                return new LinkATOMHandler(requestURL, baseURL, csdl, mode);
            case LinkList:
                return new LinkListATOMHandler(requestURL, baseURL, csdl, mode);
            default:
                break;
            }
        } else if (uppercaseContentType.contains("JSON")) {
            switch (payloadType) {
            case Entity:
                return new EntityJSONHandler(requestURL, baseURL, csdl, mode);
            case EntitySet:
                return new EntitySetJSONHandler(requestURL, baseURL, csdl, mode);
            case Property:
                return new PropertyJSONHandler(requestURL, baseURL, csdl, mode);
            case Link:
                return new LinkJSONHandler(requestURL, baseURL, csdl, mode);
            case LinkList:
                return new LinkListJSONHandler(requestURL, baseURL, csdl, mode);
            default:
                break;
            }
        }
        // unsupported payload type
        return null;
    }

    /**
     * Reads one ATOM entry as the entity set's type. The final createEntity flag is false here and
     * true in EntityJSONHandler.
     */
    private static class EntityATOMHandler extends ATOMHandlerBase {
        private EntityATOMHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException {
            EntityValue eValue = AtomValue.getEntity(root, this.entityType, context);
            return ODataAPIBridge.inst.createEntity(eValue, this.csdl, context, this.baseURL, false);
        }
    }

    /**
     * The property name comes from the parsed URL, and its declared data type drives how the XML
     * value is read.
     */
    private static class PropertyATOMHandler extends ATOMHandlerBase {
        private PropertyATOMHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException {
            String propertyName = this.urlParserResult.getPropertyName();
            DataValue dValue = AtomValue.getValue(root, this.entityType.getProperty(propertyName).getDataType(), context);
            return ODataAPIBridge.inst.createProperty(propertyName, dValue);
        }
    }

    /**
     * Parses a single link element into a DeferredValue against the set's entity type.
     */
    private static class LinkATOMHandler extends ATOMHandlerBase {
        private LinkATOMHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException {
            DeferredValue dValue = AtomValue.parseLink(root, this.entityType, context);
            return ODataAPIBridge.inst.createLink(dValue);
        }
    }

    /**
     * Parses a collection of link elements into an ObjectList.
     */
    private static class LinkListATOMHandler extends ATOMHandlerBase {
        private LinkListATOMHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException {
            ObjectList oList = AtomValue.parseLinks(root, this.entityType, context);
            return ODataAPIBridge.inst.createLinkList(oList);
        }
    }

    /**
     * listOf(entityType) tells the parser to read every entry as the set's entity type; the final
     * createEntitySet flag is false here and true in the JSON counterpart.
     */
    private static class EntitySetATOMHandler extends ATOMHandlerBase {
        private EntitySetATOMHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(XmlElement root, DataContext context) throws ODataException {
            EntityValueList eList = AtomValue.getEntityList(root, DataType.listOf(this.entityType), context);
            return ODataAPIBridge.inst.createEntitySet(eList, this.csdl, this.baseURL, false);
        }
    }

    /**
     * parseDocument returns a general value, so the cast to EntityValue requires the document to
     * describe a single entity.
     */
    private static class EntityJSONHandler extends JSONHandlerBase {
        private EntityJSONHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException {
            EntityValue eValue = (EntityValue) JsonValue.parseDocument(root, this.entityType, context);
            return ODataAPIBridge.inst.createEntity(eValue, this.csdl, context, this.baseURL, true);
        }
    }

    /**
     * Reads a single property value from either of two JSON shapes and converts it with the data
     * type the entity type declares for that property.
     */
    private static class PropertyJSONHandler extends JSONHandlerBase {
        private PropertyJSONHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException {
            String propertyName = this.urlParserResult.getPropertyName();
            PropertyInfo prop = this.entityType.getProperty(propertyName);
            // A root with a "d" object takes the property from inside it, as in
            // {"d":{"Name":"x"}}. Otherwise the top-level "value" member is used, as in
            // {"value":"x"}. In both shapes the value must be a JSON string for the cast to
            // succeed.
            JsonStringValue jstringValue = root.getObject("d") != null ? (JsonStringValue) root.getObject("d").get(propertyName) :
                    (JsonStringValue) root.get("value");
            DataValue dValue = JsonValue.getValue(jstringValue, prop.getDataType(), context);
            return ODataAPIBridge.inst.createProperty(propertyName, dValue);
        }
    }

    /**
     * Parses a single link in JSON into a DeferredValue against the set's entity type.
     */
    private static class LinkJSONHandler extends JSONHandlerBase {
        private LinkJSONHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException {
            DeferredValue dValue = JsonValue.parseLink(root, this.entityType, context);
            return ODataAPIBridge.inst.createLink(dValue);
        }
    }

    /**
     * Parses a JSON collection of links into an ObjectList.
     */
    private static class LinkListJSONHandler extends JSONHandlerBase {
        private LinkListJSONHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException {
            ObjectList oList = JsonValue.parseLinks(root, this.entityType, context);
            return ODataAPIBridge.inst.createLinkList(oList);
        }
    }

    /**
     * The list type passed to parseDocument makes the result an EntityValueList, which the cast
     * relies on.
     */
    private static class EntitySetJSONHandler extends JSONHandlerBase {
        private EntitySetJSONHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        protected ODataPayload doHandle(JsonObject root, DataContext context) throws ODataException {
            EntityValueList eList = (EntityValueList) JsonValue.parseDocument(root, DataType.listOf(this.entityType), context);
            return ODataAPIBridge.inst.createEntitySet(eList, this.csdl, this.baseURL, true);
        }
    }

    /**
     * Still goes through HandlerBase, so the URL is parsed and the entity set is looked up even
     * though handle uses neither.
     */
    private static class RawHandler extends HandlerBase {
        private RawHandler(String url, URL baseURL, CsdlDocument csdl, ODataRequestParamSingle.Mode mode) throws ODataParserException {
            super(url, baseURL, csdl, mode);
        }

        @Override
        public ODataPayload handle(String payload) throws ODataException {
            // The body string is wrapped unchanged, with no parsing and no use of the content
            // type.
            return new ODataRawValueDefaultImpl(payload);
        }
    }
}
