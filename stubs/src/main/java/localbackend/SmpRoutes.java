/*
 * The local backend's OData V2 service (stand-in for the SAP Mobile Platform / Gateway services
 * com.selbelia.crms.{srv,sal,message,gps,messagecount} that the app opens through org.xk). Every
 * service serves the same entity sets, declared with entitySet(...) and stored in the shared Store:
 * $metadata (EDMX, namespace ZGW_MOB_SANY_CRM_SRV), feeds with $filter/$orderby/$top/$skip, entries
 * read by key, create (POST), update (PUT/MERGE), delete and $batch, in Atom/XML. Writes need the
 * X-CSRF-Token handed out on a GET that asks for it with "Fetch".
 *
 * Hook for other parts: in their Routes.register call
 *   SmpRoutes.entitySet("CustomerSet", "sales/customers", "Partner").property("Birthday", "Edm.DateTime");
 * Rows come from stubs/data/<collection>.json; the metadata lists the keys, the declared properties
 * and every field of the stored rows (as Edm.String unless declared). The app reads only properties
 * the metadata had when its store opened: declare the fields a creator(...) answers with, and type
 * Edm.DateTime the fields the app sends or reads as Calendar. A filter condition or key on a
 * field a row doesn't hold is an input parameter of the service and doesn't exclude the row, unless
 * the set says how the service applies it: .param("ValidFrom", (row, value) -> ...) for eq, ne the rows it leaves out
 * (other operators are refused).
 */
package localbackend;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class SmpRoutes {
    public static final String NAMESPACE = "ZGW_MOB_SANY_CRM_SRV";
    public static final String[] SERVICES = {"com.selbelia.crms.srv", "com.selbelia.crms.sal", "com.selbelia.crms.message",
            "com.selbelia.crms.gps", "com.selbelia.crms.messagecount"};
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
    private static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    private static final Map<String, EntitySetDef> SETS = new LinkedHashMap<>();
    private static final Set<String> TOKENS = new LinkedHashSet<>();

    private SmpRoutes() {
    }

    /** The rows of a view entity set, computed from the store. */
    public interface View {
        List<Map<String, Object>> rows(Store store);
    }

    /** Creates the stored row for a POSTed entity and returns the row to answer with. */
    public interface Creator {
        Map<String, Object> create(Store store, Map<String, Object> posted);
    }

    /** One entity set: its name, key properties, typed properties and the Store collection holding its rows. */
    public static final class EntitySetDef {
        final String name;
        final String collection;
        final List<String> keys = new ArrayList<>();
        final Map<String, String> types = new LinkedHashMap<>();
        final Map<String, java.util.function.BiPredicate<Map<String, Object>, String>> params = new LinkedHashMap<>();
        Creator creator;
        View view;

        EntitySetDef(String name, String collection, String... keys) {
            this.name = name;
            this.collection = collection;
            for (String key : keys) {
                this.keys.add(key);
                types.put(key, "Edm.String");
            }
        }

        /** Declares a property and its Edm type (e.g. Edm.DateTime, Edm.Decimal, Edm.Int32). */
        public EntitySetDef property(String name, String edmType) {
            types.put(name, edmType);
            return this;
        }

        /** How the service applies the input parameter name of a filter to a row (test(row, value); no value keeps every row). */
        public EntitySetDef param(String name, java.util.function.BiPredicate<Map<String, Object>, String> test) {
            params.put(name, test);
            return this;
        }

        /** Replaces the default create (store the posted entity, number empty keys). */
        public EntitySetDef creator(Creator creator) {
            this.creator = creator;
            return this;
        }

        /** Computes the set's rows from other stored records (a read-only view) instead of keeping its own. */
        public EntitySetDef view(View view) {
            this.view = view;
            return this;
        }

        List<Map<String, Object>> find(Store store, java.util.function.Predicate<Map<String, Object>> filter) {
            if (view == null) {
                return store.find(collection, filter);
            }
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> row : view.rows(store)) {
                    if (filter.test(row)) {
                        found.add(row);
                    }
                }
            }
            return found;
        }

        String typeName() {
            return name.endsWith("Set") ? name.substring(0, name.length() - 3) : name;
        }
    }

    /** Declares (or returns the already declared) entity set served by every OData service. */
    public static synchronized EntitySetDef entitySet(String name, String collection, String... keys) {
        EntitySetDef def = SETS.get(name);
        if (def == null) {
            def = new EntitySetDef(name, collection, keys);
            SETS.put(name, def);
        }
        return def;
    }

    public static void register(LocalBackend backend) {
        // the sets the OData layer's own jobs use; app parts declare theirs in their Routes
        entitySet("LicOrderChangeEntitySet", "smp/LicOrderChangeEntitySet", "ObjectId").property("Description", "Edm.String")
                .property("Status", "Edm.String");
        entitySet("LicOrderHeadElementSet", "smp/LicOrderHeadElementSet", "ObjectId").property("Zzdeliverydate", "Edm.DateTime");
        entitySet("Messages", "smp/Messages", "pk_id").property("pk_id", "Edm.Int32");
        for (String service : SERVICES) {
            String prefix = "/" + service + "/";
            backend.route(null, prefix, request -> serve(backend.store, backend.baseUrl() + prefix, request.method,
                    request.rest(prefix), request.params, request.headers, request.body, true));
        }
    }

    static LocalBackend.Response serve(Store store, String base, String method, String path, Map<String, String> query,
                                       Map<String, String> headers, String body, boolean outer) throws Exception {
        String verb = headers.getOrDefault("x-http-method", method).toUpperCase(Locale.ROOT);
        String token = headers.get("x-csrf-token");
        if (outer && !"GET".equals(verb) && !"HEAD".equals(verb) && !validToken(token)) {
            return error(403, "CSRF token validation failed").header("X-CSRF-Token", "Required");
        }
        LocalBackend.Response response = dispatch(store, base, verb, path, query, headers, body);
        if (outer && "fetch".equalsIgnoreCase(token)) {
            response.header("X-CSRF-Token", newToken());
        }
        return response.header("DataServiceVersion", "2.0");
    }

    private static synchronized boolean validToken(String token) {
        return token != null && TOKENS.contains(token);
    }

    private static synchronized String newToken() {
        String token = UUID.randomUUID().toString();
        TOKENS.add(token);
        return token;
    }

    private static LocalBackend.Response dispatch(Store store, String base, String verb, String path, Map<String, String> query,
                                                  Map<String, String> headers, String body) throws Exception {
        if ("$metadata".equals(path)) {
            return LocalBackend.Response.xml(200, metadata(store));
        }
        if ("$batch".equals(path) && "POST".equals(verb)) {
            return batch(store, base, headers.get("content-type"), body);
        }
        Matcher m = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)(?:\\((.*)\\))?(/\\$count)?").matcher(path);
        EntitySetDef set = m.matches() ? SETS.get(m.group(1)) : null;
        if (set == null) {
            return error(404, "Resource not found for segment '" + path + "'");
        }
        String keys = m.group(2);
        if (keys == null) {
            if ("GET".equals(verb)) {
                List<Map<String, Object>> rows = query(store, set, query);
                return m.group(3) != null ? LocalBackend.Response.text(200, String.valueOf(rows.size()))
                        : atom(200, "feed", feed(base, set, rows));
            }
            if ("POST".equals(verb)) {
                Map<String, Object> posted = parseEntry(body);
                Map<String, Object> row = set.creator != null ? set.creator.create(store, posted) : insert(store, set, posted);
                return atom(201, "entry", entry(base, set, row, true)).header("Location", base + canonical(set, row));
            }
            return error(405, verb + " is not allowed on the entity set " + set.name);
        }
        Map<String, String> key = parseKey(set, keys);
        List<Map<String, Object>> found = set.find(store, row -> matches(row, key));
        if (found.isEmpty()) {
            return error(404, "No " + set.typeName() + " with key (" + keys + ")");
        }
        switch (verb) {
            case "GET":
                return atom(200, "entry", entry(base, set, found.get(0), true));
            case "DELETE":
                store.delete(set.collection, row -> row == found.get(0));
                return new LocalBackend.Response(204, "text/plain", new byte[0]);
            case "PUT":
            case "MERGE":
            case "PATCH":
                synchronized (store) {
                    found.get(0).putAll(parseEntry(body));
                }
                return new LocalBackend.Response(204, "text/plain", new byte[0]);
            default:
                return error(405, verb + " is not allowed on an entity");
        }
    }

    private static Map<String, Object> insert(Store store, EntitySetDef set, Map<String, Object> posted) {
        Map<String, Object> row = new LinkedHashMap<>(posted);
        for (String key : set.keys) {
            Object value = row.get(key);
            if (value == null || "".equals(value) || "0".equals(String.valueOf(value))) {
                row.put(key, store.newId());
            }
        }
        return store.insert(set.collection, row);
    }

    // ---- queries ----

    static List<Map<String, Object>> query(Store store, EntitySetDef set, Map<String, String> query) {
        String filter = query.get("$filter");
        Filter condition = filter == null || filter.trim().isEmpty() ? row -> true : new FilterParser(filter, set).parse();
        List<Map<String, Object>> rows = set.find(store, condition::test);
        String orderBy = query.get("$orderby");
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Map<String, Object>> order = null;
            for (String clause : orderBy.split(",")) {
                String[] parts = clause.trim().split("\\s+");
                Comparator<Map<String, Object>> by = (a, b) -> compare(a.get(parts[0]), b.get(parts[0]));
                if (parts.length > 1 && "desc".equalsIgnoreCase(parts[1])) {
                    by = by.reversed();
                }
                order = order == null ? by : order.thenComparing(by);
            }
            rows.sort(order);
        }
        int skip = number(query.get("$skip"));
        int top = query.get("$top") == null ? -1 : number(query.get("$top"));
        if (top == 0) {
            return new ArrayList<>();
        }
        return Store.page(rows, skip, top);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares numerically when both values are numbers, else as text; a missing value sorts first. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return new BigDecimal(text(a)).compareTo(new BigDecimal(text(b)));
        } catch (NumberFormatException notNumbers) {
            return text(a).compareTo(text(b));
        }
    }

    private interface Filter {
        boolean test(Map<String, Object> row);
    }

    /** $filter: eq ne gt ge lt le, and or not, parentheses, substringof / startswith / endswith. */
    private static final class FilterParser {
        private final List<String> tokens = new ArrayList<>();
        private int at;
        private final EntitySetDef set;

        FilterParser(String filter, EntitySetDef set) {
            this.set = set;
            Matcher m = Pattern.compile("\\s*(datetime(?:offset)?'[^']*'|guid'[^']*'|'(?:[^']|'')*'|[(),]|[^\\s(),']+)").matcher(filter);
            while (m.find()) {
                tokens.add(m.group(1));
            }
        }

        Filter parse() {
            Filter f = or();
            if (at != tokens.size()) {
                throw new IllegalArgumentException("unexpected '" + tokens.get(at) + "' in $filter");
            }
            return f;
        }

        private Filter or() {
            Filter left = and();
            while (peek("or")) {
                at++;
                Filter l = left, r = and();
                left = row -> l.test(row) || r.test(row);
            }
            return left;
        }

        private Filter and() {
            Filter left = unary();
            while (peek("and")) {
                at++;
                Filter l = left, r = unary();
                left = row -> l.test(row) && r.test(row);
            }
            return left;
        }

        private Filter unary() {
            if (peek("not")) {
                at++;
                Filter f = unary();
                return row -> !f.test(row);
            }
            if (peek("(")) {
                at++;
                Filter f = or();
                expect(")");
                return f;
            }
            String first = next();
            if (peek("(")) {
                at++;
                String a = next();
                expect(",");
                String b = next();
                expect(")");
                return function(first.toLowerCase(Locale.ROOT), a, b);
            }
            String op = next().toLowerCase(Locale.ROOT);
            String operand = next();
            Object value = literal(operand);
            java.util.function.BiPredicate<Map<String, Object>, String> param = set.params.get(first);
            if (param != null) {
                // The parameter's test is its eq; ne is the rows it leaves out; an order (lt, ge ...) has no meaning for it.
                if (!"eq".equals(op) && !"ne".equals(op)) {
                    throw new IllegalArgumentException("operator " + op + " is not supported for the input parameter " + first);
                }
                return row -> value == null || text(value).isEmpty() || param.test(row, text(value)) == "eq".equals(op);
            }
            return row -> {
                if (!row.containsKey(first)) {
                    return true;
                }
                int c = compare(row.get(first), value);
                switch (op) {
                    case "eq": return row.get(first) != null && (c == 0 || text(row.get(first)).equals(text(value)));
                    case "ne": return row.get(first) == null || c != 0;
                    case "gt": return c > 0;
                    case "ge": return c >= 0;
                    case "lt": return c < 0;
                    case "le": return c <= 0;
                    default: throw new IllegalArgumentException("unknown operator " + op);
                }
            };
        }

        private Filter function(String name, String a, String b) {
            switch (name) {
                case "substringof":
                    return row -> !row.containsKey(b) || text(row.get(b)).contains(text(literal(a)));
                case "startswith":
                    return row -> !row.containsKey(a) || text(row.get(a)).startsWith(text(literal(b)));
                case "endswith":
                    return row -> !row.containsKey(a) || text(row.get(a)).endsWith(text(literal(b)));
                default:
                    throw new IllegalArgumentException("unknown function " + name);
            }
        }

        private boolean peek(String token) {
            return at < tokens.size() && tokens.get(at).equalsIgnoreCase(token);
        }

        private String next() {
            if (at >= tokens.size()) {
                throw new IllegalArgumentException("incomplete $filter");
            }
            return tokens.get(at++);
        }

        private void expect(String token) {
            if (!token.equals(next())) {
                throw new IllegalArgumentException("expected '" + token + "' in $filter");
            }
        }
    }

    /** The value of a URL literal: 'text', datetime'...', guid'...', a number, true/false/null. */
    static Object literal(String token) {
        Matcher m = Pattern.compile("(?:datetime|datetimeoffset|guid|time)?'((?:[^']|'')*)'").matcher(token);
        if (m.matches()) {
            return m.group(1).replace("''", "'");
        }
        if ("null".equals(token)) {
            return null;
        }
        return token.replaceAll("[LlMmDdFf]$", "");
    }

    private static Map<String, String> parseKey(EntitySetDef set, String keys) {
        Map<String, String> key = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\\s*(?:([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*)?((?:[a-z]+)?'(?:[^']|'')*'|[^,']+)\\s*(?:,|$)").matcher(keys);
        while (m.find() && m.end() > m.start()) {
            String name = m.group(1) != null ? m.group(1) : set.keys.isEmpty() ? null : set.keys.get(0);
            key.put(name, text(literal(m.group(2).trim())));
        }
        return key;
    }

    private static boolean matches(Map<String, Object> row, Map<String, String> key) {
        for (Map.Entry<String, String> k : key.entrySet()) {
            if (row.containsKey(k.getKey()) && compare(row.get(k.getKey()), k.getValue()) != 0
                    && !text(row.get(k.getKey())).equals(k.getValue())) {
                return false;
            }
        }
        return true;
    }

    // ---- Atom / EDMX writing ----

    private static Map<String, String> properties(Store store, EntitySetDef set) {
        Map<String, String> properties = new LinkedHashMap<>(set.types);
        for (Map<String, Object> row : set.find(store, row -> true)) {
            for (String field : row.keySet()) {
                properties.putIfAbsent(field, "Edm.String");
            }
        }
        return properties;
    }

    static synchronized String metadata(Store store) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\" xmlns:m=\"").append(M).append("\">")
                .append("<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"").append(NAMESPACE)
                .append("\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">");
        for (EntitySetDef set : SETS.values()) {
            xml.append("<EntityType Name=\"").append(set.typeName()).append("\"><Key>");
            for (String key : set.keys) {
                xml.append("<PropertyRef Name=\"").append(key).append("\"/>");
            }
            xml.append("</Key>");
            for (Map.Entry<String, String> p : properties(store, set).entrySet()) {
                xml.append("<Property Name=\"").append(p.getKey()).append("\" Type=\"").append(p.getValue()).append('"')
                        .append(set.keys.contains(p.getKey()) ? " Nullable=\"false\"" : "").append("/>");
            }
            xml.append("</EntityType>");
        }
        xml.append("<EntityContainer Name=\"").append(NAMESPACE).append("_Entities\" m:IsDefaultEntityContainer=\"true\">");
        for (EntitySetDef set : SETS.values()) {
            xml.append("<EntitySet Name=\"").append(set.name).append("\" EntityType=\"").append(NAMESPACE).append('.')
                    .append(set.typeName()).append("\"/>");
        }
        return xml.append("</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>").toString();
    }

    private static String canonical(EntitySetDef set, Map<String, Object> row) {
        StringBuilder path = new StringBuilder(set.name).append('(');
        for (int i = 0; i < set.keys.size(); i++) {
            String key = set.keys.get(i);
            String value = row.get(key) == null ? "" : text(row.get(key));
            boolean quoted = "Edm.String".equals(set.types.get(key));
            if (set.keys.size() > 1) {
                path.append(i > 0 ? "," : "").append(key).append('=');
            }
            path.append(quoted ? "'" + value.replace("'", "''") + "'" : value);
        }
        return path.append(')').toString();
    }

    private static String feed(String base, EntitySetDef set, List<Map<String, Object>> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xml:base=\"").append(escape(base))
                .append("\" xmlns=\"").append(ATOM).append("\" xmlns:m=\"").append(M).append("\" xmlns:d=\"").append(D).append("\">")
                .append("<id>").append(escape(base + set.name)).append("</id><title type=\"text\">").append(set.name)
                .append("</title><updated>").append(now()).append("</updated><author><name/></author>")
                .append("<link href=\"").append(set.name).append("\" rel=\"self\" title=\"").append(set.name).append("\"/>");
        for (Map<String, Object> row : rows) {
            xml.append(entry(base, set, row, false));
        }
        return xml.append("</feed>").toString();
    }

    private static String entry(String base, EntitySetDef set, Map<String, Object> row, boolean document) {
        String path = canonical(set, row);
        StringBuilder xml = new StringBuilder();
        if (document) {
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><entry xml:base=\"").append(escape(base)).append("\" xmlns=\"")
                    .append(ATOM).append("\" xmlns:m=\"").append(M).append("\" xmlns:d=\"").append(D).append("\">");
        } else {
            xml.append("<entry>");
        }
        xml.append("<id>").append(escape(base + path)).append("</id><title type=\"text\">").append(escape(path))
                .append("</title><updated>").append(now()).append("</updated><author><name/></author>")
                .append("<category term=\"").append(NAMESPACE).append('.').append(set.typeName())
                .append("\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>")
                .append("<link href=\"").append(escape(path)).append("\" rel=\"edit\" title=\"").append(set.typeName()).append("\"/>")
                .append("<content type=\"application/xml\"><m:properties>");
        for (Map.Entry<String, Object> field : row.entrySet()) {
            String type = set.types.getOrDefault(field.getKey(), "Edm.String");
            if (field.getValue() == null) {
                xml.append("<d:").append(field.getKey()).append(" m:null=\"true\"/>");
            } else {
                xml.append("<d:").append(field.getKey()).append("Edm.String".equals(type) ? "" : " m:type=\"" + type + "\"").append('>')
                        .append(escape(format(field.getValue(), type))).append("</d:").append(field.getKey()).append('>');
            }
        }
        return xml.append("</m:properties></content></entry>").toString();
    }

    /** A stored value in the text form of its Edm type (JSON numbers arrive as doubles). */
    private static String format(Object value, String type) {
        switch (type) {
            case "Edm.Int16":
            case "Edm.Int32":
            case "Edm.Int64":
            case "Edm.Byte":
            case "Edm.SByte":
                return new BigDecimal(text(value)).toBigInteger().toString();
            case "Edm.Decimal":
                return new BigDecimal(text(value)).toPlainString();
            default:
                return text(value);
        }
    }

    /** A value as text; integral doubles (from JSON seeds) lose their ".0". */
    static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static LocalBackend.Response atom(int status, String kind, String xml) {
        return new LocalBackend.Response(status, "application/atom+xml;type=" + kind + ";charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static LocalBackend.Response error(int status, String message) {
        return LocalBackend.Response.xml(status, "<?xml version=\"1.0\" encoding=\"utf-8\"?><error xmlns=\"" + M + "\"><code>"
                + status + "</code><message xml:lang=\"en\">" + escape(message) + "</message></error>");
    }

    // ---- reading entries ----

    /** The properties of a POSTed Atom entry (null for m:null). */
    static Map<String, Object> parseEntry(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(body))).getDocumentElement();
        Map<String, Object> properties = new LinkedHashMap<>();
        org.w3c.dom.NodeList lists = root.getElementsByTagNameNS(M, "properties");
        if (lists.getLength() == 0) {
            throw new IllegalArgumentException("the entry has no properties");
        }
        for (Node n = lists.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && D.equals(n.getNamespaceURI())) {
                Element e = (Element) n;
                properties.put(e.getLocalName(), "true".equals(e.getAttributeNS(M, "null")) ? null : e.getTextContent());
            }
        }
        return properties;
    }

    // ---- $batch ----

    private static LocalBackend.Response batch(Store store, String base, String contentType, String body) throws Exception {
        String boundary = boundary(contentType);
        if (boundary == null) {
            return error(400, "a $batch request needs a multipart/mixed body");
        }
        String answer = "batchresponse_" + UUID.randomUUID();
        StringBuilder out = new StringBuilder();
        for (String part : parts(body, boundary)) {
            String[] split = headBody(part);
            String partType = header(split[0], "content-type");
            out.append("--").append(answer).append("\r\n");
            if (partType != null && partType.toLowerCase(Locale.ROOT).startsWith("multipart/mixed")) {
                String changeSet = "changesetresponse_" + UUID.randomUUID();
                out.append("Content-Type: multipart/mixed; boundary=").append(changeSet).append("\r\n\r\n");
                for (String inner : parts(split[1], boundary(partType))) {
                    out.append("--").append(changeSet).append("\r\n").append(operation(store, base, headBody(inner)[1]));
                }
                out.append("--").append(changeSet).append("--\r\n");
            } else {
                out.append(operation(store, base, split[1]));
            }
        }
        out.append("--").append(answer).append("--\r\n");
        return new LocalBackend.Response(202, "multipart/mixed; boundary=" + answer, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one application/http part and writes its response part. */
    private static String operation(Store store, String base, String http) throws Exception {
        String[] split = headBody(http);
        String[] lines = split[0].split("\\r?\\n");
        String[] requestLine = lines[0].trim().split(" ");
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        String target = requestLine[1];
        if (target.startsWith(base)) {
            target = target.substring(base.length());
        }
        Map<String, String> query = new LinkedHashMap<>();
        int q = target.indexOf('?');
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            target = target.substring(0, q);
        }
        LocalBackend.Response response;
        try {
            response = serve(store, base, requestLine[0], decode(target), query, headers, split[1], false);
        } catch (Exception e) {
            response = error(400, String.valueOf(e.getMessage()));
        }
        StringBuilder out = new StringBuilder("Content-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\n")
                .append("HTTP/1.1 ").append(response.status).append(' ').append(response.status < 300 ? "OK" : "Error").append("\r\n");
        if (response.body.length > 0) {
            out.append("Content-Type: ").append(response.contentType).append("\r\n");
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            out.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        return out.append("Content-Length: ").append(response.body.length).append("\r\n\r\n")
                .append(new String(response.body, StandardCharsets.UTF_8)).append("\r\n").toString();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String boundary(String contentType) {
        Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m != null && m.find() ? m.group(1) : null;
    }

    private static List<String> parts(String body, String boundary) {
        List<String> parts = new ArrayList<>();
        String delimiter = "--" + boundary;
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) {
                break;
            }
            int end = body.indexOf(delimiter, start);
            if (end < 0) {
                break;
            }
            parts.add(body.substring(start, end).replaceFirst("^\\r?\\n", ""));
            at = end;
        }
        return parts;
    }

    private static String[] headBody(String text) {
        Matcher m = Pattern.compile("\\r?\\n\\r?\\n").matcher(text);
        if (!m.find()) {
            return new String[]{text, ""};
        }
        return new String[]{text.substring(0, m.start()), text.substring(m.end()).replaceFirst("\\r?\\n$", "")};
    }

    private static String header(String block, String name) {
        for (String line : block.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
