/*
 * The local backend's service-part endpoints (stand-in for the CRM's service-order, equipment,
 * parts, purchase, stock-up and payment functions behind the RFC gateway and the OData service).
 * Records live in the shared Store, seeded from stubs/data/service/*.json. Service orders are kept
 * once, with the OData (CamelCase) field names, in "service/orders"; RFC replies carry the same
 * fields under their ABAP (UPPER_SNAKE) names, and the OData list of an engineer's orders by tab is
 * derived from them whenever an order changes.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class ServiceRoutes {
    static final String ORDERS = "service/orders";
    static final String ORDER_LIST = "service/SrvOrderListElementSet";
    static final String ENGINEERS = "service/engineers";
    /** Status code set by each status-change number. */
    private static final Map<String, String> STATUS_OF_CHANGE = new LinkedHashMap<>();
    /** Status texts by code. */
    private static final Map<String, String> STATUS_TEXT = new LinkedHashMap<>();

    static {
        STATUS_OF_CHANGE.put("50", "REJT");
        STATUS_OF_CHANGE.put("60", "ACPT");
        STATUS_OF_CHANGE.put("70", "ARRI");
        STATUS_OF_CHANGE.put("80", "SITF");
        String[][] texts = {{"MANH", "待经理派工"}, {"ENGH", "待工程师接收"}, {"REJT", "工程师已拒绝"}, {"ACPT", "已接收"},
                {"ARRI", "已到达"}, {"SITF", "现场完工"}, {"COMP", "已完工"}, {"SEND", "已提交"}, {"APPR", "已审批"}, {"DONE", "已关闭"},
                {"CANC", "已取消"}, {"CRET", "已创建"}, {"ACC1", "已接收"}, {"ACC2", "已接收(待派工)"}, {"REJC", "已拒绝"}, {"ARRV", "已到达"}};
        for (String[] t : texts) {
            STATUS_TEXT.put(t[0], t[1]);
        }
    }

    private ServiceRoutes() {
    }

    public static void register(LocalBackend b) {
        registerOrders(b);
        registerCompletion(b);
        registerFaults(b);
        registerSupport(b);
        registerEquipment(b);
        registerParts(b);
        registerStockupAndPurchase(b);
        registerCreate(b);
        registerPay(b);
        registerPhotos(b);
        registerStores(b);
    }

    // ================= names and rows =================

    /** ObjectId -> OBJECT_ID, ZzSrvPer -> ZZ_SRV_PER (the gateway's ABAP name of an OData property). */
    static String upper(String camel) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && camel.charAt(i - 1) != '_') {
                s.append('_');
            }
            s.append(Character.toUpperCase(c));
        }
        return s.toString();
    }

    /** OBJECT_ID -> ObjectId, ZZ_SRV_PER -> ZzSrvPer, ZZNAVI_2ND_F -> Zznavi_2ndF (a part led by a digit keeps its "_", so upper() gives the name back). */
    static String camel(String upper) {
        StringBuilder s = new StringBuilder();
        for (String part : upper.split("_")) {
            if (!part.isEmpty()) {
                s.append(s.length() > 0 && Character.isDigit(part.charAt(0)) ? "_" : "").append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return s.toString();
    }

    /** A row with ABAP names, for an RFC reply (an empty field as ""). */
    static Map<String, Object> toRfc(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            Object v = e.getValue();
            out.put(upper(e.getKey()), v instanceof Number ? number((Number) v) : v == null ? "" : v);
        }
        return out;
    }

    /** The fields of the structures the app reads (besides the row's own): the server sends each, "" when empty. */
    static final String DETAIL_FIELDS = "OBJECT_ID GUID BP_ID BP_DSC LOCATION ACT_LOCATION ATTRIBUTE4 BROKE_DSC BROKE_DSC_MEMO PRIORITY"
            + " PROCESS_TYPE_DESC REQUESTTIME EQUIPMENT_DSC ZZEQUIPMENTID ZZDELIVERDATE ZZOPERATEDATE ZZEXDATE ZZFLD0000EY"
            + " ZZQUALASSURSTA_DESC ZZTOTALDRIVE ZZTOTALUSAGE ZZTOTALUSAGETIM ZZOVUNITDIVE ZZOVUNITTIME ZZOVUNITUSAGE ZZEQCONNECTOR"
            + " ZZCONNECTORTEL ZZEQOPERATOR ZZOPERATORTEL ZZ_SRV_PER ZZ_PERTEL ZZEQUIP_REGIONA ZZEQUIPGPS_LONGA ZZEQUIPGPS_LATA"
            + " ZZENG_REGIONA ZZENGGPS_LONGA ZZENGGPS_LATA ZZDISTANCE_A";
    static final String HEADER_FIELDS = "OBJECT_ID GUID PROCESS_TYPE STATUS STATUS_TEXT DESCRIPTION CUSTOMER CUSTOMER_T LOCATION"
            + " ACT_LOCATION AJPARTNER AJPARTNER_TXT BRIDGE_NUM EQUIPMENT_DSC OBJECT_ID_ZV13 OCA_SRVMG OCA_SRVMGNAME REQUESTTIME"
            + " SALES_ORG SALES_ORG1 SALES_ORG_SHORT SRVBP SRVBPNAME SRVMGER_AGENT SRVMGER_BUK ZACPTTIME ZARRITIME ZASKFISHTIME"
            + " ZASSITIME ZCALLTIME ZFISH1TIME ZFISH2TIME ZTEXT_Z013 ZTEXT_Z014 ZTEXT_Z027 ZZBROKPARTDATA ZZCHECK_TYPE ZZCOND_USAGE"
            + " ZZCONNECTORTEL ZZDELIVERDATE ZZDEPARTUREPL ZZDEPOTSRV ZZDESTINATION ZZDIRECTORTEL ZZDISTANCE ZZDIVISION1"
            + " ZZENGBENFITTYP ZZEQCONNECTOR ZZEQDIRECTOR ZZEQOPERATOR ZZEQPLOCATION ZZEQUIPMENTID ZZFKED_DB ZZFKED_HT ZZFKED_XK"
            + " ZZFLD0000EY ZZFLD000180 ZZFLD0001GH ZZFLD0001SE ZZFLD0001SG ZZFLD0001SH ZZFWLX ZZFWLX_TXT ZZLGORTH ZZLGORTHDES"
            + " ZZOPERATEDATE ZZOPERATORTEL ZZOVUNITDRIVE ZZOVUNITTIME ZZOVUNITUSAGE ZZPARTUSAGEUN ZZPRODUCTGROUP ZZPRODUCTTYPE"
            + " ZZQUALASSURSTA ZZQUALASSURSTA_DESC ZZTOTALDRIVE ZZTOTALUSAGE ZZTOTALUSAGETIM ZZUSAGEDATA ZZUSAGEUNIT ZZ_GZDJ ZZ_GZDJ_T"
            + " ZZ_PERTEL ZZ_SRV_PER ZZ_XCSBSFGZ ZZ_XCSBSFGZ_T";
    static final String EQUIPMENT_FIELDS = "PRODUCT_ID SBLX_DESC SB_ADDRC KX_DESC KXTEL KX_ADDRC BP_FWDL SBLXR_DESC SBLXR_TEL SBEC_DESC"
            + " ZZDELIVERDATE ZZEQUIPSRVDATE ZZQUALASSURPOL ZZQUALASSURSTA RESERVE1 RESERVE2";
    static final String ITEM_FIELDS = "GUID NUMBER_INT ITM_TYPE ORDERED_PROD DESCRIPTION QUANTITY MEINS OUTQUANTITY ATTRIBUTE1 ATTRIBUTE2";
    static final String PHOTO_FIELDS = "GUID PROCESS_TYPE ZZLOIO_CLASS ZZATTCH_TYPE DTEXT PHOTO_URL PHOTO_NAME ATTRIBUTES1 ATTRIBUTES2"
            + " PHOTO_GPS_LAT PHOTO_GPS_LONG PHOTO_REGION PHOTO_TIMSTAMP ZZFILE_SIZE";

    /** The row with every field of the structure present. */
    static Map<String, Object> full(Map<String, Object> row, String fields) {
        for (String f : fields.split(" ")) {
            row.putIfAbsent(f, "");
        }
        return row;
    }

    static List<Map<String, Object>> full(List<Map<String, Object>> rows, String fields) {
        for (Map<String, Object> row : rows) {
            full(row, fields);
        }
        return rows;
    }

    static List<Map<String, Object>> toRfc(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(toRfc(row));
        }
        return out;
    }

    /** Whole numbers as integers (Gson reads every JSON number as a double). */
    static Object number(Number n) {
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : n;
    }

    static String str(Object o) {
        if (o instanceof Number) {
            return String.valueOf(number((Number) o));
        }
        return o == null ? "" : o.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> part(Map<String, Object> input, String key) {
        Object v = input.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    static boolean contains(Object field, String wanted) {
        return wanted == null || wanted.isEmpty() || str(field).toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
    }

    static boolean equalsOrEmpty(Object field, String wanted) {
        return wanted == null || wanted.isEmpty() || str(field).equals(wanted);
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> body = StartRoutes.reply("EV_SUBRC", 0);
        body.put("ES_RETURN", StartRoutes.message("S", message));
        return body;
    }

    /** The RFC's own refusal of what was sent: EV_SUBRC 4 and the message in ES_RETURN (no gateway errStr). */
    static Map<String, Object> refuse(String message) {
        Map<String, Object> body = StartRoutes.reply("EV_SUBRC", 4);
        body.put("ES_RETURN", StartRoutes.message("E", message));
        return body;
    }

    /** A date as the server's DATS (yyyyMMdd), which the lists cut into yyyy-MM-dd. */
    static String dats(Object date) {
        return str(date).replace("-", "");
    }

    /** The (Chinese) dictionary text of a code of a class, "" when it has none. */
    static String dictionaryText(Store store, String dictionaryClass, Object code) {
        return dictionaryText(store, dictionaryClass, code, "ZH");
    }

    /** The dictionary text of a code of a class in a language (ZH, EN), "" when it has none. */
    static String dictionaryText(Store store, String dictionaryClass, Object code, String language) {
        for (Map<String, Object> d : store.rows(HomeRoutes.DICTIONARY)) {
            if (dictionaryClass.equals(d.get("CLASS")) && language.equals(d.get("SPRAS")) && str(code).equals(str(d.get("DOMVA")))) {
                return str(d.get("DTEXT"));
            }
        }
        return "";
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
    }

    static List<Map<String, Object>> parseList(String json) {
        if (json == null || json.trim().isEmpty() || "null".equals(json.trim())) {
            return new ArrayList<>();
        }
        return LocalBackend.GSON.fromJson(json, new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
    }

    // ================= service orders =================

    static Map<String, Object> order(Store store, String objectId) {
        return objectId == null || objectId.isEmpty() ? null : store.first(ORDERS, "ObjectId", objectId);
    }

    /** The user whose list shows the order now: the service manager while it waits for dispatch, else the engineer. */
    static String holder(Map<String, Object> order) {
        String status = str(order.get("Status"));
        return "MANH".equals(status) || "REJT".equals(status) ? str(order.get("Srvmanager")) : str(order.get("Userid"));
    }

    /** The tab of "my orders" an order belongs to, or null (overseas ARRV in hand, RETN to confirm, FIN3 and REVI locked as APPR is: the app's screens take them so). */
    static String tab(String status) {
        switch (status) {
            case "MANH":
            case "ENGH":
            case "REJT":
                return "ACCPT";
            case "ACPT":
            case "ACC1":
            case "ARRI":
            case "ARRV":
                return "ACTIN";
            case "SITF":
            case "COMP":
            case "SEND":
            case "RETN":
                return "CONFM";
            case "APPR":
            case "DONE":
            case "FIN3":
            case "REVI":
                return "APPRO";
            default:
                return null;
        }
    }

    /** Whether an open order is past its requested date. */
    static boolean overdue(Map<String, Object> order) {
        String status = str(order.get("Status"));
        String date = str(order.get("Requestdate"));
        return ("ENGH".equals(status) || "ACPT".equals(status) || "ARRI".equals(status) || "MANH".equals(status))
                && !date.isEmpty() && date.compareTo(today()) < 0;
    }

    /** Sets an order's status (and its text) and rebuilds its rows of the "my orders" lists. */
    static void setStatus(Store store, Map<String, Object> order, String status) {
        synchronized (store) {
            order.put("Status", status);
            order.put("Txt04", status);
            order.put("Statust", STATUS_TEXT.getOrDefault(status, status));
            order.put("StatusText", STATUS_TEXT.getOrDefault(status, status));
            order.put("Changedate", now());
        }
        listRows(store, order);
    }

    /** The order's rows in the OData list of "my orders" (of its version): one under its tab, one under DELAY when overdue. */
    static void listRows(Store store, Map<String, Object> order) {
        String id = str(order.get("ObjectId"));
        store.delete(ORDER_LIST, row -> id.equals(str(row.get("ObjectId"))));
        String tab = tab(str(order.get("Status")));
        List<String> tabs = new ArrayList<>();
        if (tab != null) {
            tabs.add(tab);
        }
        if (overdue(order)) {
            tabs.add("DELAY");
        }
        for (String t : tabs) {
            boolean delay = "DELAY".equals(t);
            for (Object user : delay ? new Object[]{order.get("Userid"), order.get("Srvmanager")} : new Object[]{holder(order)}) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ObjectId", id);
                row.put("Guid", order.get("Guid"));
                row.put("Userid", user);
                row.put("Status", t);
                row.put("Status_output", order.get("Status"));
                row.put("Statust_output", order.get("Statust"));
                row.put("BpDsc", order.get("BpDsc"));
                // an overdue row is found by its engineer
                row.put("BpId", delay ? order.get("Srvengineer") : order.get("BpId"));
                row.put("ProcessType", order.get("ProcessType"));
                row.put("Requestdate", dats(order.get("Requestdate")));
                row.put("ProductId", order.get("ProductId"));
                row.put("SrvEngineer", order.get("Srvengineer"));
                row.put("SrvEngineerDesc", order.get("SrvengineerName"));
                row.put("ShortText", order.get("BrokeDscMemo"));
                row.put("Version", order.get("Version"));
                store.insert(ORDER_LIST, row);
            }
        }
    }

    /** An order's type text in a language (the stored text where the dictionary has none). */
    static String typeText(Store store, Map<String, Object> o, String language) {
        String text = dictionaryText(store, "PROCESS_TYPE", o.get("ProcessTypeK"), language);
        return text.isEmpty() ? str(o.get("ProcessType")) : text;
    }

    /** An order's status text in a language: of its version's status class (overseas YV000001, else the service orders' ZV000002),
     *  else of the on-site ones (ZV000003), else the stored text. */
    static String statusText(Store store, Map<String, Object> o, String language) {
        String text = dictionaryText(store, "X".equals(str(o.get("Version"))) ? "YV000001" : "ZV000002",
                o.get("Status"), language);
        text = text.isEmpty() ? dictionaryText(store, "ZV000003", o.get("Status"), language) : text;
        return text.isEmpty() ? str(o.get("Statust")) : text;
    }

    /** Orders the signed-in user may see: assigned to them, or of a station they manage. */
    static List<Map<String, Object>> visibleOrders(Store store, String user, Predicate<Map<String, Object>> filter) {
        return store.find(ORDERS, o -> (user == null || user.equals(str(o.get("Userid"))) || user.equals(str(o.get("Srvmanager"))))
                && filter.test(o));
    }

    static final String[] SEARCH_FIELDS = {"BpDsc", "ObjectId", "ProcessType", "Requestdate", "Statust", "Status",
            "ProductId", "ProcessTypeK", "ObjectIdSe", "Guid"};

    private static void registerOrders(LocalBackend b) {
        Store store = b.store;
        for (Map<String, Object> order : store.rows(ORDERS)) {
            // the status code as the order detail's system status (what the handling screen checks)
            order.putIfAbsent("Txt04", order.get("Status"));
            for (String list : new String[]{"ItemList", "BreakdownList"}) {
                if (order.get(list) instanceof List) {
                    order.put(list, LocalBackend.GSON.toJson(order.get(list)));
                }
            }
            feeForm(order);
            listRows(store, order);
        }

        StartRoutes.rfc("ZFM_R_MOB_SRV_ORDER_SEARCH", (backend, input, skip, top, r) -> {
            Map<String, Object> s = part(input, "IS_SEARCH");
            String status = str(s.get("STATUS"));
            String from = str(s.get("VALID_FROM"));
            String to = str(s.get("VALID_TO"));
            List<Map<String, Object>> found = visibleOrders(store, StartRoutes.userOf(r), o ->
                    contains(o.get("ObjectId"), str(s.get("OBJECT_ID")))
                            && contains(o.get("ProductId"), str(s.get("PRODUCT_ID")))
                            && contains(o.get("BpDsc"), java.net.URLDecoder.decode(str(s.get("NAME")), java.nio.charset.StandardCharsets.UTF_8))
                            && ("FINIS".equals(status) ? "APPRO".equals(tab(str(o.get("Status"))))
                            || "CONFM".equals(tab(str(o.get("Status")))) : "ACCPT".equals(status) ? status.equals(tab(str(o.get("Status"))))
                            : equalsOrEmpty(o.get("Status"), status))
                            && (from.isEmpty() || dats(o.get("Requestdate")).compareTo(dats(from)) >= 0)
                            && (to.isEmpty() || dats(o.get("Requestdate")).compareTo(dats(to)) <= 0)
                            && str(s.get("VERSION")).equals(str(o.get("Version"))));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : found) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String f : SEARCH_FIELDS) {
                    row.put(upper(f), "Requestdate".equals(f) ? dats(o.get(f)) : str(o.get(f)));
                }
                // the type's and the status's texts in the user's language
                row.put("PROCESS_TYPE", typeText(store, o, str(s.get("LANGU"))));
                row.put("STATUST", statusText(store, o, str(s.get("LANGU"))));
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", rows, skip, top);
        });

        StartRoutes.rfc("ZFM_R_YN_FIXEDP", (backend, input, skip, top, r) -> {
            Map<String, Object> user = store.first(ENGINEERS, "User", str(input.get("IV_USER")));
            return StartRoutes.reply("EV_FLAGE", user != null && "Y".equals(str(user.get("Fixedp"))) ? "Y" : "N");
        });

        StartRoutes.rfc("ZFM_R_MOB_SRV_ORDER_DETAIL", (backend, input, skip, top, r) -> {
            Map<String, Object> s = part(input, "IS_SEARCH");
            // by the order's number, or by its service order's (the overseas version's photos ask by that)
            Map<String, Object> o = orderOrService(store, str(s.get("OBJECT_ID")));
            if (o == null) {
                // a plain "not found" answer (no errStr): the message center reads every message's number through it, a lead's too
                Map<String, Object> none = StartRoutes.reply("EV_SUBRC", 4);
                none.put("ES_RETURN", StartRoutes.message("E", "服务工单 " + str(s.get("OBJECT_ID")) + " 不存在"));
                return none;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            Map<String, Object> detail = new LinkedHashMap<>(o);
            detail.remove("ItemList");
            detail.remove("BreakdownList");
            body.put("ES_DETAIL", full(toRfc(detail), DETAIL_FIELDS));
            body.put("ET_ITEMS", full(toRfc(items(o)), ITEM_FIELDS));
            body.put("ET_PHOTO", full(toRfc(ServiceRoutes.photos(store, str(o.get("ObjectId")))), PHOTO_FIELDS));
            return body;
        });

        StartRoutes.rfc("ZFM_R_MOB_SRVORDER_STAT_CHANGE", (backend, input, skip, top, r) -> {
            Map<String, Object> in = part(input, "IV_INPUT");
            Map<String, Object> o = order(store, str(in.get("OBJECT_ID")));
            String status = STATUS_OF_CHANGE.get(str(in.get("STATUS")));
            if (o == null || status == null) {
                return StartRoutes.error(o == null ? "服务工单 " + str(in.get("OBJECT_ID")) + " 不存在" : "状态 " + str(in.get("STATUS")) + " 无效");
            }
            String refused = changeStatus(store, o, status, in);
            return refused != null ? refuse(refused) : ok("状态已更新");
        });

        StartRoutes.rfc("ZFM_R_MOB_SERVICEUSER_SEARCH", (backend, input, skip, top, r) ->
                StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(engineers(store)), skip, top));

        StartRoutes.rfc("ZFM_R_MOB_SRV_HEADER_MAINTAIN", (backend, input, skip, top, r) -> {
            Map<String, Object> h = part(input, "IS_HEADER");
            Map<String, Object> o = order(store, str(h.get("OBJECT_ID_ACT")));
            if (o == null) {
                return StartRoutes.error("派工单 " + str(h.get("OBJECT_ID_ACT")) + " 不存在");
            }
            String refused = reassign(store, o, str(h.get("SRV_ENGINEER")), str(h.get("SRV_BP")), str(h.get("ATTRIBUTES1")));
            return refused != null ? StartRoutes.error(refused) : ok("改派成功");
        });

        StartRoutes.rfc("ZFM_R_MOB_SRV_BATCH_MAINTAIN", (backend, input, skip, top, r) -> {
            Map<String, Object> batch = part(input, "IS_BATCH");
            String[] ids = str(batch.get("OBJECT_ID_TEXT")).split("#");
            List<Map<String, Object>> results = new ArrayList<>();
            int done = 0;
            for (String id : ids) {
                if (id.isEmpty()) {
                    continue;
                }
                Map<String, Object> o = order(store, id);
                String refused;
                if (o == null) {
                    refused = "派工单 " + id + " 不存在";
                } else if ("60".equals(str(batch.get("STATUS")))) {
                    refused = changeStatus(store, o, "ACPT", batch);
                } else {
                    refused = reassign(store, o, str(batch.get("SRV_ENGINEER")), str(batch.get("SRV_BP")), str(batch.get("CHANGE_REASON")));
                }
                results.add(StartRoutes.message(refused == null ? "S" : "E", refused == null ? id + " 处理成功" : refused));
                done += refused == null ? 1 : 0;
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("ET_RETURN", results);
            body.put("ES_RETURN", StartRoutes.message(done == results.size() ? "S" : "E", "成功处理 " + done + " 条，共 " + results.size() + " 条"));
            return body;
        });

        // its rows in each language the lists are read in (Langu), with the type's and the status's texts in it
        SmpRoutes.entitySet("SrvOrderListElementSet", ORDER_LIST, "ObjectId", "Status", "Userid").view(st -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String language : new String[]{"ZH", "EN"}) {
                for (Map<String, Object> o : st.rows(ORDER_LIST)) {
                    Map<String, Object> row = new LinkedHashMap<>(o);
                    Map<String, Object> order = order(st, str(o.get("ObjectId")));
                    row.put("Langu", language);
                    row.put("ProcessType", typeText(st, order, language));
                    row.put("Statust_output", statusText(st, order, language));
                    rows.add(row);
                }
            }
            return rows;
        });
        // read with the user's version (Version), which chooses the app's screens, not the orders: the order's own flag stays
        // out; every field the screens read ("" when empty)
        SmpRoutes.entitySet("SrvOrderDetailElementSet", ORDERS, "ObjectId", "Guid").view(st -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : st.rows(ORDERS)) {
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.remove("Version");
                for (String f : (DETAIL_FIELDS + " ZZSOLUTION").split(" ")) {
                    row.putIfAbsent(camel(f), "");
                }
                rows.add(row);
            }
            return rows;
        });
        SmpRoutes.EntitySetDef statChange = SmpRoutes.entitySet("SrvOrderStatChangeEntitySet", "service/SrvOrderStatChangeEntitySet", "ObjectId");
        for (String p : new String[]{"Userid", "Version", "Langu", "Status", "ZzenggpsLongr", "ZzenggpsLatr", "ZzengRegionr",
                "ZzequipgpsLongr", "ZzequipgpsLatr", "ZzequipRegionr", "Zzdistancer", "Zzeqoperator", "Zzoperatortel",
                "Zzeqplocation", "Zzeqdirector", "Zzdirectortel", "RejectReason", "EvSubrc", "Type", "Message"}) {
            statChange.property(p, "Edm.String");
        }
        // the overseas version's running data, sent as numbers
        statChange.property("Zzovunitdive", "Edm.Decimal").property("Zzovunittime", "Edm.Decimal").property("Zzovunitusage", "Edm.Decimal");
        statChange.creator((st, posted) -> {
            Map<String, Object> o = order(st, str(posted.get("ObjectId")));
            String status = STATUS_OF_CHANGE.get(str(posted.get("Status")));
            Map<String, Object> reply = new LinkedHashMap<>(posted);
            String refused = o == null ? "服务工单 " + str(posted.get("ObjectId")) + " 不存在"
                    : status == null ? "状态 " + str(posted.get("Status")) + " 无效" : changeStatus(st, o, status, rfcKeys(posted));
            reply.put("EvSubrc", refused == null ? "0" : "4");
            reply.put("Type", refused == null ? "S" : "E");
            reply.put("Message", refused == null ? "状态已更新" : refused);
            return st.insert("service/SrvOrderStatChangeEntitySet", reply);
        });
        SmpRoutes.entitySet("ServiceUserElementSet", ENGINEERS, "User");
        // the engineer's fault description (the entity's BrokeDsc, the order's BrokeDscMemo) and solution of a finished order
        SmpRoutes.EntitySetDef header = SmpRoutes.entitySet("SrvHeaderMaintainEntitySet", "service/SrvHeaderMaintainEntitySet", "ObjectIdAct");
        for (String p : new String[]{"Userid", "Version", "Langu", "ObjectIdSrv", "BrokeDsc", "Zzsolution", "Type", "Message"}) {
            header.property(p, "Edm.String");
        }
        header.creator((st, posted) -> {
            Map<String, Object> o = order(st, str(posted.get("ObjectIdAct")));
            Map<String, Object> reply = new LinkedHashMap<>(posted);
            if (o != null) {
                synchronized (st) {
                    o.put("BrokeDscMemo", posted.get("BrokeDsc"));
                    o.put("Zzsolution", posted.get("Zzsolution"));
                }
                listRows(st, o);
            }
            reply.put("Type", o == null ? "E" : "S");
            reply.put("Message", o == null ? "服务工单 " + str(posted.get("ObjectIdAct")) + " 不存在" : "已保存");
            return st.insert("service/SrvHeaderMaintainEntitySet", reply);
        });

        // an order read in full (the type as its code, and the read's outputs; read in the user's language, Langu, with the
        // status text in it); overseas ones are received (ACC1/ACC2), refused (REJC) or dispatched (-> SEND)
        SmpRoutes.EntitySetDef completeDetail = SmpRoutes.entitySet("SrvOrderCompleteDetailElementSet", ORDERS, "ObjectId", "ProcessType", "Status")
                .property("Zzdeliverdate", "Edm.DateTime").property("Zzoperatedate", "Edm.DateTime").view(st -> {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (Map<String, Object> o : st.rows(ORDERS)) for (String language : new String[]{"ZH", "EN"}) {
                        Map<String, Object> row = new LinkedHashMap<>(o);
                        row.put("Langu", language);
                        row.put("StatusText", statusText(st, o, language));
                        row.put("ProcessType", str(o.getOrDefault("ProcessTypeK", o.get("ProcessType"))));
                        row.put("ObjectId_output", o.get("ObjectId"));
                        row.put("ProcessType_output", row.get("ProcessType"));
                        row.put("Status_output", o.get("Status"));
                        rows.add(row);
                    }
                    return rows;
                });
        // the fields the overseas create, the dispatch and the refusal store that no seeded order holds
        for (String p : ("Creator SrvmgerAgent OcaSrvmgname Txt04 Changedate Zzdepotsrv Zzfld0001se Zzovunitdrive Zzovunittime Zzovunitusage "
                + "Zzdeparturepl Zzdestination Zzdistance Zzengbenfittyp Zzbrokpartdata Zzpartusageun Zzfld0001sg ZzcheckType ZzcondUsage "
                + "ZtextZ013 ZtextZ014 ZzfkedXk ZzfkedDb ZzfkedHt SalesOrg1 SrvmgerBuk Zzusagedata Zzusageunit ZtextZ027").split(" ")) {
            completeDetail.property(p, "Edm.String");
        }
        SmpRoutes.EntitySetDef complete = SmpRoutes.entitySet("SrvOrderCompleteEntitySet", "service/SrvOrderCompleteEntitySet", "ObjectId");
        for (String p : new String[]{"User", "Langu", "FlagF", "ProcessType", "Status", "ZtextZ027", "SalesOrg1", "SrvmgerAgent",
                "SrvmgerBuk", "Srvbp", "Description", "Zzeqplocation", "Zzeqdirector", "Zzdirectortel", "EvSubrc", "Message",
                "EvMsg", "Number", "ItemList", "BreakdownList", "Zzdepotsrv", "Zzfld0001se", "Zzdeparturepl", "Zzdestination",
                "Zzdistance", "Zzengbenfittyp", "Zzbrokpartdata", "Zzpartusageun", "Zzfld0001sg", "ZzcheckType", "ZzcondUsage",
                "ZtextZ013", "ZtextZ014", "Zzeqconnector", "Zzconnectortel", "Zzeqoperator", "Zzoperatortel", "ZzSrvPer", "ZzPertel",
                "ZzfkedXk", "ZzfkedDb", "ZzfkedHt", "Zzusageunit", "Zzfld000180"}) {
            complete.property(p, "Edm.String");
        }
        for (String p : new String[]{"Zzovunitdrive", "Zzovunittime", "Zzovunitusage", "Zzusagedata"}) {
            complete.property(p, "Edm.Decimal");
        }
        complete.creator((st, posted) -> {
            Map<String, Object> o = order(st, str(posted.get("ObjectId")));
            Map<String, Object> reply = new LinkedHashMap<>(posted);
            String status = str(posted.get("Status"));
            String next = "CRET".equals(status) ? "SEND" : status;
            String refused = o == null ? "服务订单 " + str(posted.get("ObjectId")) + " 不存在"
                    : !"X".equals(str(o.get("Version"))) ? "不是海外服务订单" : null;
            if (refused == null) {
                synchronized (st) {
                    for (Map.Entry<String, Object> e : posted.entrySet()) {
                        String k = e.getKey();
                        if (!k.equals("ObjectId") && !k.equals("Status") && !k.equals("ProcessType") && !k.equals("User")
                                && !k.equals("Langu") && !k.equals("FlagF") && !k.equals("ItemList") && !k.equals("BreakdownList")
                                && e.getValue() != null) { // null: a property the screen didn't set, not a value entered
                            o.put(k, e.getValue());
                        }
                    }
                    sendTo(st, o, posted); // the order goes to the person picked, as the overseas create sends it
                }
                setStatus(st, o, next);
            }
            reply.put("EvSubrc", refused == null ? "0" : "4");
            reply.put("Message", refused == null ? "服务订单 " + posted.get("ObjectId") + " 已更新" : refused);
            reply.put("EvMsg", reply.get("Message"));
            reply.put("Number", refused == null ? o.get("ObjectId") : "");
            return st.insert("service/SrvOrderCompleteEntitySet", reply);
        });
    }

    /** The posted OData fields under their ABAP names. */
    static Map<String, Object> rfcKeys(Map<String, Object> posted) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : posted.entrySet()) {
            out.put(upper(e.getKey()), e.getValue());
        }
        return out;
    }

    /**
     * Moves an order to a status: accepting needs it waiting for the engineer (or refused back),
     * arriving needs it accepted (an overseas order arrives as ARRV), completing needs the engineer on site. The input's fields (GPS of
     * the engineer and the equipment, running data, contacts, the reason) are kept on the order.
     * Returns why it was refused, or null.
     */
    static String changeStatus(Store store, Map<String, Object> o, String status, Map<String, Object> input) {
        String current = str(o.get("Status"));
        boolean allowed;
        switch (status) {
            case "ACPT":
            case "REJT":
                allowed = "ENGH".equals(current) || "MANH".equals(current) || "REJT".equals(current);
                break;
            case "ARRI":
                allowed = "ACPT".equals(current) || "ACC1".equals(current);
                break;
            case "SITF":
                allowed = "ARRI".equals(current) || "ARRV".equals(current);
                break;
            default:
                allowed = true;
        }
        if (!allowed) {
            return "工单 " + str(o.get("ObjectId")) + " 当前状态为" + STATUS_TEXT.getOrDefault(current, current) + "，不能执行此操作";
        }
        synchronized (store) {
            for (Map.Entry<String, Object> e : input.entrySet()) {
                String k = e.getKey();
                if (!k.equals("OBJECT_ID") && !k.equals("STATUS") && !k.equals("USERID") && !k.equals("VERSION")
                        && !k.equals("LANGU") && !k.equals("OBJECT_ID_TEXT") && !k.equals("ENTRSUM")) {
                    o.put(camel(k), e.getValue());
                }
            }
            String time = now();
            o.put("ACPT".equals(status) ? "Zacpttime" : "ARRI".equals(status) ? "Zarritime" : "SITF".equals(status) ? "Zfish2time" : "Zrejttime", time);
        }
        setStatus(store, o, "ARRI".equals(status) && "X".equals(str(o.get("Version"))) ? "ARRV" : status);
        return null;
    }

    /** Hands an order to another engineer (and station), who must accept it anew. */
    static String reassign(Store store, Map<String, Object> o, String engineerBp, String station, String reason) {
        Map<String, Object> engineer = store.first(ENGINEERS, "BpId", engineerBp);
        if (engineer == null) {
            return "服务工程师 " + engineerBp + " 不存在";
        }
        synchronized (store) {
            o.put("Userid", engineer.get("User"));
            o.put("Srvengineer", engineerBp);
            o.put("SrvengineerName", engineer.get("Name"));
            o.put("SrvBp", station.isEmpty() ? engineer.get("SrvBp") : station);
            o.put("SrvBpName", engineer.get("SrvBpName"));
            o.put("ChangeReason", reason);
        }
        setStatus(store, o, "ENGH");
        return null;
    }

    static List<Map<String, Object>> engineers(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : store.rows(ENGINEERS)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String f : new String[]{"BpId", "Name", "TelNumber", "SrvBpName", "SrvBp"}) {
                row.put(f, e.get(f));
            }
            rows.add(row);
        }
        return rows;
    }

    // ================= completion report, maintenance replacement (ZFP2), technical support =================

    /** An order by its dispatch number or its service-order number. */
    static Map<String, Object> orderOrService(Store store, String id) {
        Map<String, Object> o = order(store, id);
        return o != null || id == null || id.isEmpty() ? o : store.first(ORDERS, "ObjectIdSe", id);
    }

    /** ES_HEADER / ES_LIST of a document (an order or a ZFP2). */
    static Map<String, Object> document(Map<String, Object> doc) {
        Map<String, Object> header = new LinkedHashMap<>(doc);
        header.remove("ItemList");
        header.remove("BreakdownList");
        Map<String, Object> esHeader = toRfc(header);
        esHeader.putIfAbsent("CUSTOMER", str(doc.get("BpId")));
        esHeader.putIfAbsent("CUSTOMER_T", str(doc.get("BpDsc")));
        full(esHeader, HEADER_FIELDS);
        esHeader.put("PROCESS_TYPE", str(doc.getOrDefault("ProcessTypeK", doc.get("ProcessType"))));
        Map<String, Object> esList = new LinkedHashMap<>();
        esList.put("ITEM_LIST", LocalBackend.GSON.toJson(items(doc)));
        esList.put("BREAKDOWN_LIST", LocalBackend.GSON.toJson(listOf(doc, "BreakdownList")));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ES_HEADER", esHeader);
        body.put("ES_LIST", esList);
        return body;
    }

    /** A list kept on a document as JSON text (as the OData and RFC replies carry it). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listOf(Map<String, Object> doc, String key) {
        Object v = doc.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : v instanceof String ? parseList((String) v) : new ArrayList<>();
    }

    /**
     * Applies IS_INPUT (ABAP names) and the changed rows of IS_LIST (JSON text; mode A adds,
     * B changes, D removes; rows are matched by guid or recordId) to a document.
     */
    static void edit(Store store, Map<String, Object> doc, Map<String, Object> input, Map<String, Object> lists) {
        synchronized (store) {
            for (Map.Entry<String, Object> e : input.entrySet()) {
                doc.put(camel(e.getKey()), e.getValue());
            }
            merge(store, doc, "ItemList", str(lists.get("ITEM_LIST")), "guid");
            merge(store, doc, "BreakdownList", str(lists.get("BREAKDOWN_LIST")), "recordId");
        }
    }

    private static void merge(Store store, Map<String, Object> doc, String key, String json, String id) {
        List<Map<String, Object>> rows = new ArrayList<>(listOf(doc, key));
        for (Map<String, Object> changed : parseList(json)) {
            String mode = str(changed.get("mode"));
            String rowId = str(changed.get(id));
            rows.removeIf(r -> !rowId.isEmpty() && rowId.equals(str(r.get(id))));
            if (!"D".equals(mode)) {
                Map<String, Object> row = new LinkedHashMap<>(changed);
                row.remove("mode");
                if ("A".equals(mode) && (rowId.isEmpty() || rowId.startsWith("TMP"))) {
                    row.put(id, (id.equals("guid") ? "I" : "B") + store.newId());
                }
                rows.add(row);
            }
        }
        doc.put(key, LocalBackend.GSON.toJson(rows));
    }

    private static void registerCompletion(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_READ_SRV_ORDER", (backend, input, skip, top, r) -> {
            Map<String, Object> h = part(input, "IS_HEADER");
            Map<String, Object> o = orderOrService(store, str(h.get("OBJECT_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(h.get("OBJECT_ID")) + " 不存在");
            }
            Map<String, Object> body = document(o);
            // the texts of the picked codes: the dictionary's, in the language asked
            Map<String, Object> header = part(body, "ES_HEADER");
            for (String[] f : new String[][]{{"ZZFWLX", "ZZFWLX_TXT", "ZD_FWLX"}, {"ZZ_GZDJ", "ZZ_GZDJ_T", "ZD_GZDJ"}, {"ZZ_XCSBSFGZ", "ZZ_XCSBSFGZ_T", "ZD_XCSBSFGZ"}}) {
                header.put(f[1], dictionaryText(store, f[2], header.get(f[0]), str(h.get("LANGU"))));
            }
            body.put("EV_ATTACHMENT", str(o.get("Attachment")));
            body.put("EV_REJECT_MSG", str(o.get("RejectMsg")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_CHANGE_SRV_ORDER", (backend, input, skip, top, r) -> {
            Map<String, Object> h = part(input, "IS_HEADER");
            Map<String, Object> o = orderOrService(store, str(h.get("OBJECT_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(h.get("OBJECT_ID")) + " 不存在");
            }
            edit(store, o, part(input, "IS_INPUT"), part(input, "IS_LIST"));
            feeForm(o);
            storeText(store, o, "Zzlgorthdes"); // ZZLGORTHDES of the store saved
            String status = str(h.get("STATUS"));
            if (!status.isEmpty() && !status.equals(str(o.get("Status")))) {
                setStatus(store, o, status);
            }
            return ok("保存成功");
        });

        StartRoutes.rfc("ZFM_R_MOB_ZFP2_READ", (backend, input, skip, top, r) -> {
            Map<String, Object> h = part(input, "IS_HEADER");
            String id = str(h.get("OBJECT_ID"));
            Map<String, Object> doc = store.first("service/zfp2", "ObjectId", id);
            if (doc == null) {
                Map<String, Object> o = orderOrService(store, id);
                if (o == null) {
                    return StartRoutes.error("单据 " + id + " 不存在");
                }
                doc = new LinkedHashMap<>(o);
                doc.put("ProcessTypeK", "ZFP2");
                doc.put("Status", "");
                doc.put("ObjectIdSrv", o.get("ObjectId"));
            }
            return document(doc);
        });
        StartRoutes.rfc("ZFM_R_MOB_ZFP2_CREATE", (backend, input, skip, top, r) -> {
            Map<String, Object> h = part(input, "IS_HEADER");
            String id = str(h.get("OBJECT_ID"));
            Map<String, Object> doc = store.first("service/zfp2", "ObjectId", id);
            if (doc == null) {
                Map<String, Object> o = orderOrService(store, id);
                if (o == null) {
                    return StartRoutes.error("单据 " + id + " 不存在");
                }
                doc = new LinkedHashMap<>();
                for (String f : new String[]{"BpId", "BpDsc", "ProductId", "Zzequipmentid", "EquipmentDsc", "Zzproductgroup", "Zzdivision1",
                        "Zzfld0001gh", "Zzfld0000ey", "Zzdeliverdate", "Agent"}) {
                    doc.put(f, o.get(f));
                }
                doc.put("ObjectId", "6" + store.newId());
                doc.put("ProcessTypeK", str(h.get("FLAG_F")).isEmpty() ? "ZFP2" : "FSV1"); // an overseas one is of the overseas type
                doc.put("ObjectIdSrv", o.get("ObjectId")); // the order and its type, as the replacement's screens read them
                doc.put("ProcessTypeSrv", o.get("ProcessTypeK"));
                doc = store.insert("service/zfp2", doc);
            }
            edit(store, doc, part(input, "IS_INPUT"), part(input, "IS_LIST"));
            storeText(store, doc, "ZzlgorthDes"); // a replacement's ZZLGORTH_DES
            synchronized (store) {
                doc.put("Status", str(h.get("STATUS")).isEmpty() ? "CRET" : h.get("STATUS"));
            }
            Map<String, Object> body = ok("维修换件单 " + doc.get("ObjectId") + " 已保存");
            body.put("EV_OBJECT_ID", doc.get("ObjectId"));
            return body;
        });
    }

    private static void registerSupport(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_TECHNICAL_SUPPORT", (backend, input, skip, top, r) -> {
            String order = str(input.get("IV_ORDER"));
            if (orderOrService(store, order) == null) {
                return StartRoutes.error("服务订单 " + order + " 不存在");
            }
            if (str(input.get("IV_TSTXT")).trim().isEmpty()) {
                return refuse("请填写技术支持内容");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Order", order);
            row.put("Time", input.get("IV_TIME"));
            row.put("Text", input.get("IV_TSTXT"));
            row.put("Comments", str(input.get("IV_ZZCOMMENTS")));
            row.put("Solution", str(input.get("IV_ZZSOLUTION")));
            row.put("User", StartRoutes.userOf(r));
            row.put("Number", "TS" + store.newId());
            store.insert("service/technicalSupport", row);
            return ok("技术支持申请 " + row.get("Number") + " 已提交");
        });
    }

    // ================= fault catalogue and materials =================

    private static void registerFaults(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_GET_BROKE_LIST", (backend, input, skip, top, r) -> {
            String flag = str(input.get("IV_BROKLOCATION_FLAG"));
            List<Map<String, Object>> catalogue = store.find("service/brokelist", row ->
                    equalsOrEmpty(row.get("division"), str(input.get("IV_DIVISION")))
                            && equalsOrEmpty(row.get("prdGroup"), str(input.get("IV_PRD_GROUP"))));
            List<Map<String, Object>> locations = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> row : catalogue) {
                String level;
                if ("A".equals(flag)) {
                    level = str(row.get("zzzbroklocation1"));
                } else if ("B".equals(flag)) {
                    level = str(row.get("zzzbroklocation1")).equals(str(input.get("IV_BROKLOCATION1"))) ? str(row.get("zzzbroklocation2")) : null;
                } else if ("C".equals(flag)) {
                    level = str(row.get("zzzbroklocation2")).equals(str(input.get("IV_BROKLOCATION2"))) ? str(row.get("zzbroklocation3")) : null;
                } else {
                    level = contains(row.get("zzlocationt1"), str(input.get("IV_BROKLOCATIONT1")))
                            && contains(row.get("zzlocationt2"), str(input.get("IV_BROKLOCATIONT2")))
                            && contains(row.get("zzlocationt3"), str(input.get("IV_BROKLOCATIONT3")))
                            ? str(row.get("zzbroklocation3")) : null;
                }
                if (level != null && !seen.contains(level)) {
                    seen.add(level);
                    Map<String, Object> loc = new LinkedHashMap<>(row);
                    loc.remove("division");
                    loc.remove("prdGroup");
                    if ("A".equals(flag)) {
                        loc.keySet().retainAll(List.of("zzzbroklocation1", "zzlocationt1"));
                    } else if ("B".equals(flag)) {
                        loc.keySet().retainAll(List.of("zzzbroklocation1", "zzlocationt1", "zzzbroklocation2", "zzlocationt2"));
                    }
                    locations.add(loc);
                }
            }
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> row : locations) {
                if (contains(row.get("zzbrokdesc"), str(input.get("IV_BROKTYPET"))) && !str(row.get("zzzbroktype")).isEmpty()) {
                    types.add(row);
                }
            }
            List<Map<String, Object>> codes = store.find("service/repaircodes", row ->
                    contains(row.get("zzrepairecode"), str(input.get("IV_REPAIRCODE")))
                            && types.stream().anyMatch(t -> str(t.get("zzzbroktype")).equals(str(row.get("zzzbroktype")))));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("ET_LIST", locations);
            body.put("EV_BROKLOCATIONT", LocalBackend.GSON.toJson(locations));
            body.put("EV_BROKTYPET", LocalBackend.GSON.toJson(types));
            body.put("EV_REPAIRCODE", LocalBackend.GSON.toJson(codes));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_MATNR", (backend, input, skip, top, r) -> {
            String matnr = str(input.get("IV_MATNR"));
            List<Map<String, Object>> rows = store.find("service/materials", m ->
                    contains(m.get("Matnr"), matnr) || contains(m.get("Maktx"), matnr));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(rows), skip, top);
        });
    }

    // ================= equipment =================

    static final String EQUIPMENT = "service/equipment";

    private static void registerEquipment(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_VIN_INFO", (backend, input, skip, top, r) -> {
            Map<String, Object> e = store.first(EQUIPMENT, "ProductId", str(input.get("IV_VIN")));
            if (e == null) {
                return StartRoutes.error("设备 " + str(input.get("IV_VIN")) + " 不存在");
            }
            Map<String, Object> details = new LinkedHashMap<>(e);
            details.remove("Partners");
            details.put("Zzproductgroup", str(e.get("ProductGroup")));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("ES_DETAILS", full(toRfc(details), EQUIPMENT_FIELDS));
            body.put("ET_PARTNER", toRfc(listOf(e, "Partners")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_VIN_LIST", (backend, input, skip, top, r) -> {
            String bp = str(input.get("IV_BP"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : store.find(EQUIPMENT, e -> equalsOrEmpty(e.get("Bp"), bp))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PRODUCT_ID", e.get("ProductId"));
                row.put("DESCRIPTION", e.get("SblxDesc"));
                row.put("BP_NAME", e.get("KxDesc"));
                row.put("BP_ADRC", e.get("KxAddrc"));
                row.put("BP_ID", e.get("Bp"));
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_VIN_CONTACT_CHANGE", (backend, input, skip, top, r) -> {
            Map<String, Object> c = part(input, "IS_CONTACT");
            Map<String, Object> e = store.first(EQUIPMENT, "ProductId", str(c.get("EQUNR")));
            Map<String, Object> body = new LinkedHashMap<>();
            if (e == null || str(c.get("EQCONNECTOR")).trim().isEmpty()) {
                body.put("EV_SUBRC", 4);
                body.put("EV_MSGTX", e == null ? "设备 " + str(c.get("EQUNR")) + " 不存在" : "联系人不能为空");
                return body;
            }
            synchronized (store) {
                e.put("SblxrDesc", c.get("EQCONNECTOR"));
                e.put("SblxrTel", c.get("CONNECTORTEL"));
            }
            body.put("EV_SUBRC", 0);
            body.put("EV_MSGTX", "设备联系人已更新");
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_VIN_HIS_PROCESS_NEW", (backend, input, skip, top, r) -> {
            String vin = str(input.get("IV_VIN"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : store.find(ORDERS, o -> vin.equals(str(o.get("ProductId"))))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("OBJECT_ID", str(o.get("ObjectId")));
                row.put("PROCESS_TYPE_T", str(o.get("ProcessType")));
                row.put("PRODUCT_ID", str(o.get("ProductId")));
                row.put("DESCRIPTION", str(o.get("EquipmentDsc")));
                row.put("GZDESC", str(o.get("BrokeDscMemo")));
                row.put("GZJJ", str(o.get("Zzsolution")));
                row.put("ZFISH1DATE", str(o.get("Zfish2time")).isEmpty() ? str(o.get("Requesttime")) : o.get("Zfish2time"));
                rows.add(row);
            }
            return StartRoutes.reply("ET_HIS", rows);
        });
        for (String prefix : new String[]{"/crm-gw/CrmBasicService/rootcloud/queryWorkingCondition", "/CrmBasicService/rootcloud/queryWorkingCondition"}) {
            b.route("GET", prefix, r -> {
                Map<String, Object> e = store.first(EQUIPMENT, "ProductId", r.param("deviceId"));
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("deviceId", r.param("deviceId"));
                if (e != null) {
                    Map<String, Object> properties = new LinkedHashMap<>();
                    properties.put("geoLocation", e.get("GeoLocation"));
                    properties.put("gpsUploadTime", e.get("GpsUploadTime"));
                    body.put("propertyList", properties);
                }
                return LocalBackend.Response.json(body);
            });
        }
    }

    // ================= parts: search, price, replacement, stock, applying parts for an order =================

    private static void registerParts(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_GET_LGORT", (backend, input, skip, top, r) -> {
            String type = str(input.get("IV_LGORT_TYPE"));
            List<Map<String, Object>> rows = store.find("service/stock", st -> str(st.get("Matnr")).equals(str(input.get("IV_MATNR")))
                    && type.equals(str(st.get("LgortType"))));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(rows), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_INVENTORY", (backend, input, skip, top, r) -> {
            List<Map<String, Object>> rows = store.find("service/stock", st -> str(st.get("Matnr")).equals(str(input.get("IV_MATNR"))));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(rows), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_FSA_GET_PRICE", (backend, input, skip, top, r) -> {
            List<Map<String, Object>> rows = store.find("service/prices", p -> str(p.get("Matnr")).equals(str(input.get("IV_MATNR"))));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(rows), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_REPLACEMENT", (backend, input, skip, top, r) -> {
            String matnr = str(input.get("IV_MATNR"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> rep : store.find("service/replacements", x -> matnr.equals(str(x.get("Source"))))) {
                Map<String, Object> row = new LinkedHashMap<>(rep);
                row.remove("Source");
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", toRfc(rows), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_SRV_ITEM_BATCH_MAINT", (backend, input, skip, top, r) -> {
            Object it = input.get("IT_ITEM");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = it instanceof List ? (List<Map<String, Object>>) it : new ArrayList<>();
            Map<String, Object> o = rows.isEmpty() ? null : orderOrService(store, str(rows.get(0).get("OBJECT_ID_SRV")));
            if (o == null) {
                return StartRoutes.error("服务订单不存在");
            }
            synchronized (store) {
                List<Map<String, Object>> items = new ArrayList<>(items(o));
                for (Map<String, Object> row : rows) {
                    String guid = str(row.get("GUID"));
                    Map<String, Object> material = store.first("service/materials", "Matnr", str(row.get("ORDERED_PROD")));
                    if ("I".equals(str(row.get("MODE")))) {
                        if (material == null) {
                            return refuse("物料 " + str(row.get("ORDERED_PROD")) + " 不存在");
                        }
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("guid", "I" + store.newId());
                        item.put("numberInt", String.valueOf(10 * (items.size() + 1)));
                        item.put("itmType", "ZRP1");
                        item.put("orderedProd", row.get("ORDERED_PROD"));
                        item.put("description", str(row.get("DESCRIPTION")).isEmpty() ? material.get("Maktx") : row.get("DESCRIPTION"));
                        item.put("quantity", str(row.get("QUANTITY")));
                        item.put("unit", material.get("Unit"));
                        item.put("meins", material.get("Unit"));
                        item.put("outquantity", "0");
                        item.put("price", material.get("Price"));
                        items.add(item);
                    } else {
                        for (Map<String, Object> item : items) {
                            if (guid.equals(str(item.get("guid")))) {
                                item.put("quantity", str(row.get("QUANTITY")));
                            }
                        }
                    }
                }
                o.put("ItemList", LocalBackend.GSON.toJson(items));
                feeForm(o);
                // parts applied for with a fee: the order has a payment to collect (ZZDDYSK), as the server marks it
                if (fee(o)[0] > 0 && str(o.get("Zzddysk")).isEmpty()) {
                    o.put("Zzddysk", "X");
                }
            }
            return ok("配件申请已保存");
        });
    }

    // ================= stock-up, logistics, agent purchase requests =================

    static final String PURCHASES = "service/purchases";

    private static void registerStockupAndPurchase(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_STOCK_UP_LIST", (backend, input, skip, top, r) -> {
            // The app sends the customer name URL-encoded (CommonUtils.to_Utf).
            String name = java.net.URLDecoder.decode(str(input.get("IV_BP_NAME")), java.nio.charset.StandardCharsets.UTF_8);
            List<Map<String, Object>> rows = store.find("service/stockups", st -> contains(st.get("BpName"), name)
                    && contains(st.get("ObjectId"), str(input.get("IV_OBJECT_ID")))
                    && contains(st.get("Zzorderxh"), str(input.get("IV_ORDERXH")))
                    && (str(input.get("IV_TIME")).isEmpty() || str(st.get("ZappCreDat")).compareTo(str(input.get("IV_TIME"))) >= 0));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", toRfc(rows), skip, top);
        });
        SmpRoutes.entitySet("StockUpDetailElementSet", "service/stockups", "IvObjectId", "IvBatch");
        SmpRoutes.entitySet("LogisticsElementSet", "service/logistics", "ZzlogiBatc");
        SmpRoutes.entitySet("LogisticsPhotoElementSet", "service/logisticsPhotos", "ZzattachName");

        StartRoutes.rfc("ZFM_R_MOB_FSA_AGENT_PR_LIST", (backend, input, skip, top, r) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> pr : store.find(PURCHASES, pr -> contains(pr.get("ObjectId"), str(input.get("IV_OBJECT_ID")))
                    && contains(pr.get("SoldToPartyList"), str(input.get("IV_PO_SHIP_NAME")))
                    && (str(input.get("IV_DATE")).isEmpty() || str(pr.get("Created")).compareTo(str(input.get("IV_DATE"))) >= 0))) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String f : new String[]{"ObjectId", "SoldToPartyList", "Concatstatuser", "NetValue", "Currency", "Created"}) {
                    row.put(f, pr.get(f));
                }
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", toRfc(rows), skip, top);
        });
        SmpRoutes.entitySet("FSAAgentPRListElementSet", PURCHASES, "ObjectId");
        // the header read in the user's language (Langu): its currency as the text, which the screen looks the code up by
        SmpRoutes.entitySet("FSAAgentPRHeadeDetailElementSet", PURCHASES, "IvObjectId").view(st -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> pr : st.rows(PURCHASES)) {
                for (String language : new String[]{"ZH", "EN"}) {
                    Map<String, Object> row = new LinkedHashMap<>(pr);
                    row.put("Langu", language);
                    row.put("Currency", dictionaryText(st, "WAERS", pr.get("Currency"), language));
                    rows.add(row);
                }
            }
            return rows;
        });
        SmpRoutes.entitySet("FSAAgentPRItemDetailElementSet", "service/purchaseItems", "IvObjectId", "NumberInt");
        SmpRoutes.entitySet("FSAGetPartnerAddrElementSet", "service/partnerAddresses", "Key");
        SmpRoutes.entitySet("FSAGetOrgElementSet", "service/salesOrgs", "SalesOrg");
        SmpRoutes.EntitySetDef maintain = SmpRoutes.entitySet("FSAAgentPRMaintainEntitySet", "service/purchaseMaintain", "BatchId", "NumberInt");
        for (String p : new String[]{"User", "Langu", "FlagF", "ObjectId", "SalesOrg", "DisChannel", "Division", "Status", "Zzyfbl",
                "Zzyebl", "AddrNr", "Zzregion", "Zzland1", "Zzsyb", "ProductId", "DeliverDate", "ProSpeReq", "Zztradexy",
                "Zztradexy_desc", "Currency", "Waers", "Waers_desc", "Mode", "EndFlag", "ProductDesc", "EvObjectId", "Message"}) {
            maintain.property(p, "Edm.String");
        }
        maintain.property("Zzbanzfday", "Edm.Int32").property("DateFrom", "Edm.DateTime")
                .property("Quantity", "Edm.Decimal").property("NetValue", "Edm.Decimal").property("GrossValue", "Edm.Decimal");
        maintain.creator((st, posted) -> st.insert("service/purchaseMaintain", purchaseRow(st, posted)));
    }

    /**
     * One row of a purchase request's $batch: item rows (Mode I/U/D) wait under their BatchId; the
     * header row (EndFlag X) creates the request, or changes the one named by ObjectId, with them.
     */
    static Map<String, Object> purchaseRow(Store store, Map<String, Object> posted) {
        Map<String, Object> row = new LinkedHashMap<>(posted);
        if (!"X".equals(str(posted.get("EndFlag")))) {
            row.put("EvSubrc", "0");
            return row;
        }
        String batch = str(posted.get("BatchId"));
        String id = str(posted.get("ObjectId"));
        Map<String, Object> pr = id.isEmpty() ? null : store.first(PURCHASES, "ObjectId", id);
        List<Map<String, Object>> lines = store.find("service/purchaseMaintain", x -> batch.equals(str(x.get("BatchId"))));
        if (lines.isEmpty() && pr == null) {
            row.put("EvSubrc", "4");
            row.put("Message", "请添加产品");
            return row;
        }
        synchronized (store) {
            if (pr == null) {
                pr = new LinkedHashMap<>();
                id = String.format(Locale.ROOT, "7%09d", Long.parseLong(store.newId()));
                pr.put("ObjectId", id);
                pr.put("IvObjectId", id);
                pr.put("Created", today());
                pr.put("Currency", posted.get("Currency"));
                Map<String, Object> address = store.first("service/partnerAddresses", "Key", str(posted.get("AddrNr")));
                pr.put("SoldToPartyList", address == null ? "" : address.get("Partner"));
                Map<String, Object> user = store.first("start/users", "USER", str(posted.get("User")));
                pr.put("Employeename", user == null ? "" : str(user.get("NAME")));
                pr = store.insert(PURCHASES, pr);
            }
            for (String f : new String[]{"SalesOrg", "DisChannel", "Division", "Status", "Zzyfbl", "Zzyebl", "Zzbanzfday", "AddrNr",
                    "Zzregion", "Zzland1", "Zzsyb", "Currency"}) {
                if (posted.containsKey(f)) {
                    pr.put(f, posted.get(f));
                }
            }
            // the texts of the header's codes, which the request's detail (FSAAgentPRHeadeDetail) carries
            pr.put("Zzland1Desc", dictionaryText(store, "COUNTRY", pr.get("Zzland1")));
            Map<String, Object> address = store.first("service/partnerAddresses", "Key", str(pr.get("AddrNr")));
            pr.put("ZzshipToAddr", address == null ? "" : str(address.get("Value")));
            Map<String, Object> org = store.first("service/salesOrgs", "SalesOrg", str(pr.get("SalesOrg")));
            for (String f : new String[]{"SalesOrgShort", "DisChannelDesc", "DivisionDesc"}) {
                pr.put(f, org == null ? "" : str(org.get(f)));
            }
            pr.put("Concatstatuser", "Z01".equals(str(posted.get("Status"))) ? "已提交" : "草稿");
            String prId = id;
            double total = 0;
            for (Map<String, Object> line : lines) {
                String number = str(line.get("NumberInt"));
                store.delete("service/purchaseItems", x -> prId.equals(str(x.get("IvObjectId"))) && number.equals(str(x.get("NumberInt"))));
                if (!"D".equals(str(line.get("Mode")))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("IvObjectId", prId);
                    for (String f : new String[]{"NumberInt", "ProductId", "Quantity", "NetValue", "GrossValue", "DeliverDate", "ProSpeReq", "Zztradexy", "Waers"}) {
                        item.put(f, line.get(f));
                    }
                    item.put("ZztradexyDesc", line.get("Zztradexy_desc"));
                    Map<String, Object> model = store.first("sales/products", "PRODUCT_ID", str(line.get("ProductId")));
                    Map<String, Object> m = store.first("service/materials", "Matnr", str(line.get("ProductId")));
                    item.put("ProductText", model != null ? model.get("DESCRIPTION") : m == null ? "" : m.get("Maktx"));
                    store.insert("service/purchaseItems", item);
                }
            }
            for (Map<String, Object> item : store.find("service/purchaseItems", x -> prId.equals(str(x.get("IvObjectId"))))) {
                try {
                    total += Double.parseDouble(str(item.get("NetValue"))) * Double.parseDouble(str(item.get("Quantity")));
                } catch (NumberFormatException ignored) {
                    // a value that is not a number adds nothing
                }
            }
            pr.put("NetValue", String.format(Locale.ROOT, "%.2f", total));
            store.delete("service/purchaseMaintain", x -> batch.equals(str(x.get("BatchId"))));
        }
        row.put("EvSubrc", "0");
        row.put("EvObjectId", id);
        row.put("Message", "采购申请 " + id + " 已保存");
        return row;
    }

    // ================= creating a service order =================

    private static void registerCreate(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_ORDERBP_SEARCHHELP", (backend, input, skip, top, r) -> {
            String fct = str(input.get("IV_PARTNER_FCT"));
            List<Map<String, Object>> rows = store.find("service/partners", p -> fct.equals(str(p.get("PartnerFct")))
                    && contains(p.get("BpPartner"), str(input.get("IV_PARTNER"))) && contains(p.get("BpName"), str(input.get("IV_NAME"))));
            String key = "Z0000019".equals(fct) ? "ET_WDLIST" : "Z0000015".equals(fct) || "Z0000013".equals(fct) ? "ET_ZRLIST" : "ET_DLSLIST";
            return StartRoutes.list(new LinkedHashMap<>(), key, toRfc(rows), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_CREATE_SRV_ORDER", (backend, input, skip, top, r) -> {
            Map<String, Object> info = part(input, "IS_INFO");
            Map<String, Object> e = store.first(EQUIPMENT, "ProductId", str(info.get("PRODUCT_ID")));
            if (e == null) {
                Map<String, Object> body = refuse("设备 " + str(info.get("PRODUCT_ID")) + " 不存在");
                body.put("EV_MSG", "设备 " + str(info.get("PRODUCT_ID")) + " 不存在");
                return body;
            }
            Map<String, Object> o = newOrder(store, e, str(info.get("PROCESS_TYPE")), StartRoutes.userOf(r));
            synchronized (store) {
                for (Map.Entry<String, Object> f : info.entrySet()) {
                    if (!f.getKey().equals("PROCESS_TYPE") && !f.getKey().equals("PRODUCT_ID")) {
                        o.put(camel(f.getKey()), f.getValue());
                    }
                }
                o.put("BrokeDscMemo", str(info.get("REMARK")));
                o.put("Ajpartner", str(info.get("SRVAGT"))); // the service agent picked is the order's agent
                o.put("Agent", o.get("Ajpartner"));
            }
            listRows(store, o);
            Map<String, Object> body = ok("服务订单 " + o.get("ObjectIdSe") + " 已创建");
            body.put("EV_SRV_NO", o.get("ObjectIdSe"));
            body.put("EV_MSG", "服务订单 " + o.get("ObjectIdSe") + " 已创建");
            return body;
        });
        // the maintenance nodes of a product group (all with none)
        StartRoutes.rfc("ZFM_R_MOB_GET_BYJD_LIST", (backend, input, skip, top, r) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : store.find("service/maintenanceNodes", n -> equalsOrEmpty(n.get("PrdGroup"), str(input.get("IV_PRD_GROUP"))))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("KEY", str(n.get("Zzbyjd")));
                row.put("VALUE", str(n.get("ZzbyjdT")));
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", rows, skip, top);
        });
        // the sales organizations a customer is served by
        StartRoutes.rfc("ZFM_R_MOB_SALEORG_SEARCH", (backend, input, skip, top, r) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> org : store.find("service/customerSalesOrgs", o -> str(o.get("Customer")).equals(str(input.get("IV_CUSTOMER_ID"))))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("SALESORG_KEY", str(org.get("SalesOrg")));
                row.put("SALESORG_DESC", str(org.get("SalesOrgDesc")));
                rows.add(row);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_SALEORG", rows, skip, top);
        });
        // an overseas order created for a device, sent to the agent manager or the engineer chosen
        SmpRoutes.EntitySetDef overseas = SmpRoutes.entitySet("FSVOrderCreatEntitySet", "service/FSVOrderCreatEntitySet", "EvSrvNo");
        for (String p : new String[]{"User", "Langu", "FlagF", "ProductId", "Description", "ProcessType", "Zzeqplocation", "Zzeqdirector",
                "Zzdirectortel", "Soldto", "Agent", "SrvmgerBuk", "SalesOrg", "Txt04", "SrvmgerAgent", "Srvbp", "EvSubrc", "EvMsg"}) {
            overseas.property(p, "Edm.String");
        }
        overseas.creator((st, posted) -> {
            Map<String, Object> reply = new LinkedHashMap<>(posted);
            Map<String, Object> e = st.first(EQUIPMENT, "ProductId", str(posted.get("ProductId")));
            String refused = e == null ? "设备 " + str(posted.get("ProductId")) + " 不存在"
                    : str(posted.get("Description")).trim().isEmpty() ? "请填写订单描述" : null;
            if (refused == null) {
                Map<String, Object> o = newOrder(st, e, str(posted.get("ProcessType")), str(posted.get("User")));
                synchronized (st) {
                    o.put("Version", "X");
                    o.put("ObjectIdSe", o.get("ObjectId")); // one number overseas: the service order's, as EvSrvNo answers and the lists show it
                    o.put("ObjectId_ord", o.get("ObjectId"));
                    o.put("BrokeDscMemo", posted.get("Description"));
                    o.put("Description", posted.get("Description"));
                    for (String f : new String[]{"Zzeqplocation", "Zzeqdirector", "Zzdirectortel", "Agent", "SalesOrg", "SrvmgerAgent", "Srvbp", "SrvmgerBuk"}) {
                        o.put(f, posted.get(f));
                    }
                    o.put("Customer", posted.get("Soldto"));
                    o.put("CustomerT", o.get("BpDsc"));
                    o.put("SalesOrgShort", ""); // the name the sales-organisation list gives the one picked
                    for (Map<String, Object> org : st.find("service/customerSalesOrgs", c -> str(c.get("Customer")).equals(str(posted.get("Soldto")))
                            && str(c.get("SalesOrg")).equals(str(posted.get("SalesOrg"))))) {
                        o.put("SalesOrgShort", org.get("SalesOrgDesc"));
                    }
                    sendTo(st, o, posted);
                }
                setStatus(st, o, str(posted.get("Txt04")).isEmpty() ? "CRET" : str(posted.get("Txt04")));
                reply.put("EvSrvNo", o.get("ObjectId"));
            }
            reply.putIfAbsent("EvSrvNo", "");
            reply.put("EvSubrc", refused == null ? "0" : "4");
            reply.put("EvMsg", refused == null ? "" : refused);
            return refused == null ? st.insert("service/FSVOrderCreatEntitySet", reply) : reply;
        });
    }

    /**
     * Sends an overseas order to the person posted (Srvbp, else SrvmgerAgent, a manager): one of the engineers holds it (Userid,
     * Srvengineer, SrvengineerName); the dispatch screen reads him back (Srvbpname, else OcaSrvmg and OcaSrvmgname) by his name,
     * else the one the device's partners give him.
     */
    static void sendTo(Store st, Map<String, Object> o, Map<String, Object> posted) {
        String bp = str(posted.get("Srvbp")), manager = str(posted.get("SrvmgerAgent")), receiver = bp.isEmpty() ? manager : bp;
        Map<String, Object> engineer = st.first(ENGINEERS, "BpId", receiver), e = st.first(EQUIPMENT, "ProductId", str(o.get("ProductId")));
        String name = "";
        for (Map<String, Object> p : e == null ? new ArrayList<Map<String, Object>>() : listOf(e, "Partners")) {
            name = receiver.equals(str(p.get("Partner"))) ? str(p.get("Descrip")) : name;
        }
        if (engineer != null) {
            name = str(engineer.get("Name"));
            o.put("Userid", engineer.get("User"));
            o.put("Srvengineer", engineer.get("BpId"));
            o.put("SrvengineerName", name);
        }
        o.put("Srvbpname", bp.isEmpty() ? "" : name);
        o.put("OcaSrvmg", bp.isEmpty() ? manager : "");
        o.put("OcaSrvmgname", bp.isEmpty() ? name : "");
    }

    /** A new order for a piece of equipment, waiting for its service manager to dispatch it. */
    static Map<String, Object> newOrder(Store store, Map<String, Object> equipment, String processType, String user) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = String.format(Locale.ROOT, "%09d", Long.parseLong(store.newId()));
        o.put("ObjectId", "8" + id);
        o.put("ObjectId_ord", "5" + id);
        o.put("ObjectIdSe", "5" + id);
        o.put("Guid", "G8" + id);
        o.put("Version", "");
        o.put("ProcessTypeK", processType);
        // the type's text, as on the seeded orders (a type the dictionary has no text for keeps its code)
        String typeText = dictionaryText(store, "PROCESS_TYPE", processType);
        o.put("ProcessType", typeText.isEmpty() ? processType : typeText);
        o.put("ProcessTypeDesc", o.get("ProcessType"));
        o.put("ProductId", equipment.get("ProductId"));
        o.put("Zzequipmentid", equipment.get("ProductId"));
        o.put("EquipmentDsc", equipment.get("SblxDesc"));
        o.put("BpId", equipment.get("Bp"));
        o.put("BpDsc", equipment.get("KxDesc"));
        o.put("Location", equipment.get("SbAddrc"));
        o.put("Zzproductgroup", equipment.get("ProductGroup"));
        o.put("Requestdate", today());
        o.put("Requesttime", "");
        o.put("Srvmanager", "LISI");
        o.put("Creator", user);
        o.put("Status", "MANH");
        o.put("Statust", STATUS_TEXT.get("MANH"));
        return store.insert(ORDERS, o);
    }

    // ================= collecting a payment =================

    static final String PAYMENTS = "service/payments";

    /** The order's fee: the sum of its items (price x quantity) and that sum less the order's discount. */
    static double[] fee(Map<String, Object> o) {
        double total = 0;
        for (Map<String, Object> item : items(o)) {
            try {
                total += Double.parseDouble(str(item.get("price"))) * Double.parseDouble(str(item.get("quantity")));
            } catch (NumberFormatException ignored) {
                // an item without a number costs nothing
            }
        }
        double discount = 0;
        try {
            discount = Double.parseDouble(str(o.get("Discount")));
        } catch (NumberFormatException ignored) {
            // no discount
        }
        return new double[]{total, Math.max(0, total - discount)};
    }

    /** An order with fees carries the path of its fee list (ZZPDF_URL), which the PDF route serves. */
    static void feeForm(Map<String, Object> o) {
        o.put("ZzpdfUrl", fee(o)[0] > 0 ? "/domestic2/SER/SEF/" + str(o.get("ObjectIdSe")) + ".pdf" : "");
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Stand-in for the bank's collection service (a billing service): it issues a payment QR code
     * for the order's fee and reports every payment as not yet received; only a test marks one paid.
     */
    private static void registerPay(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_GET_SRV_FEE", (backend, input, skip, top, r) -> {
            Map<String, Object> o = orderOrService(store, str(input.get("IV_SRV_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(input.get("IV_SRV_ID")) + " 不存在");
            }
            double[] fee = fee(o);
            Map<String, Object> amounts = new LinkedHashMap<>();
            amounts.put("TOTAL_AMT", money(fee[0]));
            amounts.put("DISCT_AMT", money(fee[1]));
            return StartRoutes.reply("ES_AMTINFO", amounts);
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_QR_CODE_INFO", (backend, input, skip, top, r) -> {
            String id = str(part(input, "IS_INFO").get("SRV_ID"));
            Map<String, Object> o = orderOrService(store, id);
            if (o == null) {
                return StartRoutes.error("服务订单 " + id + " 不存在");
            }
            Map<String, Object> pay = store.first(PAYMENTS, "SrvId", id);
            String expires = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L));
            if (pay == null || !"2".equals(str(pay.get("PayStat"))) && str(pay.get("OrdrOvtmTm")).compareTo(now()) < 0) {
                double[] fee = fee(o);
                String number = store.newId();
                pay = new LinkedHashMap<>();
                pay.put("SrvId", id);
                pay.put("MainOrdrNo", "PAY" + number);
                pay.put("PyTrnNo", "TRN" + number);
                pay.put("PayQrCode", java.net.URLEncoder.encode(b.baseUrl() + "/pay/qr/PAY" + number, java.nio.charset.StandardCharsets.UTF_8));
                pay.put("MktId", "M0001");
                pay.put("MktMrchId", "MRCH0001");
                pay.put("MktName", str(o.get("SrvBpName")).isEmpty() ? "服务站收款" : o.get("SrvBpName"));
                pay.put("PayAmt", money(fee[1]));
                pay.put("TotalAmt", money(fee[0]));
                pay.put("OrdrOvtmTm", expires);
                pay.put("PayStat", "1");
                Map<String, Object> fresh = pay;
                store.delete(PAYMENTS, x -> id.equals(str(x.get("SrvId"))));
                pay = store.insert(PAYMENTS, fresh);
            }
            Map<String, Object> info = toRfc(pay);
            info.remove("SRV_ID");
            return StartRoutes.reply("ES_QRINFO", info);
        });
        StartRoutes.rfc("ZFM_R_SRV_PAY_STAT_QUERY", (backend, input, skip, top, r) -> {
            Map<String, Object> q = part(input, "IS_QUERY");
            Map<String, Object> pay = store.first(PAYMENTS, "MainOrdrNo", str(q.get("BUS_MAIN_ORDR_NO")));
            if (pay == null || !str(pay.get("PyTrnNo")).equals(str(q.get("PY_TRN_NO")))) {
                return StartRoutes.error("支付流水不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("SRV_ID", pay.get("SrvId"));
            info.put("PAY_STAT", pay.get("PayStat"));
            info.put("PAY_TIME", str(pay.get("PayTime")));
            return StartRoutes.reply("ES_PAYINFO", info);
        });
        for (String prefix : new String[]{"/CrmServForm/mob/", "/crm-gw/CrmServForm/mob/"}) {
            b.route("GET", prefix, r -> {
                String path = r.rest(prefix);
                String id = path.replaceAll(".*?([0-9]{6,}).*", "$1");
                Map<String, Object> o = orderOrService(store, id);
                if (o == null || !path.contains("pdf")) {
                    return null;
                }
                return new LocalBackend.Response(200, "application/pdf", feePdf(o));
            });
        }
    }

    /** A one-page PDF listing the order's items and fee. */
    static byte[] feePdf(Map<String, Object> o) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td (Fee list " + str(o.get("ObjectIdSe")) + ") Tj");
        for (Map<String, Object> item : items(o)) {
            text.append(" 0 -18 Td (").append(str(item.get("orderedProd"))).append(" x ").append(str(item.get("quantity")))
                    .append(" @ ").append(str(item.get("price"))).append(") Tj");
        }
        double[] fee = fee(o);
        text.append(" 0 -18 Td (Total ").append(money(fee[0])).append(", to pay ").append(money(fee[1])).append(") Tj ET");
        return pdf(text.toString());
    }

    /** A one-page PDF (A4, Helvetica as F1) whose page draws that content stream. */
    static byte[] pdf(String text) {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** The order's items (parts and labour), kept on the order. */
    static List<Map<String, Object>> items(Map<String, Object> order) {
        return listOf(order, "ItemList");
    }

    // ================= photos of a business object =================

    static final String PHOTOS = "service/photos";

    /** The photos of an object; a dispatch order also shows those of its service order. */
    static List<Map<String, Object>> photos(Store store, String objectId) {
        Map<String, Object> o = order(store, objectId);
        List<String> ids = new ArrayList<>(List.of(objectId));
        if (o != null) {
            ids.add(str(o.get("ObjectIdSe")));
            ids.add(str(o.get("ObjectId_ord")));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> photo : store.find(PHOTOS, ph -> ids.contains(str(ph.get("ObjectId"))))) {
            Map<String, Object> row = new LinkedHashMap<>(photo);
            row.remove("ObjectId");
            rows.add(row);
        }
        return rows;
    }

    private static void registerPhotos(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_SRV_PHOTO_BATCH_MAIN", (backend, input, skip, top, r) -> {
            Object it = input.get("IT_PHOTO");
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = it instanceof List ? (List<Map<String, Object>>) it : new ArrayList<>();
            int changed = 0;
            for (Map<String, Object> row : rows) {
                String guid = str(row.get("GUID"));
                String mode = str(row.get("MODE"));
                if ("I".equals(mode) || "U".equals(mode) || "A".equals(mode)) {
                    if (str(row.get("OBJECT_ID")).isEmpty() || str(row.get("PHOTO_URL")).isEmpty()) {
                        return refuse("照片缺少单据号或文件");
                    }
                    Map<String, Object> photo = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> e : row.entrySet()) {
                        String k = e.getKey();
                        if (!k.equals("MODE") && !k.equals("USERID") && !k.equals("LANGU") && !k.equals("VERSION")) {
                            photo.put(camel(k), e.getValue());
                        }
                    }
                    photo.put("Guid", guid.isEmpty() ? "P" + store.newId() : guid);
                    photo.putIfAbsent("Dtext", str(row.get("ATTRIBUTES1")));
                    String id = str(photo.get("Guid"));
                    store.delete(PHOTOS, ph -> id.equals(str(ph.get("Guid"))));
                    store.insert(PHOTOS, photo);
                } else if ("D".equals(mode)) {
                    store.delete(PHOTOS, ph -> guid.equals(str(ph.get("Guid"))));
                }
                changed++;
            }
            return ok("已保存 " + changed + " 张照片");
        });
    }

    // ================= stores (库存地点) of an agent =================

    /** The stores of a business partner (an order's agent): the warehouses (LGORT) of that organisation BP. */
    private static void registerStores(LocalBackend b) {
        Store store = b.store;
        StartRoutes.rfc("ZFM_R_MOB_GET_ZZLGORTH_LIST", (backend, input, skip, top, r) -> {
            String bp = str(input.get("IV_BP"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> w : store.find(TransparentRoutes.WAREHOUSES, w -> bp.equals(str(w.get("ORG_BP"))))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("zzlgorth", w.get("LGORT"));
                row.put("zzlgorthDes", w.get("LGORT_DES"));
                rows.add(row);
            }
            return StartRoutes.reply("EV_ZZLGORTH", LocalBackend.GSON.toJson(rows)); // a JSON text, as the app parses it
        });
    }

    /** Puts the text of a document's store (Zzlgorth) under key, as the server fills it in on saving ("" for none). */
    static void storeText(Store store, Map<String, Object> doc, String key) {
        Map<String, Object> w = store.first(TransparentRoutes.WAREHOUSES, "LGORT", str(doc.get("Zzlgorth")));
        doc.put(key, w == null ? "" : str(w.get("LGORT_DES")));
    }
}
