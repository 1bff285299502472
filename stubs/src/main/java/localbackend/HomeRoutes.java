/*
 * The local backend's home-part endpoints (stand-in for the CRM gateway's workbench, engineer,
 * personal-centre and settings functions, the BPM and crane portals' entry points, the IM user
 * services and the file server). Records live in the shared Store, seeded from stubs/data/home/*.json:
 * the users' first-level menus, banners, to-do/to-read entries, message counts, BPM tasks, the
 * engineers' points, wallet entries, line status and last position, organisations, dictionary rows,
 * maintenance-replacement orders and delivery notes (the orders being navigated to are the service orders).
 * Clock-ins, status changes, uploads, approvals and IM registrations are stored and come back.
 */
package localbackend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public final class HomeRoutes {
    static final String MENUS = "home/menus";
    static final String BANNERS = "home/banners";
    static final String BPM = "home/bpm_tasks";
    static final String OFFLINE_DEVICES = "home/offline_devices";
    static final String CLOCK_INS = "home/clock_ins";
    static final String LOCATIONS = "home/engineer_locations";
    static final String LINE_STATUS = "home/line_status";
    static final String ORGS = "home/orgs";
    static final String HX_TOKENS = "home/hx_tokens";
    static final String TODOS = "home/todos";
    static final String MESSAGE_TYPES = "home/message_types";
    static final String POINTS = "home/engineer_points";
    static final String WALLET = "home/wallet";
    static final String DICTIONARY = "home/dictionary";
    /** The maintenance-replacement orders the service part's ZFP2 create/read keep. */
    static final String ZFP2 = "service/zfp2";
    static final String DELIVERY_NOTES = "home/delivery_notes";
    static final String FILES = "home/files";
    static final String SIS_ORDERS = "home/sis_orders";
    static final String IM_USERS = "home/im_users";
    private static final String CLOUD = "/saas-cba-sany-order-new/api";

    private HomeRoutes() {
    }

    public static void register(LocalBackend b) {
        SmpRoutes.entitySet("JFDElementSet", DELIVERY_NOTES, "ReqNo");
        for (String service : SmpRoutes.SERVICES) {
            // The delivery-note search's inputs (ReqNo_input ...) match the notes whose field holds the text; empty matches all.
            b.route("GET", "/" + service + "/JFDElementSet", r -> {
                r.params.computeIfPresent("$filter", (k, f) -> f.replaceAll("(\\w+)_input eq ('(?:[^']|'')*')", "substringof($2, $1)"));
                return null;
            });
        }
        workbench(b);
        engineer(b);
        personal(b);
        portals(b);
        im(b);
    }

    // ----- workbench: menus, navigated orders, banner, counters, organisations, invoice -----

    private static void workbench(LocalBackend b) {
        StartRoutes.rfc("ZFM_R_MOB_READ_MENU_LV1", (be, in, skip, top, r) -> {
            String user = StartRoutes.userOf(r);
            // the titles in the language asked: E/EN English, any other Chinese
            String language = text(StartRoutes.base(in).get("LANGU"));
            boolean english = "E".equals(language) || "EN".equals(language);
            List<Map<String, Object>> menus = new ArrayList<>();
            for (Map<String, Object> m : be.store.find(MENUS, m -> !(m.get("USERS") instanceof List)
                    || ((List<?>) m.get("USERS")).contains(user))) {
                Map<String, Object> menu = pick(m, "wcId", "title", "resId");
                if (english && m.get("titleEn") != null) {
                    menu.put("title", m.get("titleEn"));
                }
                menus.add(menu);
            }
            return StartRoutes.reply("EV_RESULT_JSON", LocalBackend.GSON.toJson(menus));
        });
        // The user's service orders he has set out for (status change 90: START, or STOP when paused) and not yet reached.
        StartRoutes.rfc("ZFM_R_MOB_SRV_GET_DH_LIST", (be, in, skip, top, r) -> {
            Map<String, Object> engineer = be.store.first(ServiceRoutes.ENGINEERS, "User", text(StartRoutes.base(in).get("USER")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : be.store.find(ServiceRoutes.ORDERS, o -> engineer != null && engineer.get("BpId").equals(o.get("Srvengineer"))
                    && "ACPT".equals(o.get("Status")) && !text(o.get("ZzeagleEyeId")).isEmpty())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("OBJECT_ID", text(o.get("ObjectId")));
                row.put("PROCESS_TYPE", text(o.get("ProcessTypeK")));
                row.put("ZZEAGLE_EYE_ID", text(o.get("ZzeagleEyeId")));
                rows.add(row);
            }
            return StartRoutes.reply("ET_LIST", rows);
        });
        b.route("GET", "/crm-gw/CrmBasicService/banner/queryBannerData", r -> LocalBackend.Response.json(ok(b.store.rows(BANNERS))));
        b.route("GET", "/SanyCRMInterface/callBpm/getTodoCount", r -> signedIn(r, user ->
                ok(String.valueOf(b.store.find(BPM, t -> user.equals(t.get("USER")) && "TODO".equals(t.get("STATUS"))).size()))));
        b.route("GET", "/SanyCRMInterface/callBpm/getNotOnlineCount", r -> signedIn(r, user ->
                ok(String.valueOf(b.store.find(OFFLINE_DEVICES, d -> user.equals(d.get("USER"))).size()))));
        StartRoutes.rfc("ZFM_R_MOB_GET_ORGLIST_BP", (be, in, skip, top, r) -> {
            String user = StartRoutes.userOf(r);
            Map<String, Object> body = new LinkedHashMap<>();
            for (String[] flag : new String[][]{{"DLS", "ET_DLSLIST"}, {"SYB", "ET_SYBLIST"}, {"BRANCH", "ET_FGSLIST"}}) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> o : be.store.find(ORGS, o -> user.equals(o.get("USER")) && flag[0].equals(o.get("FLAG")))) {
                    rows.add(pick(o, "BP_NAME", "BP_PARTNER"));
                }
                body.put(flag[1], rows);
            }
            return body;
        });
        StartRoutes.rfc("ZFM_R_GET_HX_TOKEN", (be, in, skip, top, r) -> {
            Map<String, Object> input = map(in.get("IS_INPUT"));
            if (text(input.get("PARTNER")).isEmpty()) {
                return StartRoutes.error("缺少业务伙伴");
            }
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("PARTNER", input.get("PARTNER"));
            token.put("TEL_NUMBER", input.get("TEL_NUMBER"));
            token.put("ACCESS_TOKEN", UUID.randomUUID().toString().replace("-", ""));
            be.store.insert(HX_TOKENS, token);
            return StartRoutes.reply("ES_TKINFO", pick(token, "ACCESS_TOKEN"));
        });
    }

    // ----- engineer: clock-in, position, line status, points, rank, wallet, uploads -----

    private static void engineer(LocalBackend b) {
        StartRoutes.rfc("ZFM_R_MOB_SRVBP_CLOCKIN", (be, in, skip, top, r) -> {
            Map<String, Object> input = map(in.get("IS_INPUT"));
            Map<String, Object> clockIn = pick(input, "SRVBP", "GPS_LONG_R", "GPS_LAT_R", "GPS_ADDR");
            clockIn.put("CLOCK_TIME", now());
            be.store.insert(CLOCK_INS, clockIn);
            synchronized (be.store) {
                Map<String, Object> location = be.store.first(LOCATIONS, "bp", input.get("SRVBP"));
                if (location == null) {
                    location = be.store.insert(LOCATIONS, StartRoutes.reply("bp", input.get("SRVBP")));
                }
                location.put("latestLocation", "{\"latitude\":" + input.get("GPS_LAT_R") + ",\"longitude\":" + input.get("GPS_LONG_R") + "}");
                location.put("locationAddress", input.get("GPS_ADDR"));
                location.put("locationType", "1");
                location.put("modifyTime", clockIn.get("CLOCK_TIME"));
            }
            return StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "打卡成功"));
        });
        b.route("GET", "/locationWarn/locInfo/getByBp", r -> {
            Map<String, Object> location = b.store.first(LOCATIONS, "bp", r.param("bp"));
            if (location == null) { // nothing held for that partner: its record with every field empty
                location = StartRoutes.reply("bp", r.param("bp"));
                for (String field : "latestLocation locationAddress locationType modifyTime".split(" ")) {
                    location.put(field, "");
                }
            }
            return LocalBackend.Response.json(location);
        });
        StartRoutes.rfc("ZFM_R_MOB_SRVENG_LSTAT_SEARCH", (be, in, skip, top, r) -> {
            // stored as the change sends it (O on line, L off line); read back as 2 idle / 3 off line
            Map<String, Object> info = new LinkedHashMap<>(lineStatus(be.store, StartRoutes.userOf(r)));
            info.put("LINE_STAT", "L".equals(info.get("LINE_STAT")) ? "3" : "2");
            return StartRoutes.reply("ES_LINEINFO", info);
        });
        StartRoutes.rfc("ZFM_R_MOB_SRVENG_OFFLINE", (be, in, skip, top, r) -> {
            synchronized (be.store) {
                Map<String, Object> status = lineStatus(be.store, StartRoutes.userOf(r));
                for (Map.Entry<String, Object> e : map(in.get("IS_LINEINFO")).entrySet()) {
                    if (e.getValue() != null) {
                        status.put(e.getKey(), e.getValue());
                    }
                }
                // A line status the engineer picks (LINE_STAT) ends the 下井 of a finished well.
                if (map(in.get("IS_LINEINFO")).containsKey("LINE_STAT")) {
                    status.put("DOWN_WELL", "");
                }
                // A finished well (DOWN_WELL) marks the service order it names.
                Map<String, Object> order = ServiceRoutes.order(be.store, text(map(in.get("IS_LINEINFO")).get("D_WELL_SRVID")));
                if (order != null) {
                    order.put("ZzdownWell", map(in.get("IS_LINEINFO")).get("DOWN_WELL"));
                }
            }
            return StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "状态已更新"));
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_SRVBP_POINTS", (be, in, skip, top, r) -> {
            Map<String, Object> points = be.store.first(POINTS, "SRVBP", map(in.get("IS_INPUT")).get("SRVBP"));
            return points == null ? StartRoutes.error("没有积分信息") : StartRoutes.reply("ES_BASICINFO", points);
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_SRVBP_SCORERANK", (be, in, skip, top, r) -> {
            List<Map<String, Object>> all = be.store.find(POINTS, p -> true);
            all.sort(Comparator.comparingDouble(p -> -Double.parseDouble(text(p.get("SRVBP_POINTS")))));
            List<Map<String, Object>> ranks = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                Map<String, Object> rank = pick(all.get(i), "SRVBP", "SRVBP_DES", "SRVBP_POINTS");
                rank.put("RANK", String.valueOf(i + 1));
                ranks.add(rank);
            }
            return StartRoutes.reply("ET_RANKDATA", ranks);
        });
        StartRoutes.rfc("ZFM_R_MOB_SRVENG_EP_LIST", (be, in, skip, top, r) -> {
            String bp = text(be.store.first("start/users", "USER", StartRoutes.userOf(r)).get("BP_ID"));
            String from = text(in.get("FISH_DATE_S"));
            String to = text(in.get("FISH_DATE_E"));
            double total = 0;
            for (Map<String, Object> w : be.store.find(WALLET, w -> bp.equals(w.get("SRVBP"))
                    && (from.isEmpty() || text(w.get("FISH_DATE")).compareTo(from) >= 0)
                    && (to.isEmpty() || text(w.get("FISH_DATE")).compareTo(to) <= 0))) {
                total += Double.parseDouble(text(w.get("AMOUNT")));
            }
            return StartRoutes.reply("EV_TOTAL_AMT", String.format(Locale.ROOT, "%.2f", total));
        });
        b.route("POST", "/CrmFileService/file/upload/img/ftp", r -> signedIn(r, user -> {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("ftpFilePath", "/crm/upload/" + UUID.randomUUID() + ".jpg");
            file.put("USER", user);
            file.put("SIZE", r.body.length());
            b.store.insert(FILES, file);
            return pick(file, "ftpFilePath");
        }));
    }

    private static Map<String, Object> lineStatus(Store store, String user) {
        synchronized (store) {
            Map<String, Object> status = store.first(LINE_STATUS, "USER", user);
            if (status == null) {
                status = StartRoutes.reply("USER", user);
                status.put("LINE_STAT", "O");
                status.put("SRVCAR_STAT", "O");
                status = store.insert(LINE_STATUS, status);
            }
            return status;
        }
    }

    // ----- personal centre and settings: to-do/to-read, messages, dictionary, logout -----

    private static void personal(LocalBackend b) {
        StartRoutes.rfc("ZFM_R_MOB_TO_DO_LIST", (be, in, skip, top, r) -> {
            String user = StartRoutes.userOf(r);
            List<Map<String, Object>> todo = be.store.find(TODOS, t -> user.equals(t.get("USER")) && "TODO".equals(t.get("TYPE")));
            List<Map<String, Object>> toRead = be.store.find(TODOS, t -> user.equals(t.get("USER")) && "TOREAD".equals(t.get("TYPE")));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("EV_TODO_NO", "X".equals(in.get("IV_TOBO_NEED")) ? String.valueOf(todo.size()) : "0");
            body.put("EV_TODO_JSON", "X".equals(in.get("IV_TOBO_NEED")) ? LocalBackend.GSON.toJson(todo) : "[]");
            boolean read = "X".equals(in.get("IV_TOBEREAD_NEED")) && !toRead.isEmpty();
            body.put("EV_TOBEREAD_NO", read ? String.valueOf(toRead.size()) : "0");
            body.put("EV_TOBEREAD_JSON", read ? LocalBackend.GSON.toJson(toRead.get(toRead.size() - 1)) : "{}");
            return body;
        });
        b.route("GET", "/SanyMessageService/msgcount/getMessageVO", r -> {
            String user = text(r.param("userName"));
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> t : b.store.find(MESSAGE_TYPES, m -> user.equals(m.get("USER")))) {
                Map<String, Object> type = pick(t, "type", "diszh", "disen", "newVersion");
                // the user's unread messages of the type (a message read is stored as status Y)
                type.put("count", String.valueOf(b.store.find("start/messages", m -> user.equalsIgnoreCase(text(m.get("user_id")))
                        && t.get("type").equals(m.get("message_type")) && "N".equals(m.get("status"))).size()));
                type.replaceAll((k, v) -> v == null ? "" : v);
                types.add(type);
            }
            return LocalBackend.Response.json(types);
        });
        StartRoutes.rfc("ZFM_R_MOB_SEARCHHELP", (be, in, skip, top, r) -> {
            String language = text(StartRoutes.base(in).get("LANGU"));
            return StartRoutes.reply("T_SHRESULT", be.store.find(DICTIONARY, d -> language.equals(d.get("SPRAS"))));
        });
        b.route("GET", "/SanyCRMInterface/logout", r -> LocalBackend.Response.json(ok("logout")));
        StartRoutes.rfc("ZFM_R_MOB_ZFP2_LIST", (be, in, skip, top, r) -> {
            Map<String, Object> input = map(in.get("IS_INPUT"));
            String objectId = text(input.get("OBJECT_ID"));
            String status = text(input.get("STATUS"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : be.store.find(ZFP2, o -> (objectId.isEmpty() || objectId.equals(o.get("ObjectId")))
                    && (status.isEmpty() || status.equals(o.get("Status"))))) {
                Map<String, Object> row = ServiceRoutes.toRfc(o);
                row.put("PROCESS_TYPE", o.get("ProcessTypeK"));
                row.put("CUSTOMER", o.get("BpId"));
                row.put("CUSTOMER_T", o.get("BpDsc"));
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
        });
    }

    // ----- portals: BPM approval, crane system, work brief, SIS -----

    private static void portals(LocalBackend b) {
        b.route("GET", "/SanyCRMInterface/callBpm/getBpmToken2Url", r -> signedIn(r, user ->
                ok(b.baseUrl() + "/bpm/todo?user=" + user + "&ticket=" + UUID.randomUUID())));
        b.route("GET", "/bpm/todo", r -> {
            StringBuilder html = new StringBuilder("<html><body><h3>BPM</h3>");
            for (Map<String, Object> t : b.store.find(BPM, t -> text(r.param("user")).equals(t.get("USER")) && "TODO".equals(t.get("STATUS")))) {
                html.append("<form method='post' action='/bpm/approve'><input type='hidden' name='id' value='").append(t.get("ID"))
                        .append("'/>").append(t.get("TITLE")).append(" <button>同意</button></form>");
            }
            return new LocalBackend.Response(200, "text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        b.route("POST", "/bpm/approve", r -> {
            Map<String, Object> task = b.store.first(BPM, "ID", r.param("id"));
            if (task == null) {
                return LocalBackend.Response.json(404, error("任务不存在"));
            }
            task.put("STATUS", "DONE");
            return LocalBackend.Response.json(ok(task));
        });
        b.route("GET", "/crm-gw/CrmBasicService/callHeavy/getIndex", r -> signedIn(r, user ->
                ok(b.baseUrl() + "/heavy/index?user=" + user)));
        b.route("GET", "/SanyCRMInterface/target/redirectWithCipher", r -> {
            String[] parts = decryptCipher(r.param("cipher")).split(":", 4);
            Map<String, Object> user = parts.length == 4 ? b.store.first("start/users", "USER", parts[0].toUpperCase()) : null;
            if (user == null || !"CRM".equals(parts[1]) || !parts[3].equals(user.get("PASSWORD"))) {
                return LocalBackend.Response.text(403, "cipher refused");
            }
            return LocalBackend.Response.text(302, "").header("Location", b.baseUrl() + r.param("redirectUrl"));
        });
        b.route("POST", "/SanyCRMInterface/sis/sendOrder", r -> signedIn(r, user -> {
            if (text(r.param("orderId")).isEmpty()) {
                return error("工单号为空");
            }
            Map<String, Object> order = StartRoutes.reply("ORDER_ID", r.param("orderId"));
            order.put("USER", user);
            b.store.insert(SIS_ORDERS, order);
            return ok(order);
        }));
        b.route("POST", "/SanyCRMInterface/sis/getToken", r -> signedIn(r, user ->
                StartRoutes.reply("sisTokenRes", StartRoutes.reply("access_token", UUID.randomUUID().toString()))));
    }

    /** The text RSAUtils encrypted with the app's public key, decrypted with the private half. */
    static String decryptCipher(String cipher) {
        try {
            String pem = new String(Files.readAllBytes(new java.io.File(Store.DATA_DIR, "start/rsa_private_key.txt").toPath()),
                    StandardCharsets.US_ASCII).replaceAll("\\s", "");
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(cipher);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.write(rsa.doFinal(data, i, Math.min(128, data.length - i)));
            }
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    // ----- IM: the order-deal service's RongCloud users and the order cloud's RongCloud login -----

    private static void im(LocalBackend b) {
        b.route("GET", "/crm/rongCloud/register", r -> signedIn(r, user -> {
            return StartRoutes.reply("data", imUser(b.store, "srvBp", r.param("srvBp")));
        }));
        b.route("GET", "/crm/rongCloud/userInfo", r -> signedIn(r, user ->
                StartRoutes.reply("data", imUser(b.store, "mobile", r.param("mobile")))));
        b.route("GET", "/crm/rongCloud/userCode", r -> signedIn(r, user ->
                StartRoutes.reply("data", b.store.first(IM_USERS, "userCode", r.param("userCode")))));
        b.route("GET", CLOUD + "/crm/rongcloud/login", r -> signedIn(r, user -> {
            return cloud(imUser(b.store, "srvBp", b.store.first("start/users", "USER", user).get("BP_ID")));
        }));
        b.route("GET", CLOUD + "/crm/rongcloud/getToken/", r -> signedIn(r, user -> {
            Map<String, Object> order = StartRoutes.reply("to", imUser(b.store, "orderId", r.rest(CLOUD + "/crm/rongcloud/getToken/")));
            return cloud(order);
        }));
        b.route("GET", CLOUD + "/crm/rongcloud/user-info/", r -> signedIn(r, user ->
                cloud(b.store.first(IM_USERS, "rcUserId", r.rest(CLOUD + "/crm/rongcloud/user-info/")))));
    }

    /** The IM user registered under field = value, registering one (a new user code and token) when none is. */
    private static Map<String, Object> imUser(Store store, String field, Object value) {
        synchronized (store) {
            Map<String, Object> im = store.first(IM_USERS, field, value);
            if (im == null) {
                im = new LinkedHashMap<>();
                im.put(field, value);
                String code = "im" + store.newId();
                im.put("userCode", code);
                im.put("rcUserId", code);
                im.put("token", UUID.randomUUID().toString());
                Map<String, Object> person = store.first("start/users", "BP_ID", value);
                im.put("nickName", person != null ? person.get("NAME") : String.valueOf(value));
                im.put("name", im.get("nickName"));
                im.put("headIcon", "");
                im = store.insert(IM_USERS, im);
            }
            return im;
        }
    }

    private static LinkedHashMap<String, Object> cloud(Map<String, Object> data) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("result", data == null ? 0 : 1);
        body.put("message", data == null ? "用户不存在" : "");
        body.put("data", data);
        return body;
    }

    // ----- helpers -----

    private interface SignedIn {
        Object answer(String user) throws Exception;
    }

    /** Answers for the user of the request's token; without one, the gateway's expired-token reply. */
    private static LocalBackend.Response signedIn(LocalBackend.Request r, SignedIn answer) throws Exception {
        String user = StartRoutes.userOf(r);
        if (user == null) {
            Map<String, Object> body = StartRoutes.reply("rsCode", 401);
            body.put("rsMsg", StartRoutes.TOKEN_EXPIRED);
            return LocalBackend.Response.json(body);
        }
        return LocalBackend.Response.json(answer.answer(user));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> body = StartRoutes.reply("code", 200);
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> error(String text) {
        Map<String, Object> body = StartRoutes.reply("code", 500);
        body.put("errStr", text);
        return body;
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
