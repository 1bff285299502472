/*
 * Local-backend endpoints for the maf part: the SAP Mobile Platform registration service that the logon
 * core calls (stand-in for the platform's OData V2 application-connection service).
 *   GET  /                                                  answers the channel detection ping as a platform
 *   GET  /odata/applications/{v1|v2}/{appId}/$metadata      the Connection entity's schema (EDMX)
 *   POST /odata/applications/{v1|v2}/{appId}/Connections    registers the device: 201 + the new connection
 *   GET|PUT|PATCH|DELETE .../Connections('{id}')           reads, updates (200) or removes (200) it
 * Known applications and their settings come from stubs/data/maf/applications.json; connections are kept in
 * the store collection "maf/connections". Requests need Basic credentials, as the platform asks for them.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MafRoutes {
    private static final String PREFIX = "/odata/applications/";
    private static final String APPS = "maf/applications";
    private static final String CONNECTIONS = "maf/connections";
    private static final String DATA = "http://schemas.microsoft.com/ado/2007/08/dataservices";

    /** The Connection entity's properties and their EDM types, in schema order. */
    private static final Map<String, String> PROPERTIES = new LinkedHashMap<>();

    static {
        for (String name : new String[] {"ApplicationConnectionId", "ProxyApplicationEndpoint", "DeviceType", "DeviceModel",
                "DeviceSubType", "DevicePhoneNumber", "DeviceIMSI"}) {
            PROPERTIES.put(name, "Edm.String");
        }
        for (String name : new String[] {"PasswordPolicyEnabled", "PasswordPolicyDefaultPasswordAllowed",
                "PasswordPolicyDigitRequired", "PasswordPolicyUpperRequired", "PasswordPolicyLowerRequired",
                "PasswordPolicySpecialRequired"}) {
            PROPERTIES.put(name, "Edm.Boolean");
        }
        for (String name : new String[] {"PasswordPolicyMinLength", "PasswordPolicyExpiresInNDays",
                "PasswordPolicyMinUniqueChars", "PasswordPolicyLockTimeout", "PasswordPolicyRetryLimit"}) {
            PROPERTIES.put(name, "Edm.Int32");
        }
    }

    private MafRoutes() {
    }

    public static void register(LocalBackend backend) {
        backend.route("GET", "/", request -> "/".equals(request.path)
                ? LocalBackend.Response.text(200, "SAP Mobile Platform").header("Server", "X-SMP local backend") : null);
        backend.route(null, PREFIX, request -> serve(backend, request));
    }

    private static LocalBackend.Response serve(LocalBackend backend, LocalBackend.Request request) throws Exception {
        String[] parts = request.rest(PREFIX).split("/", 3);
        if (parts.length < 3 || !parts[0].matches("v[12]")) {
            return null;
        }
        String appId = parts[1];
        String resource = parts[2];
        Map<String, Object> app = backend.store.first(APPS, "ApplicationId", appId);
        if (app == null) {
            return LocalBackend.Response.text(404, "no application " + appId);
        }
        String user = basicUser(request.header("Authorization"));
        if (user == null) {
            return LocalBackend.Response.text(401, "Unauthorized").header("WWW-Authenticate", "Basic realm=\"SMP\"");
        }
        String base = backend.baseUrl() + PREFIX + parts[0] + "/" + appId + "/";
        if (resource.equals("$metadata") && request.method.equals("GET")) {
            return LocalBackend.Response.xml(200, metadata());
        }
        if (resource.matches("Connections/?") && request.method.equals("POST")) {
            Map<String, Object> connection = new LinkedHashMap<>();
            for (String name : PROPERTIES.keySet()) {
                connection.put(name, app.get(name));
            }
            connection.putAll(readProperties(request));
            connection.put("ApplicationConnectionId", java.util.UUID.randomUUID().toString());
            connection.put("ProxyApplicationEndpoint", backend.baseUrl() + "/" + appId);
            connection.put("ApplicationId", appId);
            connection.put("User", user);
            backend.store.insert(CONNECTIONS, connection);
            return entry(201, base, connection, request);
        }
        if (!resource.startsWith("Connections('") || !resource.endsWith("')")) {
            return LocalBackend.Response.text(404, "no resource " + resource);
        }
        String id = resource.substring("Connections('".length(), resource.length() - 2);
        synchronized (backend.store) {
            Map<String, Object> connection = backend.store.first(CONNECTIONS, "ApplicationConnectionId", id);
            if (connection == null || !appId.equals(connection.get("ApplicationId"))) {
                return LocalBackend.Response.text(404, "no connection " + id);
            }
            switch (request.method) {
            case "GET":
                return entry(200, base, connection, request);
            case "PUT":
            case "PATCH":
                Map<String, Object> changes = readProperties(request);
                changes.remove("ApplicationConnectionId");
                connection.putAll(changes);
                return entry(200, base, connection, request);
            case "DELETE":
                backend.store.delete(CONNECTIONS, row -> row == connection);
                return LocalBackend.Response.text(200, "");
            default:
                return LocalBackend.Response.text(405, request.method);
            }
        }
    }

    /** The properties of an Atom entry (m:properties) or of a JSON object in the request body. */
    private static Map<String, Object> readProperties(LocalBackend.Request request) throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        String body = request.body.trim();
        if (body.isEmpty()) {
            return values;
        }
        if (body.startsWith("{")) {
            Map<String, Object> json = LocalBackend.GSON.fromJson(body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (PROPERTIES.containsKey(e.getKey())) {
                    values.put(e.getKey(), e.getValue());
                }
            }
            return values;
        }
        // the XML declaration is skipped: clients send encoding names a strict parser refuses
        String xml = body.startsWith("<?") ? body.substring(body.indexOf("?>") + 2) : body;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList elements = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getElementsByTagNameNS(DATA, "*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            String type = PROPERTIES.get(element.getLocalName());
            if (type != null && element.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
                String text = element.getTextContent();
                values.put(element.getLocalName(), type.equals("Edm.String") ? text
                        : type.equals("Edm.Boolean") ? (Object) Boolean.valueOf(text) : (Object) Double.valueOf(text));
            }
        }
        return values;
    }

    /** A connection as Atom entry, or as JSON ({"d": ...}) when the client accepts JSON only. */
    private static LocalBackend.Response entry(int status, String base, Map<String, Object> connection, LocalBackend.Request request) {
        String self = "Connections('" + connection.get("ApplicationConnectionId") + "')";
        String accept = request.header("Accept");
        if (accept != null && accept.contains("json") && !accept.contains("xml")) {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String name : PROPERTIES.keySet()) {
                d.put(name, literal(connection.get(name)));
            }
            return LocalBackend.Response.json(status, Map.of("d", d));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"").append(DATA)
                .append("\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xml:base=\"")
                .append(base).append("\">\n<id>").append(base).append(self).append("</id>\n<title type=\"text\"/>\n")
                .append("<updated>").append(java.time.Instant.now()).append("</updated>\n<author><name/></author>\n")
                .append("<link rel=\"edit\" title=\"Connection\" href=\"").append(self).append("\"/>\n")
                .append("<category term=\"applications.Connection\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\n")
                .append("<content type=\"application/xml\"><m:properties>\n");
        for (Map.Entry<String, String> property : PROPERTIES.entrySet()) {
            Object value = literal(connection.get(property.getKey()));
            xml.append("<d:").append(property.getKey());
            if (!property.getValue().equals("Edm.String")) {
                xml.append(" m:type=\"").append(property.getValue()).append('"');
            }
            if (value == null) {
                xml.append(" m:null=\"true\"/>\n");
            } else {
                xml.append('>').append(escape(value.toString())).append("</d:").append(property.getKey()).append(">\n");
            }
        }
        xml.append("</m:properties></content>\n</entry>\n");
        return new LocalBackend.Response(status, "application/atom+xml;type=entry;charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whole numbers from the JSON seed (doubles) as integers. */
    private static Object literal(Object value) {
        return value instanceof Double && (Double) value == Math.rint((Double) value) ? (Object) ((Double) value).longValue() : value;
    }

    private static String metadata() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\">\n")
                .append("<edmx:DataServices m:DataServiceVersion=\"2.0\" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">\n")
                .append("<Schema Namespace=\"applications\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">\n")
                .append("<EntityType Name=\"Connection\"><Key><PropertyRef Name=\"ApplicationConnectionId\"/></Key>\n");
        for (Map.Entry<String, String> property : PROPERTIES.entrySet()) {
            xml.append("<Property Name=\"").append(property.getKey()).append("\" Type=\"").append(property.getValue())
                    .append("\" Nullable=\"").append(!property.getKey().equals("ApplicationConnectionId")).append("\"/>\n");
        }
        return xml.append("</EntityType>\n<EntityContainer Name=\"ApplicationsContainer\" m:IsDefaultEntityContainer=\"true\">\n")
                .append("<EntitySet Name=\"Connections\" EntityType=\"applications.Connection\"/>\n</EntityContainer>\n")
                .append("</Schema>\n</edmx:DataServices>\n</edmx:Edmx>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The user of a Basic Authorization header with a non-empty password, else null. */
    private static String basicUser(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] userPassword = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return userPassword.length == 2 && !userPassword[0].isEmpty() && !userPassword[1].isEmpty() ? userPassword[0] : null;
    }
}
