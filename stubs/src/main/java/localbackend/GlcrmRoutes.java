/*
 * The local backend's glcrm endpoints: stand-in for the expert backend (base "/glcrm/", the server
 * entry's strExpertServerUrl) that the expert-online screens call through glcrm's APIServiceApp and
 * its presenters' OkHttp requests. Records live in the shared Store, seeded from stubs/data/glcrm/*.json:
 * knowledge categories, items, tags, product teams and models, the expert backend's users (experts with
 * their points), the users' service orders and consultation records. Sign-in by CRM token, saved
 * consultations and their users, end times, ratings, knowledge submissions and call records are stored
 * and come back; lists filter and page. Also the push platform's SOAP newPush (call notices to a user).
 */
package localbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GlcrmRoutes {
    static final String P = "/glcrm/";
    static final String CATEGORIES = "glcrm/categories";
    static final String KNOWLEDGE = "glcrm/knowledge";
    static final String TAGS = "glcrm/tags";
    static final String TEAMS = "glcrm/product_teams";
    static final String MODELS = "glcrm/product_models";
    static final String USERS = "glcrm/users";
    static final String ORDERS = "glcrm/work_orders";
    static final String SESSIONS = "glcrm/sessions";
    static final String SESSION_USERS = "glcrm/session_users";
    static final String EVALUATIONS = "glcrm/evaluations";
    static final String PHONE_CALLS = "glcrm/phone_calls";
    static final String PUSHES = "glcrm/pushes";
    /** token -> userId of the expert backend's sign-ins. */
    private static final Map<String, String> TOKENS = new java.util.concurrent.ConcurrentHashMap<>();

    private GlcrmRoutes() {
    }

    public static void register(LocalBackend b) {
        b.route("POST", P + "loginByCrmToken", r -> login(b, r));
        b.route("POST", "/PushPlatform/ws/crmGLPushService", r -> push(b, r));
        b.route("GET", P + "file/", r -> attachment(b, r.rest(P + "file/")));
        knowledge(b);
        experts(b);
        orders(b);
        sessions(b);
    }

    /**
     * An attachment that a stored knowledge item names (an accessory's url), of the type its name gives: a picture
     * a small grey image in that format, a PDF one page naming it, another file its name; no other name is found.
     */
    private static LocalBackend.Response attachment(LocalBackend b, String name) throws java.io.IOException {
        boolean named = false;
        for (Map<String, Object> k : b.store.rows(KNOWLEDGE)) {
            for (Object a : k.get("accessory") instanceof List ? (List<?>) k.get("accessory") : List.of()) {
                named |= String.valueOf(((Map<?, ?>) a).get("url")).endsWith(P + "file/" + name);
            }
        }
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        if (!named) {
            return null;
        } else if ("application/pdf".equals(type)) {
            return new LocalBackend.Response(200, type, ServiceRoutes.pdf("BT /F1 12 Tf 50 780 Td (" + name + ") Tj ET"));
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0x808080);
            }
        }
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        if (type == null || !type.startsWith("image/") || !javax.imageio.ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file)) {
            file.write(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new LocalBackend.Response(200, type == null ? "application/octet-stream" : type, file.toByteArray());
    }

    // ----- sign-in: a CRM user whose CRM token is valid gets the expert backend's token and role -----

    private static LocalBackend.Response login(LocalBackend b, LocalBackend.Request r) {
        JsonObject in = body(r);
        String name = str(in, "username");
        String crmUser = StartRoutes.userOfToken(str(in, "sanyToken"));
        Map<String, Object> user = b.store.first(USERS, "username", name.toUpperCase());
        if (user == null || crmUser == null || !crmUser.equalsIgnoreCase(name)) {
            return json(fail(401, "CRM登录信息无效"));
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, String.valueOf(user.get("userId")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", user.get("username"));
        data.put("type", user.get("type"));
        data.put("userId", user.get("userId"));
        data.put("roleName", user.get("roleName"));
        data.put("token", token);
        data.put("expire", 43200);
        return json(ok("data", data));
    }

    /** The signed-in user's row, or null when the request's token is none of the backend's. */
    private static Map<String, Object> userOf(LocalBackend b, LocalBackend.Request r) {
        String id = TOKENS.get(String.valueOf(r.header("token")));
        return id == null ? null : b.store.first(USERS, "userId", id);
    }

    // ----- the push platform (SOAP newPush): a call notice to a user of the expert backend (by name or live-server id) -----

    private static LocalBackend.Response push(LocalBackend b, LocalBackend.Request r) {
        String to = arg(r.body, 6);
        boolean known = !b.store.find(USERS, u -> String.valueOf(u.get("username")).equalsIgnoreCase(to)
                || String.valueOf(u.get("llUserId")).equals(to) || same(u.get("userId"), to)).isEmpty();
        if (known) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("to", to);
            notice.put("from", arg(r.body, 1));
            notice.put("text", arg(r.body, 4));
            notice.put("sentAt", arg(r.body, 5));
            b.store.insert(PUSHES, notice);
        }
        String code = known ? "200" : "404";
        return LocalBackend.Response.xml(200, "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:newPushResponse xmlns:ns2=\"http://webservice.system.com.cn/\"><return>" + code
                + "</return></ns2:newPushResponse></soap:Body></soap:Envelope>");
    }

    /** The text of a SOAP argument &lt;argN&gt;, unescaped. */
    private static String arg(String body, int n) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<arg" + n + ">(.*?)</arg" + n + ">", java.util.regex.Pattern.DOTALL).matcher(body);
        return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    // ----- knowledge base -----

    private static void knowledge(LocalBackend b) {
        b.route("GET", P + "knowledgecategory/tree", r -> json(ok("data", b.store.rows(CATEGORIES))));
        b.route("GET", P + "knowledgecategory/parent", r -> json(ok("data", b.store.rows(CATEGORIES))));
        b.route("GET", P + "knowledgecategory/child", r -> {
            List<Map<String, Object>> parent = b.store.find(CATEGORIES, c -> same(c.get("id"), r.param("key")));
            return json(ok("data", parent.isEmpty() ? new ArrayList<>() : parent.get(0).get("childs")));
        });
        b.route("GET", P + "productteam/list", r -> json(ok("data", b.store.rows(TEAMS))));
        b.route("GET", P + "productmodel/list", r -> json(ok("data",
                b.store.find(MODELS, m -> same(m.get("parentId"), r.param("productTeamId"))))));
        b.route("GET", P + "tag/list", r -> json(ok("data", b.store.rows(TAGS))));
        // A category's items (its id on the way to the item's category), or a product group's (level-1 name).
        b.route("GET", P + "knowledge/list", r -> {
            String category = r.param("knowledgeCategory");
            String group = r.param("productGroup");
            List<Map<String, Object>> rows = b.store.find(KNOWLEDGE, k -> "2".equals(k.get("isOpen"))
                    && (empty(category) || categoryIds(b, k).contains(category))
                    && (empty(group) || group.equals(k.get("categoryLevel1Name"))));
            if ("1".equals(r.param("orderBy"))) {
                rows.sort(Comparator.comparing((Map<String, Object> k) -> Integer.parseInt(String.valueOf(k.get("readCount")))).reversed());
            }
            return json(ok("data", page(listed(rows), r.param("page"), r.param("limit"))));
        });
        b.route("GET", P + "knowledge/search", r -> {
            String words = r.param("keywords");
            String tag = r.param("tagId");
            String type = r.param("typeId");
            List<Map<String, Object>> rows = b.store.find(KNOWLEDGE, k -> "2".equals(k.get("isOpen"))
                    && (empty(words) || (k.get("title") + " " + k.get("keywords") + " " + k.get("summary")).contains(words))
                    && (empty(tag) || List.of(String.valueOf(k.get("tags")).split(",")).contains(tag))
                    && (empty(type) || categoryIds(b, k).contains(type)));
            return json(ok("data", page(listed(rows), r.param("page"), r.param("limit"))));
        });
        // The most read items of a category pair (level-1 and level-2 names), with no token.
        b.route("POST", P + "knowledge/AppRecommendList", r -> {
            JsonObject in = body(r);
            String one = str(in, "categoryNameOne");
            String two = str(in, "categoryNameTwo");
            List<Map<String, Object>> rows = b.store.find(KNOWLEDGE, k -> "2".equals(k.get("isOpen"))
                    && (empty(one) || one.equals(k.get("categoryLevel1Name")))
                    && (empty(two) || two.equals(k.get("categoryLevel2Name"))));
            rows.sort(Comparator.comparing((Map<String, Object> k) -> Integer.parseInt(String.valueOf(k.get("readCount")))).reversed());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("code", 0);
            page.put("data", page(listed(rows), str(in, "page"), str(in, "limit")));
            return json(ok("page", page));
        });
        // One item; reading it counts.
        b.route("GET", P + "knowledge/info/", r -> {
            Map<String, Object> k = b.store.first(KNOWLEDGE, "id", r.rest(P + "knowledge/info/"));
            if (k == null) {
                return json(fail(404, "知识不存在"));
            }
            synchronized (b.store) {
                k.put("readCount", String.valueOf(Integer.parseInt(String.valueOf(k.get("readCount"))) + 1));
            }
            return json(ok("data", k));
        });
        // A consultation goes into the knowledge base, listed for all when isOpen is "2" (是), not when "1" (否).
        b.route("POST", P + "historysession/findById", r -> {
            Map<String, Object> user = userOf(b, r);
            JsonObject in = body(r);
            Map<String, Object> session = b.store.first(SESSIONS, "id", str(in, "historySessionId"));
            if (user == null) {
                return json(fail(401, "token验证失败"));
            }
            if (session == null || empty(str(in, "title")) || empty(str(in, "knowledgeCategory"))) {
                return json(fail(500, "标题、分类和会诊记录不能为空"));
            }
            Map<String, Object> category = categoryOf(b, str(in, "knowledgeCategory"));
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("id", b.store.newId());
            k.put("title", str(in, "title"));
            k.put("knowledgeCategory", str(in, "knowledgeCategory"));
            k.put("categoryPath", category == null ? "" : category.getOrDefault("names", category.get("name")));
            k.put("categoryLevel1Name", category == null ? "" : category.get("parentName"));
            k.put("categoryLevel2Name", category == null ? "" : category.get("name"));
            k.put("summary", str(in, "summary"));
            k.put("content", str(in, "summary"));
            k.put("keywords", str(in, "title"));
            k.put("tags", str(in, "tagIds"));
            k.put("isOpen", str(in, "isOpen"));
            k.put("weight", str(in, "weight"));
            k.put("source", "专家会诊");
            k.put("sessionId", str(in, "sessionId"));
            k.put("readCount", "0");
            k.put("submitter", user.get("userId"));
            k.put("submitterStr", user.get("realname"));
            k.put("createdAt", now());
            k.put("accessory", new ArrayList<>());
            b.store.insert(KNOWLEDGE, k);
            synchronized (b.store) {
                session.put("joinKnowledgeFlag", 1);
            }
            return json(ok("id", k.get("id")));
        });
    }

    /** The ids on the way to an item's category (its path in the tree). */
    private static List<String> categoryIds(LocalBackend b, Map<String, Object> k) {
        Map<String, Object> c = categoryOf(b, String.valueOf(k.get("knowledgeCategory")));
        return List.of(String.valueOf(c == null ? k.get("knowledgeCategory") : c.get("path")).split(","));
    }

    /** A level-2 category with its parent's name and the path of their names, or a level-1 one. */
    private static Map<String, Object> categoryOf(LocalBackend b, String id) {
        for (Map<String, Object> parent : b.store.rows(CATEGORIES)) {
            if (same(parent.get("id"), id)) {
                return parent;
            }
            for (Object child : (List<?>) parent.get("childs")) {
                Map<?, ?> c = (Map<?, ?>) child;
                if (same(c.get("id"), id)) {
                    Map<String, Object> found = new LinkedHashMap<>();
                    found.put("name", c.get("name"));
                    found.put("path", c.get("path"));
                    found.put("parentName", parent.get("name"));
                    found.put("names", parent.get("name") + "," + c.get("name"));
                    return found;
                }
            }
        }
        return null;
    }

    // ----- experts: ranking, online and recommended -----

    private static void experts(LocalBackend b) {
        // Points of consultations and knowledge items between two dates (yyyy-M-d, as the date picker writes them).
        b.route("GET", P + "userpoint/ranking/time", r ->
                json(ok("page", page(ranking(b, padded(r.param("startTime")), padded(r.param("endTime"))), r.param("page"), r.param("size")))));
        b.route("GET", P + "userpoint/ranking", r -> json(ok("page", page(ranking(b, null, null), r.param("page"), r.param("size")))));
        b.route("GET", P + "expert/online", r -> json(ok("data", experts(b, e -> true))));
        b.route("GET", P + "expert/recommend/group", r ->
                json(ok("data", experts(b, e -> empty(r.param("groupId")) || same(e.get("groupId"), r.param("groupId"))))));
        // Experts of the work order's product group (all when it names none), the asking user left out.
        b.route("GET", P + "expert/recommend", r -> {
            String group = r.param("productGroup");
            List<Map<String, Object>> found = experts(b, e -> (empty(group) || group.equals(e.get("productGroup")))
                    && !String.valueOf(e.get("llUserId")).equals(r.param("userId")));
            return json(ok("data", found));
        });
        b.route("GET", P + "expert/search", r -> {
            String word = r.param("meetingNum");
            List<Map<String, Object>> found = experts(b, e -> empty(word)
                    || (e.get("realname") + " " + e.get("userSkillTag")).contains(word));
            return json(ok("list", found));
        });
    }

    private static List<Map<String, Object>> experts(LocalBackend b, java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : b.store.find(USERS, e -> "1".equals(e.get("type")) && filter.test(e))) {
            Map<String, Object> row = new LinkedHashMap<>(e);
            row.put("type", 1);
            found.add(row);
        }
        return found;
    }

    /** Experts by total points: 10 per consultation and 5 per knowledge item in the window; all time adds their seed points. */
    private static List<Map<String, Object>> ranking(LocalBackend b, String from, String to) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : b.store.find(USERS, e -> "1".equals(e.get("type")))) {
            boolean window = !empty(from) || !empty(to);
            long orders = window ? 0 : ((Number) e.get("workOrderPoints")).longValue();
            long knowledge = window ? 0 : ((Number) e.get("knowledgePoints")).longValue();
            for (Map<String, Object> s : b.store.rows(SESSIONS)) {
                if (joined(s, e) && within(day(Long.parseLong(String.valueOf(s.get("startTime")))), from, to)) {
                    orders += 10;
                }
            }
            for (Map<String, Object> k : b.store.rows(KNOWLEDGE)) {
                if (String.valueOf(e.get("userId")).equals(String.valueOf(k.get("submitter")))
                        && within(String.valueOf(k.get("createdAt")).substring(0, 10), from, to)) {
                    knowledge += 5;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", e.get("userId"));
            row.put("realname", e.get("realname"));
            row.put("workOrderPoints", String.valueOf(orders));
            row.put("knowledgePoints", String.valueOf(knowledge));
            row.put("totalPoints", String.valueOf(orders + knowledge));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong((String) m.get("totalPoints"))).reversed());
        return rows;
    }

    private static boolean within(String day, String from, String to) {
        return (empty(from) || day.compareTo(from) >= 0) && (empty(to) || day.compareTo(to) <= 0);
    }

    /** yyyy-M-d as yyyy-MM-dd. */
    private static String padded(String date) {
        if (empty(date)) {
            return date;
        }
        String[] parts = date.trim().split("-");
        return String.format("%s-%02d-%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static String day(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(millis));
    }

    // ----- the user's service orders -----

    private static void orders(LocalBackend b) {
        // The user's orders created in [start, end] (yyyyMMdd), newest first; the CRM token must be the user's.
        b.route("GET", P + "workorder/list", r -> {
            String user = StartRoutes.userOfToken(r.param("sanyToken"));
            if (user == null || !user.equalsIgnoreCase(r.param("username"))) {
                return json(fail(401, "CRM登录信息无效"));
            }
            List<Map<String, Object>> rows = b.store.find(ORDERS, o -> user.equalsIgnoreCase(String.valueOf(o.get("username")))
                    && within(String.valueOf(o.get("createTime")), r.param("start"), r.param("end"))
                    && (empty(r.param("orderno")) || r.param("orderno").equals(o.get("orderId"))));
            rows.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("createTime"))).reversed());
            return json(ok("data", rows));
        });
        b.route("GET", P + "workorder/detail", r -> {
            Map<String, Object> o = b.store.first(ORDERS, "orderId", r.param("orderId"));
            if (o == null || StartRoutes.userOfToken(r.param("sanyToken")) == null) {
                return json(fail(404, "工单不存在"));
            }
            Map<String, Object> data = new LinkedHashMap<>(o);
            data.put("username", o.get("customer"));
            return json(ok("data", data));
        });
        b.route("GET", P + "workorder/info/", r -> {
            Map<String, Object> o = b.store.first(ORDERS, "orderId", r.rest(P + "workorder/info/"));
            return json(o == null ? fail(404, "工单不存在") : ok("data", o));
        });
    }

    // ----- consultation records (sessions), their users, end time, rating and call records -----

    private static void sessions(LocalBackend b) {
        // The seeds give end times in milliseconds; the server answers them as updateEndTime stores them.
        for (Map<String, Object> s : b.store.rows(SESSIONS)) {
            s.put("endTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(String.valueOf(s.get("endTime"))))));
        }
        b.route("GET", P + "historysession/list", r -> {
            Map<String, Object> user = userOf(b, r);
            if (user == null) {
                return json(fail(401, "token验证失败"));
            }
            List<Map<String, Object>> rows = b.store.find(SESSIONS, s -> isOf(b, s, user));
            rows.sort(Comparator.comparing((Map<String, Object> s) -> Long.parseLong(String.valueOf(s.get("startTime")))).reversed());
            return json(ok("page", page(rows, r.param("page"), r.param("limit"))));
        });
        b.route("GET", P + "historysession/info", r -> {
            Map<String, Object> s = b.store.first(SESSIONS, "id", r.param("id"));
            return json(s == null ? fail(404, "会诊记录不存在") : ok("data", s));
        });
        b.route("GET", P + "historysession/findBySessionId", r -> {
            Map<String, Object> s = b.store.first(SESSIONS, "code", r.param("sessionId"));
            return json(s == null ? fail(404, "会诊记录不存在") : ok("data", s));
        });
        // A live session starts: the record, with the CRM order it is held for.
        b.route("POST", P + "historysession/save", r -> {
            Map<String, Object> user = userOf(b, r);
            JsonObject in = body(r);
            if (user == null) {
                return json(fail(401, "token验证失败"));
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("id", b.store.newId());
            s.put("code", str(in, "code"));
            s.put("comment", str(in, "comment"));
            s.put("crmTicketId", str(in, "crmTicketId"));
            s.put("crmTicketData", str(in, "crmTicketData"));
            s.put("userId", user.get("userId"));
            s.put("status", 1);
            // in whole seconds, as the end time (yyyy-MM-dd HH:mm:ss) is stored
            s.put("startTime", String.valueOf(System.currentTimeMillis() / 1000 * 1000));
            s.put("createdAt", s.get("startTime"));
            s.put("expertNames", "");
            s.put("solveFlag", 0);
            s.put("joinKnowledgeFlag", 0);
            s.put("expertLists", new ArrayList<>());
            b.store.insert(SESSIONS, s);
            return json(ok("userid", s.get("id")));
        });
        b.route("POST", P + "historysessionuser/save", r -> {
            JsonObject in = body(r);
            Map<String, Object> s = b.store.first(SESSIONS, "id", str(in, "historySessionId"));
            if (userOf(b, r) == null || s == null) {
                return json(fail(404, "会诊记录不存在"));
            }
            Map<String, Object> joined = new LinkedHashMap<>();
            joined.put("id", b.store.newId());
            joined.put("historySessionId", s.get("id"));
            joined.put("userId", str(in, "userId"));
            joined.put("username", str(in, "username"));
            joined.put("joinedAt", str(in, "joinedAt"));
            b.store.insert(SESSION_USERS, joined);
            synchronized (b.store) {
                @SuppressWarnings("unchecked")
                List<Object> experts = (List<Object>) s.get("expertLists");
                experts.add(joined);
                String names = String.valueOf(s.get("expertNames"));
                s.put("expertNames", names.isEmpty() ? str(in, "username") : names + "," + str(in, "username"));
            }
            return json(ok("historySessionUserId", joined.get("id")));
        });
        b.route("POST", P + "historysession/updateEndTime", r -> {
            JsonObject in = body(r);
            Map<String, Object> s = b.store.first(SESSIONS, "id", str(in, "id"));
            if (userOf(b, r) == null || s == null) {
                return json(fail(404, "会诊记录不存在"));
            }
            synchronized (b.store) {
                s.put("endTime", str(in, "endTime"));
                s.put("status", 2);
            }
            return json(ok("userid", s.get("id")));
        });
        // The rating of a session (1-5) and whether it solved the problem (stateS 1 否 not solved, 2 是 solved).
        b.route("POST", P + "userpoint/evaluation", r -> {
            JsonObject in = body(r);
            // the consultation record's id (LiveActivity rates the record it saved)
            Map<String, Object> s = b.store.first(SESSIONS, "id", str(in, "sessionId"));
            int satisfaction = in.has("satisfaction") ? in.get("satisfaction").getAsInt() : 0;
            if (userOf(b, r) == null || s == null || satisfaction < 1 || satisfaction > 5) {
                return json(fail(500, "评价失败"));
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("sessionId", str(in, "sessionId"));
            e.put("satisfaction", satisfaction);
            e.put("stateS", str(in, "stateS"));
            e.put("pointTypeId", str(in, "pointTypeId"));
            List<String> ids = new ArrayList<>();
            for (JsonElement id : in.has("listid") ? in.getAsJsonArray("listid") : new JsonArray()) {
                ids.add(id.getAsString());
            }
            e.put("listid", ids);
            b.store.insert(EVALUATIONS, e);
            synchronized (b.store) {
                s.put("satisfaction", satisfaction);
                s.put("solveFlag", Integer.parseInt(str(in, "stateS")));
            }
            return json(ok("msg", "评价成功"));
        });
        b.route("POST", P + "telephonerecord/save", r -> {
            if (userOf(b, r) == null) {
                return json(fail(401, "token验证失败"));
            }
            JsonObject in = body(r);
            Map<String, Object> call = new LinkedHashMap<>();
            for (String key : new String[]{"customerId", "customerName", "userName", "userId"}) {
                call.put(key, str(in, key));
            }
            call.put("createdAt", now());
            b.store.insert(PHONE_CALLS, call);
            return json(ok("msg", "success"));
        });
    }

    /** A record the user held: as its creator, or as one of its experts. */
    private static boolean isOf(LocalBackend b, Map<String, Object> s, Map<String, Object> user) {
        if (String.valueOf(user.get("userId")).equals(String.valueOf(s.get("userId")))) {
            return true;
        }
        return joined(s, user);
    }

    /** The user is one of the record's experts: their id among its experts' (live-server) ids. */
    private static boolean joined(Map<String, Object> s, Map<String, Object> user) {
        for (Object expert : (List<?>) s.get("expertLists")) {
            if (same(((Map<?, ?>) expert).get("userId"), String.valueOf(user.get("userId")))) {
                return true;
            }
        }
        return false;
    }

    // ----- helpers -----

    /** Knowledge items as lists show them: the attachments as one JSON text (the detail has them as objects). */
    private static List<Map<String, Object>> listed(List<Map<String, Object>> items) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : items) {
            Map<String, Object> row = new LinkedHashMap<>(k);
            row.put("accessory", LocalBackend.GSON.toJson(k.get("accessory")));
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows, String pageText, String limitText) {
        int page = Math.max(1, parse(pageText, 1));
        int limit = Math.max(1, parse(limitText, 10));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("totalCount", rows.size());
        p.put("pageSize", limit);
        p.put("totalPage", (rows.size() + limit - 1) / limit);
        p.put("currPage", page);
        p.put("list", Store.page(rows, (page - 1) * limit, limit));
        return p;
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** The reply, with whole numbers written without a fraction (the store reads them as doubles). */
    private static LocalBackend.Response json(Object value) {
        return LocalBackend.Response.json(num(value));
    }

    private static Object num(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).longValue();
        }
        if (value instanceof Map) {
            Map<Object, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> m.put(k, num(v)));
            return m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<?>) value).forEach(v -> l.add(num(v)));
            return l;
        }
        if (value instanceof String && ((String) value).matches("\\d+\\.0")) {
            return ((String) value).substring(0, ((String) value).length() - 2);
        }
        return value;
    }

    private static JsonObject body(LocalBackend.Request r) {
        try {
            JsonElement e = JsonParser.parseString(r.body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    /** A stored value (a whole number read as a double, or text) equals the given text. */
    private static boolean same(Object stored, String text) {
        return String.valueOf(num(stored)).equals(text);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
