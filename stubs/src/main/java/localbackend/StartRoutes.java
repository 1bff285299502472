/*
 * The local backend's sign-in and RFC gateway (stand-in for the CRM gateway's CrmUserService and
 * CrmRfcService). Users and passwords come from stubs/data/start/users.json; a sign-in issues a
 * token that the RFC gateway then requires (JWTAuth or TOKEN header, or the session cookie the sign-in
 * sets; a session-only request whose session expired gets the login page, which the legacy ticket flow
 * genTicket/getToken/target renews). Other parts add RFCs with
 * StartRoutes.rfc(name, handler); a reply always carries EV_SUBRC and ES_RETURN.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StartRoutes {
    /** The keys the app encrypts the sign-in password with (AESEncryptUtils; SanyService's own AESEncrypt). */
    private static final String[] AES_KEYS = {"YOUR_AES_KEY_16B", "AES_KEY_16_BYTES"};
    /** The reply to a request whose token is missing, unknown or expired (TokenInterceptor signs in again on it). */
    public static final String TOKEN_EXPIRED = "TOKEN失效";

    /** One RFC: its input (paramMapJson as a map), paging and the request; returns the reply's own keys. */
    public interface Rfc {
        Map<String, Object> call(LocalBackend backend, Map<String, Object> input, int skip, int top,
                                 LocalBackend.Request request) throws Exception;
    }

    private static final Map<String, Rfc> RFCS = new ConcurrentHashMap<>();
    /** token -> user name. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** user name -> the SMS code sent last. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** ticket -> user name (the legacy ticket flow: a ticket is good for one token). */
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    /** What the gateway answers a request whose session has expired (the screens renew it on this title). */
    private static final String LOGIN_PAGE = "<html><head><title>登录页面</title></head><body><form method='post' action='/login'>"
            + "用户名 <input name='username'/> 密码 <input type='password' name='password'/> <button>登录</button></form></body></html>";

    private StartRoutes() {
    }

    /** Registers (or replaces) the handler of an RFC. */
    public static void rfc(String name, Rfc handler) {
        RFCS.put(name, handler);
    }

    public static void register(LocalBackend b) {
        for (String prefix : new String[]{"/crm-gw/CrmUserService/", "/CrmUserService/"}) {
            b.route("POST", prefix + "getTokenApp", r -> signIn(b, r));
            b.route("GET", prefix + "sendSmsCode", StartRoutes::sendSmsCode);
            b.route("GET", prefix + "checkSmsCode", StartRoutes::checkSmsCode);
        }
        for (String path : new String[]{"/crm-gw/CrmRfcService/rfc/excuteRfc", "/CrmRfcService/rfc/excuteRfc", "/SanyCRMInterface/crmapp/excuteRfcV2"}) {
            b.route("POST", path, r -> excuteRfc(b, r));
        }
        for (String path : new String[]{"/SanyCrmManage/checkVersion", "/SanyCrmManage/queryVersion"}) {
            b.route("GET", path, r -> checkVersion(b, r));
        }
        b.route("GET", "/SanyMessageService/msgcount/getMessageList", r -> LocalBackend.Response.json(Store.page(
                b.store.find("start/messages", m -> String.valueOf(r.param("userId")).equalsIgnoreCase(String.valueOf(m.get("user_id")))
                        && String.valueOf(r.param("messageType")).equals(m.get("message_type"))), toInt(r.param("skip")), toInt(r.param("top")))));
        b.route("POST", "/SanyMessageService/msgcount/updateMessage", r -> updateMessage(b, r));
        for (String prefix : new String[]{"/SanyCRMInterface", "/ExampleCRMInterface"}) {
            b.route("GET", prefix + "/token/genTicketRsaWithJson", r -> genTicket(b, r));
            b.route("GET", prefix + "/target/", r -> target(b, r, prefix));
        }
        // the page target/ redirects to once the session is open
        b.route("GET", "/welcome", r -> new LocalBackend.Response(200, "text/html;charset=utf-8", "<html><body>welcome</body></html>".getBytes(StandardCharsets.UTF_8)));
        b.route("GET", "/crm-gw/CrmBasicService/token/getTokenWithJson/", r -> {
            String user = TICKETS.remove(r.rest("/crm-gw/CrmBasicService/token/getTokenWithJson/"));
            return LocalBackend.Response.json(ticketReply(user == null ? "ticket无效" : newToken(user), user != null));
        });
        b.route("POST", "/api/v3/track/addpoint", r -> addTrackPoint(b, r));
        b.route("GET", "/api/v3/track/getlatestpoint", r -> latestTrackPoint(b, r));
        b.route("GET", "/api/v3/track/gettrack", r -> track(b, r));
        b.route("GET", "/v3/geocode/regeo", r -> regeo(b, r));
        rfc("ZFM_R_MOB_USER_INFO", (backend, input, skip, top, r) -> {
            Map<String, Object> user = backend.store.first("start/users", "USER", userOf(r));
            Map<String, Object> info = new LinkedHashMap<>(user);
            info.remove("PASSWORD");
            info.put("PROFILE", LocalBackend.GSON.toJson(user.get("PROFILE")));
            // the file server's folders of the photos the app uploads (user_info DispatchFile, Resfile1 for the overseas
            // version's service orders, ClaimFile, ContractFile, LicFile, LeadFile, DeliveryFile)
            String[][] folders = {{"DISPATCH_FILE", "dispatch"}, {"RESFILE1", "resfile1"}, {"CLAIM_FILE", "claim"},
                    {"CONTRACT_FILE", "contract"}, {"LIC_FILE", "lic"}, {"LEAD_FILE", "lead"}, {"DELIVERY_FILE", "delivery"}};
            for (String[] folder : folders) {
                info.put(folder[0], folder[1]);
            }
            return reply("ES_INFO", info);
        });
        rfc("ZFM_MOB_GET_BP_INFO", (backend, input, skip, top, r) -> {
            Map<String, Object> user = backend.store.first("start/users", "USER", userOf(r));
            Map<String, Object> info = new LinkedHashMap<>();
            for (String key : new String[]{"BP_ID", "NAME", "MOB_NUMBER"}) {
                info.put(key, user.get(key));
            }
            Map<String, Object> body = reply("ES_BP_INFO", info);
            body.put("EV_MSGTY", "S");
            return body;
        });
        rfc("ZFM_MOB_SAVE_BP_INFO", (backend, input, skip, top, r) -> {
            Map<?, ?> info = (Map<?, ?>) input.get("IS_BP_INFO");
            synchronized (backend.store) {
                backend.store.first("start/users", "USER", userOf(r)).put("MOB_NUMBER", info.get("MOB_NUMBER"));
            }
            return reply("EV_MSGTY", "S");
        });
    }

    // ----- sign-in -----

    private static LocalBackend.Response signIn(LocalBackend b, LocalBackend.Request r) {
        String name = String.valueOf(r.param("username")).toUpperCase();
        Map<String, Object> user = b.store.first("start/users", "USER", name);
        Map<String, Object> body = new LinkedHashMap<>();
        if (user == null || !(String.valueOf(user.get("PASSWORD")).equals(decrypt(r.param("password"), AES_KEYS[0]))
                || String.valueOf(user.get("PASSWORD")).equals(decrypt(r.param("password"), AES_KEYS[1])))) {
            body.put("code", 500);
            body.put("msg", "用户名或密码错误");
            body.put("data", null);
        } else if (Boolean.TRUE.equals(user.get("PASSWORD_EXPIRED"))) {
            body.put("code", 401);
            body.put("msg", "密码已过期，请修改密码");
            body.put("data", null);
        } else {
            String token = newToken(name);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("NeedSMS", user.get("NEED_SMS"));
            body.put("code", 200);
            body.put("msg", "登录成功");
            body.put("data", data);
            return LocalBackend.Response.json(body).header("Set-Cookie", session(token));
        }
        return LocalBackend.Response.json(body);
    }

    private static String newToken(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return token;
    }

    private static String decrypt(String hex, String aesKey) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Key key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The gateway session (a cookie) that a sign-in opens for the token. */
    private static String session(String token) {
        return "SESSION=" + token + "; Path=/";
    }

    /**
     * The signed-in user of a request's token (JWTAuth, TOKEN or X-Auth-Token header), else of its session
     * cookie, or null.
     */
    public static String userOf(LocalBackend.Request r) {
        String token = r.header("JWTAuth");
        if (token == null || token.isEmpty()) {
            token = r.header("TOKEN");
        }
        if (token == null || token.isEmpty()) {
            token = r.header("X-Auth-Token");
        }
        String user = token == null ? null : TOKENS.get(token);
        String cookie = r.header("Cookie");
        if (user == null && cookie != null && cookie.matches("(.*; )?SESSION=[^;]+.*")) {
            user = TOKENS.get(cookie.replaceAll("(.*; )?SESSION=([^;]+).*", "$2"));
        }
        return user;
    }

    /** The signed-in user of a token, or null (the expert backend checks the CRM token it is given). */
    public static String userOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /** Ends every session, as the server does when tokens expire. */
    public static void expireTokens() {
        TOKENS.clear();
    }

    // ----- the legacy ticket flow that renews an expired session: ticket, token, target -----

    /** A ticket for the user whose "user:password" the cipher (RSAUtils) carries, when the password is right. */
    private static LocalBackend.Response genTicket(LocalBackend b, LocalBackend.Request r) {
        String[] parts = HomeRoutes.decryptCipher(r.param("cipher")).split(":", 2);
        Map<String, Object> user = parts.length == 2 ? b.store.first("start/users", "USER", parts[0].toUpperCase()) : null;
        if (user == null || !parts[1].equals(user.get("PASSWORD"))) {
            return LocalBackend.Response.json(ticketReply("用户名或密码错误", false));
        }
        String ticket = UUID.randomUUID().toString();
        TICKETS.put(ticket, String.valueOf(user.get("USER")));
        return LocalBackend.Response.json(ticketReply(ticket, true));
    }

    private static Map<String, Object> ticketReply(String msg, boolean hasAuth) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", msg);
        body.put("hasAuth", String.valueOf(hasAuth));
        return body;
    }

    /** target/{user}/{token}: opens the session of the user's token and redirects to redirectUrl. */
    private static LocalBackend.Response target(LocalBackend b, LocalBackend.Request r, String prefix) {
        String[] parts = r.rest(prefix + "/target/").split("/");
        if (parts.length != 2) {
            return null;
        }
        if (!parts[0].equalsIgnoreCase(TOKENS.get(parts[1]))) {
            return new LocalBackend.Response(200, "text/html;charset=utf-8", LOGIN_PAGE.getBytes(StandardCharsets.UTF_8));
        }
        return LocalBackend.Response.text(302, "").header("Location", b.baseUrl() + r.param("redirectUrl"))
                .header("Set-Cookie", session(parts[1]));
    }

    // ----- app version -----

    /**
     * The newest release for the asking OS (stubs/data/start/versions.json): when it is newer than the
     * version asked about, data.update describes it (noticeType.type "3" forces the update) and
     * data.isVisible is "Y"; otherwise data.isVisible is "N" and there is no update.
     */
    private static LocalBackend.Response checkVersion(LocalBackend b, LocalBackend.Request r) {
        Map<String, Object> latest = b.store.first("start/versions", "OSTYPE", String.valueOf(r.param("ostype")));
        Map<String, Object> data = new LinkedHashMap<>();
        boolean newer = latest != null && compareVersion(String.valueOf(latest.get("VERSION")), r.param("version")) > 0;
        data.put("isVisible", newer ? "Y" : "N");
        if (newer) {
            Map<String, Object> noticeType = new LinkedHashMap<>();
            noticeType.put("type", latest.get("NOTICE_TYPE"));
            noticeType.put("payload", latest.get("PAYLOAD"));
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("updateId", latest.get("VERSION"));
            update.put("title", latest.get("TITLE"));
            update.put("description", latest.get("DESCRIPTION"));
            update.put("noticeType", noticeType);
            data.put("update", update);
        }
        Map<String, Object> body = result(200, "");
        body.put("data", data);
        return LocalBackend.Response.json(body);
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----- the map web API's reverse geocoding (host: the server entry's strMapApiUrl) -----

    /** The address of the place nearest to location ("longitude,latitude") among the equipment's positions, when it lies
     *  within 2 km of it; "" farther away, where this stand-in knows no address. */
    private static LocalBackend.Response regeo(LocalBackend b, LocalBackend.Request r) {
        String[] at = String.valueOf(r.param("location")).split(",");
        String address = "";
        double nearest = 2; // km
        try {
            double lon = Double.parseDouble(at[0].trim());
            double lat = Double.parseDouble(at[1].trim());
            for (Map<String, Object> e : b.store.rows(ServiceRoutes.EQUIPMENT)) {
                String[] p = String.valueOf(e.get("GeoLocation")).split(",");
                if (p.length == 2) {
                    double d = Math.hypot((Double.parseDouble(p[0]) - lon) * 111.32 * Math.cos(Math.toRadians(lat)), (Double.parseDouble(p[1]) - lat) * 110.57);
                    if (d < nearest) {
                        nearest = d;
                        address = String.valueOf(e.get("SbAddrc"));
                    }
                }
            }
        } catch (RuntimeException e) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("status", "0");
            refused.put("info", "INVALID_PARAMS");
            refused.put("infocode", "20000");
            return LocalBackend.Response.json(refused);
        }
        Map<String, Object> regeocode = new LinkedHashMap<>();
        regeocode.put("formatted_address", address);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "1");
        body.put("info", "OK");
        body.put("infocode", "10000");
        body.put("regeocode", regeocode);
        return LocalBackend.Response.json(body);
    }

    // ----- Baidu yingyan track service (entity points) -----

    private static final String TRACK_POINTS = "start/track_points";

    private static LocalBackend.Response addTrackPoint(LocalBackend b, LocalBackend.Request r) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("entity_name", r.param("entity_name"));
        point.put("latitude", Double.parseDouble(r.param("latitude")));
        point.put("longitude", Double.parseDouble(r.param("longitude")));
        point.put("loc_time", Long.parseLong(r.param("loc_time")));
        b.store.insert(TRACK_POINTS, point);
        return LocalBackend.Response.json(trackStatus(0, "成功"));
    }

    /** An entity's points between start_time and end_time (all when absent), in time order. */
    private static List<Map<String, Object>> trackPoints(LocalBackend b, LocalBackend.Request r) {
        String entity = r.param("entity_name");
        long from = r.param("start_time") == null ? Long.MIN_VALUE : Long.parseLong(r.param("start_time"));
        long to = r.param("end_time") == null ? Long.MAX_VALUE : Long.parseLong(r.param("end_time"));
        List<Map<String, Object>> points = b.store.find(TRACK_POINTS, p -> String.valueOf(p.get("entity_name")).equals(entity)
                && ((Number) p.get("loc_time")).longValue() >= from && ((Number) p.get("loc_time")).longValue() <= to);
        points.sort((x, y) -> Long.compare(((Number) x.get("loc_time")).longValue(), ((Number) y.get("loc_time")).longValue()));
        return points;
    }

    private static LocalBackend.Response latestTrackPoint(LocalBackend b, LocalBackend.Request r) {
        List<Map<String, Object>> points = trackPoints(b, r);
        if (points.isEmpty()) {
            return LocalBackend.Response.json(trackStatus(3003, "没有轨迹点"));
        }
        Map<String, Object> body = trackStatus(0, "成功");
        body.put("latest_point", points.get(points.size() - 1));
        return LocalBackend.Response.json(body);
    }

    private static LocalBackend.Response track(LocalBackend b, LocalBackend.Request r) {
        List<Map<String, Object>> points = trackPoints(b, r);
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += OrdersRoutes.distanceKm(points.get(i - 1).get("latitude"), points.get(i - 1).get("longitude"),
                    points.get(i).get("latitude"), points.get(i).get("longitude"));
        }
        Map<String, Object> body = trackStatus(0, "成功");
        body.put("total", points.size());
        body.put("size", points.size());
        body.put("distance", Math.round(km * 1000) / 1000.0);
        if (!points.isEmpty()) {
            body.put("start_point", points.get(0));
            body.put("end_point", points.get(points.size() - 1));
        }
        body.put("points", points);
        return LocalBackend.Response.json(body);
    }

    private static Map<String, Object> trackStatus(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return body;
    }

    // ----- SMS check -----

    private static LocalBackend.Response sendSmsCode(LocalBackend.Request r) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        SMS_CODES.put(String.valueOf(r.param("username")).toUpperCase(), code);
        return LocalBackend.Response.json(result(200, "验证码已发送至 " + r.param("tel")));
    }

    /** The code last sent to a user's phone (what the user reads off the SMS). */
    public static String smsCodeOf(String user) {
        return SMS_CODES.get(user.toUpperCase());
    }

    private static LocalBackend.Response checkSmsCode(LocalBackend.Request r) {
        String expected = SMS_CODES.get(String.valueOf(r.param("username")).toUpperCase());
        boolean ok = expected != null && expected.equals(r.param("code"));
        if (ok) {
            // A code is good for one check.
            SMS_CODES.remove(String.valueOf(r.param("username")).toUpperCase());
        }
        return LocalBackend.Response.json(ok ? result(200, "验证成功") : result(500, "验证码错误"));
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return body;
    }

    // ----- message center -----

    /** Stores the status of the message {"message": {pk_id, status ...}} names. */
    private static LocalBackend.Response updateMessage(LocalBackend b, LocalBackend.Request r) {
        Map<?, ?> message = (Map<?, ?>) LocalBackend.GSON.fromJson(r.body, Map.class).get("message");
        Object id = message.get("pk_id");
        synchronized (b.store) {
            Map<String, Object> stored = b.store.first("start/messages", "pk_id", id instanceof Number ? ((Number) id).intValue() : id);
            if (stored == null) {
                return LocalBackend.Response.json(result(500, "消息不存在"));
            }
            stored.put("status", message.get("status"));
        }
        return LocalBackend.Response.json(result(200, "ok"));
    }

    // ----- RFC gateway -----

    private static LocalBackend.Response excuteRfc(LocalBackend b, LocalBackend.Request r) throws Exception {
        if (userOf(r) == null && r.header("TOKEN") == null) {
            // a session-only request (no token header of the JWT clients): its session has expired
            return new LocalBackend.Response(200, "text/html;charset=utf-8", LOGIN_PAGE.getBytes(StandardCharsets.UTF_8));
        }
        if (userOf(r) == null) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("rsCode", 401);
            body.put("rsMsg", TOKEN_EXPIRED);
            body.put("errStr", TOKEN_EXPIRED);
            return LocalBackend.Response.json(body);
        }
        String name = r.param("rfcName");
        Rfc rfc = name == null ? null : RFCS.get(name);
        if (rfc == null) {
            return LocalBackend.Response.json(error("RFC " + name + " 不存在"));
        }
        String json = r.param("paramMapJson");
        Map<String, Object> input = json == null || json.isEmpty() ? new LinkedHashMap<>()
                : LocalBackend.GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("EV_SUBRC", 0);
        body.put("ES_RETURN", message("S", ""));
        synchronized (b.store) { // one RFC is one transaction: what it writes shows whole to any reader of the store
            body.putAll(rfc.call(b, input, toInt(r.param("skip")), toInt(r.param("top")), r));
        }
        return LocalBackend.Response.json(body);
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** ES_RETURN of a reply: TYPE S (success) or E (error) and its message. */
    public static Map<String, Object> message(String type, String text) {
        Map<String, Object> ret = new LinkedHashMap<>();
        ret.put("TYPE", type);
        ret.put("MESSAGE", text);
        return ret;
    }

    /** A failed RFC's reply keys: EV_SUBRC 4 and the message in ES_RETURN and errStr. */
    public static Map<String, Object> error(String text) {
        Map<String, Object> body = reply("EV_SUBRC", 4);
        body.put("ES_RETURN", message("E", text));
        body.put("errStr", text);
        return body;
    }

    /** A reply of one key. */
    public static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(key, value);
        return body;
    }

    /** Puts the page [skip, skip+top) of rows under key and their total under COUNT_key. */
    public static Map<String, Object> list(Map<String, Object> body, String key, List<Map<String, Object>> rows,
                                           int skip, int top) {
        body.put(key, Store.page(new ArrayList<>(rows), skip, top));
        body.put("COUNT_" + key, rows.size());
        return body;
    }

    /** The language an RFC's input asks for (LANGU of its IS_BASE: ZH, EN). */
    public static String language(Map<String, Object> input) {
        Object language = base(input).get("LANGU");
        return language == null ? "" : String.valueOf(language);
    }

    /** IS_BASE of an RFC's input (USER, FLAG_F, LANGU ...). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> base(Map<String, Object> input) {
        Object base = input.get("IS_BASE");
        return base instanceof Map ? (Map<String, Object>) base : new LinkedHashMap<>();
    }
}
