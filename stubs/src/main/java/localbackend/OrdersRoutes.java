/*
 * The local backend's orders-part endpoints (stand-in for the order cloud's pre-order service and the
 * CRM gateway's service-, support-, record- and overseas-parts-order functions). Records live in the
 * shared Store, seeded from stubs/data/orders/*.json: pre-orders (the grab pool, by status), the
 * big-maintenance devices, the customers' devices, warehouses with their stock and device contacts.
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

public final class OrdersRoutes {
    static final String CLOUD = "/saas-cba-sany-order-new/api";
    static final String PRE_ORDERS = "orders/pre_orders";
    static final String UPKEEP = "orders/upkeep";
    static final String DEVICES = "orders/devices";
    static final String WAREHOUSES = "orders/warehouses";
    static final String CONTACTS = "orders/contacts";
    static final String BINDINGS = "orders/phone_bindings";
    static final String SUPPORT = "orders/support_orders";
    static final String RECORDS = "orders/record_orders";
    static final String TRACKS = "orders/tracks";
    static final String OVERSEAS = "orders/overseas_orders";
    static final String CUSTOMERS = "orders/overseas_customers";
    static final String SALES_ORGS = "orders/overseas_salesorgs";
    static final String ADDRESSES = "orders/overseas_addresses";
    /** Overseas parts-order statuses in which the order can no longer be changed. */
    /** The service-order statuses each tab of the service-order list shows (the app's QUERY_ORDER_STATUS). */
    static final Map<String, List<String>> SERVICE_TABS = new LinkedHashMap<>();
    /** The service-order status a status-change number sets. */
    static final Map<String, String> SERVICE_CHANGE = new LinkedHashMap<>();

    static {
        SERVICE_TABS.put("ACCPT", java.util.Arrays.asList("MANH", "ENGH", "REJT"));
        SERVICE_TABS.put("ACPT", java.util.Arrays.asList("ACPT"));
        SERVICE_TABS.put("ARRI", java.util.Arrays.asList("ARRI", "ABNORMAL_ARRI"));
        SERVICE_TABS.put("CONFM", java.util.Arrays.asList("SUMT", "SITF", "PASS", "BACK", "COMP", "SEND"));
        SERVICE_TABS.put("FINIS", java.util.Arrays.asList("SRFI", "CACR", "APPR", "DONE"));
        // The order search (status "ALL") looks through the orders of every tab.
        List<String> all = new ArrayList<>();
        SERVICE_TABS.values().forEach(all::addAll);
        SERVICE_TABS.put("ALL", all);
        // The map (status "MAP") shows the orders still to be reached or at their site.
        SERVICE_TABS.put("MAP", java.util.Arrays.asList("MANH", "ENGH", "ACPT", "ARRI"));
        // The orders that can arrive along with a track's order or be bound to its track (status "BATCH"): the accepted ones.
        SERVICE_TABS.put("BATCH", java.util.Arrays.asList("ACPT"));
        SERVICE_CHANGE.put("50", "REJT");
        SERVICE_CHANGE.put("60", "ACPT");
        SERVICE_CHANGE.put("70", "ARRI");
        SERVICE_CHANGE.put("80", "SITF");
    }

    static final List<String> OVERSEAS_LOCKED = java.util.Arrays.asList("CANC", "SUBM", "YP02", "YP03", "FINI");
    /** The RFCs the status bridge (yingyan/changeTrackState?rfcName=) passes its JSON body to. */
    static final Map<String, StartRoutes.Rfc> BRIDGED = new LinkedHashMap<>();
    /** Support-order status codes by list tab, and the status texts. */
    static final Map<String, String[]> SUPPORT_TABS = new LinkedHashMap<>();
    static final Map<String, String> SUPPORT_TEXT = new LinkedHashMap<>();
    static final Map<String, String> RECORD_TEXT = new LinkedHashMap<>();

    static {
        SUPPORT_TABS.put("TOREC", new String[]{"E0001", "E0002"});
        SUPPORT_TABS.put("ACPT", new String[]{"E0003", "E0004"});
        SUPPORT_TABS.put("TODO", new String[]{"E0005", "E0006", "E0007"});
        SUPPORT_TABS.put("FISH", new String[]{"E0008", "E0009"});
        String[] support = {"待接收", "已拒绝", "已接收", "已出发", "已到达", "已暂停", "服务中", "已解决", "未解决", "已取消"};
        for (int i = 0; i < support.length; i++) {
            SUPPORT_TEXT.put(String.format("E%04d", i + 1), support[i]);
        }
        String[] record = {"新建", "已出发", "已到达", "已结束", "已取消"};
        for (int i = 0; i < record.length; i++) {
            RECORD_TEXT.put(String.format("E%04d", i + 1), record[i]);
        }
    }

    private OrdersRoutes() {
    }

    public static void register(LocalBackend b) {
        registerPreOrders(b);
        registerUpkeep(b);
        registerSupportAndRecords(b);
        registerTracks(b);
        registerOverseas(b);
        registerServiceOrders(b);
    }

    /** Registers an RFC on the gateway and on the status bridge. */
    static void bridged(String name, StartRoutes.Rfc rfc) {
        StartRoutes.rfc(name, rfc);
        BRIDGED.put(name, rfc);
    }

    // ================= helpers =================

    static String str(Object o) {
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return o == null ? "" : o.toString();
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static boolean contains(Object value, String part) {
        return part == null || part.isEmpty() || str(value).contains(part);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static Map<String, Object> json(LocalBackend.Request r) {
        Map<String, Object> body = LocalBackend.GSON.fromJson(r.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return body == null ? new LinkedHashMap<>() : body;
    }

    /** The order cloud's envelope {result, data, message}: result 1 with data, else 0 with the message. */
    static LocalBackend.Response cloud(Object data, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", data != null ? 1 : 0);
        body.put("data", data);
        body.put("message", message);
        return LocalBackend.Response.json(body);
    }

    /** The order cloud's other envelope {code, data, message} (the big-maintenance calls). */
    static LocalBackend.Response coded(Object data, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", data != null ? 1 : 0);
        body.put("data", data);
        body.put("message", message);
        return LocalBackend.Response.json(body);
    }

    /** A page {total, rows} of rows, page counted from 1. */
    static Map<String, Object> page(List<Map<String, Object>> rows, int page, int size) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("rows", Store.page(rows, (Math.max(page, 1) - 1) * size, size));
        return data;
    }

    /** The signed-in user's engineer record (name, BP, phone), or null without a valid token. */
    static Map<String, Object> engineer(LocalBackend b, LocalBackend.Request r) {
        Map<String, Object> user = b.store.first("start/users", "USER", StartRoutes.userOf(r));
        if (user == null) {
            return null;
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("engineerBp", user.get("BP_ID"));
        e.put("engineerName", user.get("NAME"));
        e.put("engineerTel", user.get("MOB_NUMBER"));
        return e;
    }

    static double distanceKm(Object lat1, Object lng1, Object lat2, Object lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(str(lat1)));
            double c = Math.toRadians(Double.parseDouble(str(lat2)));
            double dLng = Math.toRadians(Double.parseDouble(str(lng2)) - Double.parseDouble(str(lng1)));
            double h = Math.pow(Math.sin((c - a) / 2), 2) + Math.cos(a) * Math.cos(c) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6378.137 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    // ================= pre-orders (order cloud) =================

    /** The pre-orders a list type shows: 1 to grab (until it expires), 4 dispatched to me, 2 grabbed by me, 3 cancelled or reassigned. */
    static boolean inList(String type, Map<String, Object> o, Map<String, Object> me) {
        String status = str(o.get("status"));
        boolean mine = me != null && o.get("engineer") instanceof Map
                && str(((Map<?, ?>) o.get("engineer")).get("engineerBp")).equals(str(me.get("engineerBp")));
        switch (type) {
            case "1":
                return "1".equals(status) && str(o.get("expireTime")).compareTo(now()) > 0;
            case "2":
            case "4":
                return type.equals(status) && mine;
            case "3":
                return ("9".equals(status) || "GP".equals(status)) && mine;
            default:
                return false;
        }
    }

    private static void registerPreOrders(LocalBackend b) {
        Store store = b.store;
        b.route("GET", CLOUD + "/crm/pre-order-list/", r -> {
            Map<String, Object> me = engineer(b, r);
            String type = r.rest(CLOUD + "/crm/pre-order-list/");
            String search = r.param("search");
            List<Map<String, Object>> rows = store.find(PRE_ORDERS, o -> inList(type, o, me)
                    && (contains(o.get("deviceName"), search) || contains(o.get("userName"), search)));
            return cloud(page(rows, num(r.param("page"), 1), num(r.param("size"), 20)), "");
        });
        b.route("GET", CLOUD + "/crm/pre-order-count", r -> {
            Map<String, Object> me = engineer(b, r);
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("biz1", store.find(PRE_ORDERS, o -> inList("1", o, me)).size());
            count.put("biz2", store.find(PRE_ORDERS, o -> inList("4", o, me)).size());
            return cloud(count, "");
        });
        b.route("GET", CLOUD + "/crm/pre-order-detail/", r -> {
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", r.rest(CLOUD + "/crm/pre-order-detail/"));
            return cloud(o, o == null ? "预订单不存在" : "");
        });
        b.route("GET", CLOUD + "/crm/seckill/", r -> grab(b, r, r.rest(CLOUD + "/crm/seckill/"), null));
        b.route("POST", CLOUD + "/crm/seckillZv01", r -> {
            Map<String, Object> in = json(r);
            return grab(b, r, str(in.get("preOrderId")), in);
        });
        b.route("GET", CLOUD + "/crm/zv03-contacts", r -> {
            List<Map<String, Object>> found = store.find(CONTACTS, c -> str(c.get("deviceName")).equals(r.param("deviceName")));
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> c : found) {
                Map<String, Object> contact = new LinkedHashMap<>();
                contact.put("title", c.get("title"));
                contact.put("userTel", c.get("userTel"));
                contacts.add(contact);
            }
            return cloud(contacts, "");
        });
        b.route("GET", CLOUD + "/crm/query-store-inventory", r -> {
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", r.param("serviceId"));
            if (o == null) {
                return cloud(null, "预订单不存在");
            }
            return cloud(inventory(store, o, num(r.param("zztechupgrdnum"), 1)), "");
        });
        b.route("POST", CLOUD + "/service-ticket-information/confirm-order", r -> {
            Map<String, Object> in = json(r);
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", in.get("preOrderId"));
            Map<String, Object> me = engineer(b, r);
            if (o == null || me == null) {
                return cloud(null, "预订单不存在");
            }
            synchronized (store) {
                if (!"2".equals(str(o.get("status"))) && !"4".equals(str(o.get("status")))) {
                    return cloud(null, "预订单当前状态不能确认");
                }
                o.put("status", "5");
                o.put("appointmentTime", in.get("appointmentTime"));
                o.put("svrAddress", in.get("deviceAddress"));
                o.put("svrLongitude", in.get("deviceLongitude"));
                o.put("svrLatitude", in.get("deviceLatitude"));
                o.put("zzIfTjgz", in.get("zzIfTjgz"));
                o.put("sendCompleteTime", now());
                if (in.containsKey("inventoryLocation") && o.get("zv01Info") instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> zv01 = (Map<String, Object>) o.get("zv01Info");
                    zv01.put("inventoryLocation", in.get("inventoryLocation"));
                    zv01.put("inventoryLocationDesc", in.get("inventoryLocationDesc"));
                }
            }
            // The confirmed pre-order becomes a service order its engineer has accepted (its device's model and owner, the
            // type's text, the reporter and the device's contact); the reply is its number.
            Map<String, Object> equipment = store.first(ServiceRoutes.EQUIPMENT, "ProductId", in.get("deviceName"));
            Map<String, Object> device = equipment == null ? new LinkedHashMap<>() : new LinkedHashMap<>(equipment);
            device.put("ProductId", in.get("deviceName"));
            device.put("KxDesc", o.get("userName"));
            device.put("SbAddrc", in.get("deviceAddress"));
            Map<String, Object> service = ServiceRoutes.newOrder(store, device, str(o.get("callServiceType")), StartRoutes.userOf(r));
            service.put("Userid", StartRoutes.userOf(r));
            service.put("Srvengineer", me.get("engineerBp"));
            service.put("SrvengineerName", me.get("engineerName"));
            service.put("ZzequipgpsLatB", in.get("deviceLatitude"));
            service.put("ZzequipgpslongB", in.get("deviceLongitude"));
            // the appointment picked is the time the customer asks the engineer to arrive (yyyyMMddHHmmss, as the detail reads it)
            String appointment = str(in.get("appointmentTime")).replaceAll("\\D", "");
            service.put("Requesttime", appointment.isEmpty() ? "" : (appointment + "000000").substring(0, 14));
            service.put("ZzSrvPer", o.get("sjgmrmc"));
            service.put("ZzPertel", o.get("userTel"));
            service.put("Zzeqconnector", o.getOrDefault("cpName", device.get("SblxrDesc")));
            service.put("Zzconnectortel", o.getOrDefault("cpTel", device.get("SblxrTel")));
            ServiceRoutes.setStatus(store, service, "ACPT");
            o.put("serviceOrderId", service.get("ObjectId"));
            return cloud(str(service.get("ObjectId")), "确认成功");
        });
        b.route("POST", CLOUD + "/crm/cancel", r -> {
            Map<String, Object> in = json(r);
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", in.get("preOrderId"));
            if (o == null) {
                return cloud(null, "预订单不存在");
            }
            synchronized (store) {
                o.put("status", "9");
                o.put("reassignReason", in.get("reason"));
                if (in.get("nextServiceTime") != null) {
                    o.put("appointmentTime", in.get("nextServiceTime"));
                }
                if (!(o.get("engineer") instanceof Map)) {
                    o.put("engineer", engineer(b, r));
                }
            }
            return cloud(Boolean.TRUE, "已关闭");
        });
        b.route("GET", CLOUD + "/crm/sany-ncc/bind/", r -> {
            // A privacy number that rings the called phone for this order: the same pair keeps its number.
            String caller = r.param("phoneCaller");
            String called = r.param("phoneCalled");
            Map<String, Object> binding;
            synchronized (store) {
                binding = null;
                for (Map<String, Object> x : store.rows(BINDINGS)) {
                    if (str(x.get("caller")).equals(caller) && str(x.get("called")).equals(called)) {
                        binding = x;
                    }
                }
                if (binding == null) {
                    binding = new LinkedHashMap<>();
                    binding.put("orderId", r.rest(CLOUD + "/crm/sany-ncc/bind/"));
                    binding.put("caller", caller);
                    binding.put("called", called);
                    binding.put("phone", String.format("4008%06d", store.rows(BINDINGS).size() + 1));
                    binding = store.insert(BINDINGS, binding);
                }
            }
            Map<String, Object> call = new LinkedHashMap<>();
            call.put("phone", binding.get("phone"));
            return cloud(call, "");
        });
        b.route("POST", CLOUD + "/service-ticket-information/crm-device-list", r -> {
            Map<String, Object> in = json(r);
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", in.get("serviceId"));
            String key = str(in.get("searchKey"));
            List<Map<String, Object>> rows = store.find(DEVICES, d -> o != null
                    && str(d.get("customerUnit")).equals(str(o.get("userName"))) && contains(d.get("deviceName"), key));
            int page = num(str(in.get("page")), 1);
            int size = num(str(in.get("size")), 20);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pageNumber", page);
            data.put("data", Store.page(rows, (Math.max(page, 1) - 1) * size, size));
            return cloud(data, "");
        });
        b.route("POST", CLOUD + "/crm/engineerPlaceOrderBatch", r -> {
            Map<String, Object> in = json(r);
            Map<String, Object> o = store.first(PRE_ORDERS, "preOrderId", in.get("serviceId"));
            if (o == null) {
                return cloud(null, "预订单不存在");
            }
            int ok = 0;
            List<String> failed = new ArrayList<>();
            for (Object name : in.get("deviceNames") instanceof List ? (List<?>) in.get("deviceNames") : new ArrayList<>()) {
                Map<String, Object> device = store.first(DEVICES, "deviceName", name);
                synchronized (store) {
                    if (device == null || "Y".equals(str(device.get("ordered")))) {
                        failed.add(str(name));
                        continue;
                    }
                    device.put("ordered", "Y");
                    device.put("orderedFor", o.get("preOrderId"));
                }
                ok++;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("successCount", ok);
            result.put("failedCount", failed.size());
            result.put("failedNames", failed);
            return cloud(result, "");
        });
    }

    /** Grabs a pre-order for the signed-in engineer (with the chosen warehouse for a ZV01 one). */
    private static LocalBackend.Response grab(LocalBackend b, LocalBackend.Request r, String id, Map<String, Object> zv01) {
        Map<String, Object> me = engineer(b, r);
        Map<String, Object> o = b.store.first(PRE_ORDERS, "preOrderId", id);
        if (o == null || me == null) {
            return cloud(null, "预订单不存在");
        }
        synchronized (b.store) {
            if (!"1".equals(str(o.get("status")))) {
                return cloud(false, "该订单已被抢");
            }
            o.put("status", "2");
            o.put("engineer", me);
            if (zv01 != null && o.get("zv01Info") instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> info = (Map<String, Object>) o.get("zv01Info");
                info.put("inventoryLocation", zv01.get("inventoryLocation"));
                info.put("inventoryLocationDesc", zv01.get("inventoryLocationDesc"));
                info.put("zztechupgrdnum", zv01.get("zztechupgrdnum"));
            }
        }
        return cloud(true, "抢单成功");
    }

    /** Each warehouse with the parts a ZV01 pre-order needs for count devices: what it holds and whether that is enough. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> inventory(Store store, Map<String, Object> order, int count) {
        List<Map<String, Object>> parts = new ArrayList<>();
        if (order.get("zv01Info") instanceof Map && ((Map<String, Object>) order.get("zv01Info")).get("replaceInfo") instanceof List) {
            parts = (List<Map<String, Object>>) ((Map<String, Object>) order.get("zv01Info")).get("replaceInfo");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : store.rows(WAREHOUSES)) {
            Map<String, Object> stock = w.get("stock") instanceof Map ? (Map<String, Object>) w.get("stock") : new LinkedHashMap<>();
            boolean match = true;
            List<Map<String, Object>> info = new ArrayList<>();
            for (Map<String, Object> p : parts) {
                double need = Double.parseDouble(str(p.get("quantity")).isEmpty() ? "0" : str(p.get("quantity"))) * count;
                double have = stock.get(str(p.get("orderedProd"))) == null ? 0 : Double.parseDouble(str(stock.get(str(p.get("orderedProd")))));
                match &= have >= need;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderedProd", p.get("orderedProd"));
                m.put("orderedProdDesc", p.get("orderedProdDesc"));
                m.put("quantity", str(need));
                m.put("validQuantity", str(have));
                info.add(m);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("inventoryLocation", w.get("inventoryLocation"));
            row.put("inventoryLocationDesc", w.get("inventoryLocationDesc"));
            row.put("isMatch", match ? "1" : "0");
            row.put("matchInfo", info);
            out.add(row);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> part(Map<String, Object> input, String key) {
        Object v = input.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    /** The signed-in user's BP number, or "". */
    static String bpOf(LocalBackend b, LocalBackend.Request r) {
        Map<String, Object> user = b.store.first("start/users", "USER", StartRoutes.userOf(r));
        return user == null ? "" : str(user.get("BP_ID"));
    }

    // ================= support and record orders (RFC) =================

    private static void registerSupportAndRecords(LocalBackend b) {
        Store store = b.store;
        // Support orders (ZV24 technical support, ZV26 assist) of the user as supporter or as the engineer supported.
        StartRoutes.rfc("ZFM_R_MOB_SRV_AGTEC_SEARCH", (backend, input, skip, top, r) ->
                search(store, SUPPORT, "TEC_ID", part(input, "IS_INPUT"), bpOf(b, r), skip, top, true));
        StartRoutes.rfc("ZFM_R_MOB_SRV_REC_SEARCH", (backend, input, skip, top, r) ->
                search(store, RECORDS, "OBJECT_ID", part(input, "IS_INPUT"), bpOf(b, r), skip, top, false));
        bridged("ZFM_R_MOB_SRV_AGTEC_MAINTAIN", (backend, input, skip, top, r) ->
                maintain(store, SUPPORT, "TEC_ID", "EV_TEC_ID", SUPPORT_TEXT, input));
        bridged("ZFM_R_MOB_SRV_REC_MAINTAIN", (backend, input, skip, top, r) ->
                maintain(store, RECORDS, "OBJECT_ID", "EV_OBJECT_ID", RECORD_TEXT, input));
        b.route("POST", "/crm-gw/yingyan/changeTrackState", r -> {
            if (StartRoutes.userOf(r) == null) {
                return LocalBackend.Response.json(StartRoutes.error(StartRoutes.TOKEN_EXPIRED));
            }
            StartRoutes.Rfc rfc = BRIDGED.get(r.param("rfcName"));
            if (rfc == null) {
                return LocalBackend.Response.json(StartRoutes.error("RFC " + r.param("rfcName") + " 不存在"));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("EV_SUBRC", 0);
            body.put("ES_RETURN", StartRoutes.message("S", ""));
            body.putAll(rfc.call(b, json(r), 0, 0, r));
            return LocalBackend.Response.json(body);
        });
    }

    /**
     * A list (ET_LIST) of the user's orders in a status tab, matching the keyword and device, or
     * one order (ES_DETAIL) when the input names it.
     */
    static Map<String, Object> search(Store store, String collection, String idKey, Map<String, Object> in, String bp,
                                      int skip, int top, boolean support) {
        String id = str(in.get(idKey.equals("TEC_ID") ? "TEC_ID" : "OBJECT_ID"));
        if (!id.isEmpty()) {
            Map<String, Object> row = store.first(collection, idKey, id);
            return row == null ? StartRoutes.error("单据 " + id + " 不存在") : StartRoutes.reply("ES_DETAIL", row);
        }
        String status = str(in.get("STATUS"));
        List<String> statuses = support && SUPPORT_TABS.containsKey(status) ? java.util.Arrays.asList(SUPPORT_TABS.get(status))
                : java.util.Collections.singletonList(status);
        String keyword = str(in.get("KEYWORD"));
        List<Map<String, Object>> rows = store.find(collection, o -> statuses.contains(str(o.get("STATUS")))
                && (bp.equals(str(o.get("TEC_BP"))) || bp.equals(str(o.get("SRV_BP"))))
                && (str(in.get("PROCESS_TYPE")).isEmpty() || str(in.get("PROCESS_TYPE")).equals(str(o.get("PROCESS_TYPE"))))
                && (str(in.get("EQUIP_NO")).isEmpty() || str(in.get("EQUIP_NO")).equals(str(o.get("EQUIPMENT_ID"))))
                && (contains(o.get(idKey), keyword) || contains(o.get("CUST_NAME"), keyword) || contains(o.get("EQUIPMENT_ID"), keyword)));
        return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
    }

    /** Sets an order's status (and the header fields sent with it), with the times of leaving and arriving. */
    static Map<String, Object> maintain(Store store, String collection, String idKey, String replyKey,
                                        Map<String, String> texts, Map<String, Object> input) {
        Map<String, Object> in = part(input, "IS_INPUT");
        Map<String, Object> header = part(input, "IS_HEADER");
        Map<String, Object> o = store.first(collection, idKey, in.get("OBJECT_ID"));
        if (o == null) {
            return StartRoutes.error("单据 " + str(in.get("OBJECT_ID")) + " 不存在");
        }
        String status = str(in.get("STATUS"));
        if (!texts.containsKey(status)) {
            return StartRoutes.error("状态 " + status + " 无效");
        }
        synchronized (store) {
            for (String key : new String[]{"ZZRATIO_PER", "ZZSUPP_TYPE", "ZZEQUIPGPSLONG_B", "ZZEQUIPGPS_LAT_B", "ZZEQUIP_REGION_B", "ZZDESTINATION"}) {
                if (header.containsKey(key)) {
                    o.put("ZZDESTINATION".equals(key) || "ZZEQUIP_REGION_B".equals(key) ? "DESTINATION" : key, header.get(key));
                }
            }
            if (in.containsKey("ZZEAGLE_EYE_ID")) {
                o.put("ZZEAGLE_EYE_ID", in.get("ZZEAGLE_EYE_ID"));
            }
            if (!status.equals(str(o.get("STATUS")))) {
                o.put("STATUS", status);
                o.put("STATUS_T", texts.get(status));
                String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                if (("E0004".equals(status) && collection.equals(SUPPORT)) || ("E0002".equals(status) && collection.equals(RECORDS))) {
                    o.put("ZSTARTTIME", stamp);
                } else if (("E0005".equals(status) && collection.equals(SUPPORT)) || ("E0003".equals(status) && collection.equals(RECORDS))) {
                    o.put("ZARRITIME", stamp);
                } else if ("E0004".equals(status) || "E0008".equals(status) || "E0009".equals(status)) {
                    o.put("ZFISH1DATE", stamp);
                }
            }
        }
        Map<String, Object> body = StartRoutes.reply(replyKey, o.get(idKey));
        body.put("ES_RETURN", StartRoutes.message("S", "状态已更新"));
        return body;
    }

    // ================= tracks =================

    private static void registerTracks(LocalBackend b) {
        Store store = b.store;
        // The engineer's recorded track of a service order: its points in time order and the distance they cover.
        b.route(null, "/crm-gw/yingyan/queryTrack", r -> {
            String order = r.param("servOrder");
            List<Map<String, Object>> points = store.find(TRACKS, t -> str(t.get("servOrder")).equals(order));
            points.sort((x, y) -> Double.compare(Double.parseDouble(str(x.get("loc_time"))), Double.parseDouble(str(y.get("loc_time")))));
            double km = 0;
            for (int i = 1; i < points.size(); i++) {
                km += distanceKm(points.get(i - 1).get("latitude"), points.get(i - 1).get("longitude"),
                        points.get(i).get("latitude"), points.get(i).get("longitude"));
            }
            Map<String, Object> track = new LinkedHashMap<>();
            track.put("status", 0);
            track.put("message", "成功");
            track.put("size", points.size());
            track.put("total", points.size());
            track.put("distance", Math.round(km * 1000) / 1000.0);
            if (!points.isEmpty()) {
                track.put("start_point", points.get(0));
                track.put("end_point", points.get(points.size() - 1));
            }
            track.put("points", points);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", 200);
            body.put("data", track);
            return LocalBackend.Response.json(body);
        });
    }

    // ================= service orders (RFC, the service part's store) =================

    /** A service order under the list's and the detail's field names, its type's and status's texts in the language asked. */
    static Map<String, Object> serviceOrder(Store store, Map<String, Object> o, String language) {
        Map<String, Object> row = ServiceRoutes.toRfc(o);
        row.remove("ITEM_LIST");
        row.remove("BREAKDOWN_LIST");
        row.remove("APPOINTMENTS");
        row.put("PROCESS_TYPE", o.get("ProcessTypeK"));
        row.put("PROCESS_TYPE_TXT", ServiceRoutes.typeText(store, o, language));
        row.put("STATUS_TXT", ServiceRoutes.statusText(store, o, language));
        row.put("SOLDTO", o.get("BpId"));
        row.put("SOLDTO_NAME", o.get("BpDsc"));
        row.put("ZZEQUIP_REGIONA", o.getOrDefault("ZzequipRegionB", o.get("Location")));
        row.putIfAbsent("ZZEQUIP_REGION_B", o.get("Location"));
        row.put("ZZEQUIPGPS_LATA", o.get("ZzequipgpsLatB"));
        row.put("ZZEQUIPGPS_LONGA", o.get("ZzequipgpslongB"));
        row.put("ZTEXT_Z013", o.get("BrokeDscMemo"));
        row.put("OBJECT_ID_ZV13", o.get("ObjectId"));
        String changed = str(o.getOrDefault("Changedate", o.get("Requesttime")));
        row.put("UPDATE_TIME", changed.length() == 14 ? changed.substring(0, 4) + "." + changed.substring(4, 6) + "." + changed.substring(6, 8)
                + " " + changed.substring(8, 10) + "." + changed.substring(10, 12) + "." + changed.substring(12) : changed);
        return row;
    }

    /** The fields of a service order's detail header (ES_HEADER). */
    static final String[] DETAIL_FIELDS = ("ZZAR_DEAL_R ZZDELIVERDATE OBJECT_ID PROCESS_TYPE PROCESS_TYPE_TXT STATUS STATUS_TXT UPDATE_TIME VIDEO_URL "
            + "SOLDTO SOLDTO_NAME AJPARTNER PRODUCT_ID EQUIP_BRAND ZZEQCONNECTOR ZZCONNECTORTEL ZZ_SRV_PER ZZ_PERTEL ZACPTTIME ZZEQUIPADRS_STAT "
            + "ZZENGARRIVE_STAT ZZENGARRIVE_STAT_DESC ZARRITIME REQUESTTIME ZTEXT_Z013 ZIFHAS_CLAIM ZZARRIVE_REASON ZZARRIVE_REASON_DESC "
            + "ZZARRIV_REASON_T ZZEAGLE_EYE_ID ZSTARTTIME ZZETOC ZZDISTANCES ZZENG_REGIONS ZZENGGPS_LATS ZZENGGPS_LONGS ZZTRIP_MODE "
            + "ZZPENDING_TYPE ZZDISTANCE ZZDISTANCE02 ZZDEST_2ND_LAT ZZDEST_2ND_LONG ZZNAVI_2ND_DEST OBJECT_ID_ZV13 ZZRESUME_FLAG "
            + "ZZPRODUCTGROUP ZZDOWN_WELL SYBBH SYBBH_T ZZNAVI_2ND_STAT ZZNAVI_2ND_F ZZTRIP_2ND_MODE ZZSTOF_2ND_LAT ZZSTOF_2ND_LONG "
            + "ZZSTOF_2ND_TIME ZZARRI_2ND_Long ZZARRI_2ND_LAT ZZNAVI_2ND_MI ZZNAVI_2ND_MI_THE ZFWZPF ZZPDF_URL BDDZ BDDZ-STATUS TOTAL_FEE "
            + "DISCT_AMT ZZAPPTP_TIME ZZROUTING_FORM ZZHALFWAY_LGORTT ZZLGORTGPS_LONGR ZZLGORTGPS_LAT_R ZZLGORT_REGIONS ZZENG_REGIONA "
            + "ZZENGGPS_LONGA ZZENGGPS_LATA ZZEQUIP_REGION_B ZZEQUIPGPSLONG_B ZZEQUIPGPS_LAT_B ZZENG_REGIONR ZZENGGPS_LONGR ZZENGGPS_LATR "
            + "ZASSITIME ZFISH1TIME ZFISH2TIME ZZYTDD_TIME ZZDDYSK ZZIFAGRTEMP ZZTEMPFISH IF_TEMPF_ABLE ZZBCLC ZZSJDHLC ZZILLE_F_FLAG "
            + "ZZIFNOMAN_LAND BDZT ZZORDSRVCAR_STAT ZZIDEALARRI_SEC ZZIDEAL_FISH1S").split(" ");

    private static void registerServiceOrders(LocalBackend b) {
        Store store = b.store;
        // The signed-in engineer's (or station manager's) service orders of a list tab.
        StartRoutes.rfc("ZFM_R_MOB_SRV_ORDER_LIST", (backend, input, skip, top, r) -> {
            Map<String, Object> search = part(input, "IS_SEARCH");
            List<String> statuses = SERVICE_TABS.getOrDefault(str(search.get("STATUS")), new ArrayList<>());
            String keyword = str(search.get("KEYWORD"));
            String device = str(input.get("IV_EQUIP_NO"));
            // With ZZRELATEORDER: the orders bound to that order's track.
            String relate = str(search.get("ZZRELATEORDER"));
            // only the orders of the version the app runs (IS_BASE FLAG_F: "" mainland, "X" overseas)
            String version = str(StartRoutes.base(input).get("FLAG_F"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : ServiceRoutes.visibleOrders(store, StartRoutes.userOf(r), o -> version.equals(str(o.get("Version")))
                    && (relate.isEmpty() ? statuses.contains(str(o.get("Status"))) : relate.equals(str(o.get("Zzrelateorder")))
                            && !relate.equals(str(o.get("ObjectId")))) && (device.isEmpty() || device.equals(str(o.get("ProductId"))))
                            && (contains(o.get("ObjectId"), keyword) || contains(o.get("BpDsc"), keyword) || contains(o.get("ProductId"), keyword)))) {
                rows.add(serviceOrder(store, o, StartRoutes.language(input)));
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
        });
        // Whether the user may create service orders: service staff may.
        StartRoutes.rfc("ZFM_R_MOB_CHECK_SRV_ORDER", (backend, input, skip, top, r) -> {
            Map<String, Object> user = store.first("start/users", "USER", StartRoutes.userOf(r));
            boolean service = user != null && String.valueOf(user.get("PROFILE")).contains("ZSRV");
            return service ? StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "")) : StartRoutes.error("没有创建服务订单的权限");
        });
        StartRoutes.rfc("ZFM_R_MOB_SRV_ORDER_DETAIL_N", (backend, input, skip, top, r) -> {
            Map<String, Object> o = ServiceRoutes.order(store, str(input.get("IV_OBJECT_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(input.get("IV_OBJECT_ID")) + " 不存在");
            }
            // Copied under the store's lock: a destination or status change adds fields to the row meanwhile.
            Map<String, Object> header;
            synchronized (store) {
                header = serviceOrder(store, o, StartRoutes.language(input));
            }
            // Every field of the header, "" (the two second counts 0) when the order has none.
            for (String key : DETAIL_FIELDS) {
                if (header.get(key) == null) {
                    header.put(key, key.startsWith("ZZIDEAL") ? (Object) 0 : "");
                }
            }
            // The times of the order's stages as the app reads them (yyyy.MM.dd HH.mm.ss; the estimate and the
            // appointment stay yyyyMMddHHmmss), the delivery date as yyyy-MM-dd HH:mm:ss.
            for (String key : new String[]{"ZACPTTIME", "ZSTARTTIME", "ZARRITIME", "REQUESTTIME", "ZASSITIME", "ZFISH1TIME", "ZFISH2TIME", "ZZSTOF_2ND_TIME"}) {
                String t = str(header.get(key));
                if (t.length() == 14) {
                    header.put(key, t.substring(0, 4) + "." + t.substring(4, 6) + "." + t.substring(6, 8) + " "
                            + t.substring(8, 10) + "." + t.substring(10, 12) + "." + t.substring(12));
                }
            }
            if (str(header.get("ZZDELIVERDATE")).length() == 10) {
                header.put("ZZDELIVERDATE", header.get("ZZDELIVERDATE") + " 00:00:00");
            }
            Map<String, Object> body = StartRoutes.reply("ES_HEADER", header);
            body.put("ET_APPT_LIST", o.get("Appointments") instanceof List ? o.get("Appointments") : new ArrayList<>());
            body.put("ET_ZV13_PHOTO", new ArrayList<>());
            // The track the order travelled on (its own once it set out, or the one it is bound to) and the orders bound to it.
            String track = str(o.get("Zzrelateorder")).isEmpty() && !str(o.get("Zstarttime")).isEmpty() ? str(o.get("ObjectId")) : str(o.get("Zzrelateorder"));
            body.put("EV_ZZRELATEORDER", track);
            body.put("COUNT_ET_RELATION_ORDER", track.isEmpty() ? 0 : store.find(ServiceRoutes.ORDERS, x -> track.equals(str(x.get("Zzrelateorder")))).size());
            return body;
        });
        // Status changes (accept 60, refuse 50, arrive 70, site completion 80, navigation start 90,
        // pending 93, continue 94) and the estimate of completion, of one order or of a batch.
        bridged("ZFM_R_MOB_SRV_ORDER_CHANGE", (backend, input, skip, top, r) -> {
            Map<String, Object> in = part(input, "IS_INPUT");
            // A batch changes the orders chosen in its sheet (IT_RELATEORDER; the order on screen is among them when it
            // still qualifies), each once, and reports each in ET_RETURN; otherwise the one order of IS_INPUT changes.
            boolean batch = input.get("IT_RELATEORDER") instanceof List;
            java.util.Set<String> ids = new java.util.LinkedHashSet<>();
            for (Object related : batch ? (List<?>) input.get("IT_RELATEORDER") : new ArrayList<>()) {
                ids.add(str(related instanceof Map ? ((Map<?, ?>) related).get("OBJECT_ID") : related));
            }
            if (ids.isEmpty()) {
                ids.add(str(in.get("OBJECT_ID")));
            }
            // The batch's orders travel on the track of the order it is changed from (its own, or the one it is bound to).
            Map<String, Object> main = ServiceRoutes.order(store, str(in.get("OBJECT_ID")));
            String track = main == null || str(main.get("Zzrelateorder")).isEmpty() ? str(in.get("OBJECT_ID")) : str(main.get("Zzrelateorder"));
            List<Map<String, Object>> results = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> o = ServiceRoutes.order(store, id);
                String refused = o == null ? "服务订单 " + id + " 不存在" : changeService(store, o, in);
                if (refused != null && !batch) {
                    return StartRoutes.error(refused);
                }
                if (batch && refused == null && !id.equals(track)) {
                    synchronized (store) {
                        o.put("Zzrelateorder", track);
                    }
                }
                Map<String, Object> result = StartRoutes.message(refused == null ? "S" : "E", refused == null ? "状态已更新" : refused);
                result.put("OBJECT_ID", id);
                result.put("PROCESS_TYPE", o == null ? "" : o.get("ProcessTypeK"));
                results.add(result);
            }
            Map<String, Object> body = StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "状态已更新"));
            if (batch) {
                body.put("ET_RETURN", results);
            }
            return body;
        });
        // The service destination of one order ...
        StartRoutes.rfc("ZFM_R_MOB_SRV_DESTINATION_MDF", (backend, input, skip, top, r) -> {
            Map<String, Object> o = ServiceRoutes.order(store, str(input.get("IV_OBJECT_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(input.get("IV_OBJECT_ID")) + " 不存在");
            }
            destination(store, o, input.get("IV_DESTINATION_LONG"), input.get("IV_DESTINATION_LAT"), input.get("IV_DESTINATION_REGION"));
            return StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "服务目的地已修改"));
        });
        // ... and of several orders at once, while they wait for the engineer or he is on his way.
        bridged("ZFM_R_MOB_SRV_CHGDEST_BACTH", (backend, input, skip, top, r) -> {
            Map<String, Object> in = part(input, "IS_INPUT");
            List<String> refused = new ArrayList<>();
            for (Object item : input.get("IT_SRVORD") instanceof List ? (List<?>) input.get("IT_SRVORD") : new ArrayList<>()) {
                String id = item instanceof Map ? str(((Map<?, ?>) item).get("OBJECT_ID")) : str(item);
                Map<String, Object> o = ServiceRoutes.order(store, id);
                if (o == null || !SERVICE_TABS.get("ACCPT").contains(str(o.get("Status"))) && !"ACPT".equals(str(o.get("Status")))) {
                    refused.add(id);
                    continue;
                }
                destination(store, o, in.get("DESTINATION_LONG"), in.get("DESTINATION_LAT"), in.get("DESTINATION_REGION"));
            }
            return refused.isEmpty() ? StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "服务目的地已修改"))
                    : StartRoutes.error("订单 " + String.join("、", refused) + " 当前状态不能修改目的地");
        });
        StartRoutes.rfc("ZFM_R_MOB_SRV_GET_SCORE", (backend, input, skip, top, r) -> {
            Map<String, Object> o = ServiceRoutes.order(store, str(input.get("IV_OBJECT_ID")));
            if (o == null) {
                return StartRoutes.error("服务订单 " + str(input.get("IV_OBJECT_ID")) + " 不存在");
            }
            // Each stage scores 20 when it was done, the satisfaction 20 once the order is closed.
            Map<String, Object> score = new LinkedHashMap<>();
            int total = 0;
            String[][] stages = {{"ZJSPF", "Zacpttime"}, {"ZCFPF", "Zstarttime"}, {"ZDDPF", "Zarritime"}, {"ZWGPF", "Zfish2time"}};
            for (String[] stage : stages) {
                int points = str(o.get(stage[1])).isEmpty() ? 0 : 20;
                score.put(stage[0], String.valueOf(points));
                total += points;
            }
            int sat = "APPR".equals(str(o.get("Status"))) || "DONE".equals(str(o.get("Status"))) ? 20 : 0;
            score.put("SATSCORE", String.valueOf(sat));
            score.put("OBJECT_ID", o.get("ObjectId"));
            score.put("ZFWZPF", String.valueOf(total + sat));
            return StartRoutes.reply("ES_SCORE", score);
        });
    }

    /** One status-change request on one order; the refusal text, or null. */
    static String changeService(Store store, Map<String, Object> o, Map<String, Object> in) {
        String number = str(in.get("STATUS"));
        Map<String, Object> fields = new LinkedHashMap<>(in);
        fields.remove("PROCESS_TYPE");
        String status = SERVICE_CHANGE.get(number);
        if (status != null) {
            return ServiceRoutes.changeStatus(store, o, status, fields);
        }
        synchronized (store) {
            if ("90".equals(number) || number.isEmpty()) {
                // Setting out or pausing (90) and a repair order's second leg (no STATUS) keep what is sent, as a status change does.
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    if (!e.getKey().equals("OBJECT_ID") && !e.getKey().equals("STATUS")) {
                        o.put(ServiceRoutes.camel(e.getKey()), e.getValue());
                    }
                }
                if ("01".equals(str(in.get("ZZNAVI_2ND_STAT"))) && str(o.get("Zzstof_2ndTime")).isEmpty()) {
                    o.put("Zzstof_2ndTime", ServiceRoutes.now()); // the second leg's set-out, kept when it goes on after a pause
                }
            }
            if ("90".equals(number)) {
                o.put("ZzeagleEyeId", "STOP".equals(str(in.get("ZZEAGLE_EYE_ID"))) ? "STOP" : "START");
                if ("START".equals(o.get("ZzeagleEyeId"))) {
                    o.put("Zstarttime", ServiceRoutes.now()); // setting out, not a pause
                }
            } else if ("93".equals(number)) {
                // The order waits (ZZRESUME_FLAG N) until continued; the appointment comes back as the detail's times do (yyyyMMddHHmmss).
                o.put("ZzpendingType", in.get("ZZPENDING_TYPE"));
                o.put("ZzapptpTime", str(in.get("ZZAPPTP_TIME")).replaceAll("\\D", ""));
                o.put("ZzresumeFlag", "N");
            } else if ("94".equals(number)) {
                o.remove("ZzpendingType");
                o.remove("ZzapptpTime");
                o.remove("ZzresumeFlag");
            } else if (!number.isEmpty()) {
                return "状态 " + number + " 无效";
            }
            if (in.containsKey("ZZETOC")) {
                // kept as the detail reads it (yyyyMMddHHmmss), whatever form the app sends
                o.put("Zzetoc", str(in.get("ZZETOC")).replaceAll("\\D", ""));
            }
            o.put("Changedate", ServiceRoutes.now());
        }
        return null;
    }

    static void destination(Store store, Map<String, Object> o, Object lng, Object lat, Object region) {
        synchronized (store) {
            o.put("ZzequipgpslongB", str(lng));
            o.put("ZzequipgpsLatB", str(lat));
            o.put("ZzequipRegionB", str(region));
            o.put("Changedate", ServiceRoutes.now());
        }
    }

    // ================= overseas parts orders (RFC) =================

    private static void registerOverseas(LocalBackend b) {
        Store store = b.store;
        // The parts orders matching the search (number, status, type, created on or after).
        StartRoutes.rfc("ZFM_R_MOB_FSV0002", (backend, input, skip, top, r) -> {
            Map<String, Object> in = part(input, "IS_SEARCH");
            List<Map<String, Object>> rows = store.find(OVERSEAS, o -> contains(o.get("OBJECT_ID"), str(in.get("OBJECT_ID")))
                    && (str(in.get("STATUS")).isEmpty() || str(in.get("STATUS")).equals(str(o.get("STATUS"))))
                    && (str(in.get("PROCESS_TYPE")).isEmpty() || str(in.get("PROCESS_TYPE")).equals(str(o.get("PROCESS_TYPE"))))
                    && str(o.get("CREATED_AT")).compareTo(str(in.get("CREATED_AT")).replace("-", "")) >= 0);
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> o : Store.page(rows, skip, top)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String key : new String[]{"OBJECT_ID", "PROCESS_TYPE", "STATUS", "PO_NUMBER_UC", "ZZLAND1", "ZZFSVF_REGION", "CREATED_AT"}) {
                    row.put(key, str(o.get(key)));
                }
                result.add(row);
            }
            return StartRoutes.reply("ET_RESULT", result);
        });
        StartRoutes.rfc("ZFM_R_MOB_FSV0003", (backend, input, skip, top, r) -> {
            Map<String, Object> o = store.first(OVERSEAS, "OBJECT_ID", input.get("IV_OBJECT_ID"));
            if (o == null) {
                Map<String, Object> body = StartRoutes.reply("EV_MSGTX", "订单 " + str(input.get("IV_OBJECT_ID")) + " 不存在");
                body.put("EV_MSGTY", "E");
                return body;
            }
            Map<String, Object> body = StartRoutes.reply("ES_LIST", o);
            body.put("EV_MSGTY", "S");
            return body;
        });
        // Creates (no OBJECT_ID) or changes a parts order; the item, partner and price tables come as JSON text.
        StartRoutes.rfc("ZFM_R_MOB_FSV0001", (backend, input, skip, top, r) -> {
            Map<String, Object> in = part(input, "IS_DATA");
            List<String> problems = new ArrayList<>();
            if (str(in.get("PROCESS_TYPE")).isEmpty()) {
                problems.add("订单类型不能为空");
            }
            if (!str(in.get("IT_PARTNER")).contains("00000001")) {
                problems.add("售达方不能为空");
            }
            List<Map<String, Object>> items = table(in.get("IT_ITEM"));
            if (items.isEmpty()) {
                problems.add("至少需要一个项目");
            }
            String id = str(in.get("OBJECT_ID"));
            Map<String, Object> o = id.isEmpty() ? null : store.first(OVERSEAS, "OBJECT_ID", id);
            if (!id.isEmpty() && o == null) {
                problems.add("订单 " + id + " 不存在");
            } else if (o != null && OVERSEAS_LOCKED.contains(str(o.get("STATUS")))) {
                problems.add("订单已提交，不能修改");
            }
            if (!problems.isEmpty()) {
                Map<String, Object> body = StartRoutes.reply("EV_MSGTY", "E");
                List<Map<String, Object>> msgs = new ArrayList<>();
                for (String p : problems) {
                    msgs.add(StartRoutes.reply("MESSAGE", p));
                }
                body.put("ET_MSG", msgs);
                return body;
            }
            // The items as FSV0003 answers them: a deleted one (mode D) dropped, a new one numbered, each with its net value.
            double net = 0;
            int last = 0;
            for (Map<String, Object> item : items) {
                last = Math.max(last, num(str(item.get("numberInt")), 0));
            }
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> item : items) {
                if ("D".equals(item.remove("mode"))) {
                    continue;
                }
                double value = 0;
                try {
                    value = Double.parseDouble(str(item.get("quantity"))) * Double.parseDouble(str(item.get("netPrice")));
                } catch (NumberFormatException e) {
                    // an item without a price adds nothing
                }
                net += value;
                item.put("quantity", str(item.get("quantity")));
                item.put("numberInt", str(item.get("numberInt")).isEmpty() ? String.valueOf(last += 10) : str(item.get("numberInt")));
                item.put("netValue", String.format(Locale.ROOT, "%.2f", value));
                kept.add(item);
            }
            synchronized (store) {
                if (o == null) {
                    o = new LinkedHashMap<>();
                    o.put("OBJECT_ID", String.format(Locale.ROOT, "46%08d", Long.parseLong(store.newId())));
                    o.put("CREATED_AT", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
                    o = store.insert(OVERSEAS, o);
                }
                for (Map.Entry<String, Object> e : in.entrySet()) {
                    if (!"OBJECT_ID".equals(e.getKey())) {
                        o.put(e.getKey().startsWith("IT_") ? "ET_" + e.getKey().substring(3) : e.getKey(), e.getValue());
                    }
                }
                o.put("ET_ITEM", LocalBackend.GSON.toJson(kept));
                o.put("ET_PARTNER", LocalBackend.GSON.toJson(partners(store, in.get("IT_PARTNER"))));
                Map<String, Object> org = store.first(SALES_ORGS, "SALESORG_KEY", str(in.get("SALES_ORG")) + str(in.get("DIS_CHANNEL")) + str(in.get("DIVISION")));
                o.put("SALES_ORG_SHORT", org == null ? "" : org.get("SALESORG_DESC"));
                if (str(o.get("CURRENCY")).isEmpty()) {
                    o.put("CURRENCY", org == null ? "" : str(org.get("CURRENCY"))); // a new order is priced in its sales org's currency
                }
                o.put("ET_PRICE", LocalBackend.GSON.toJson(prices(table(o.remove("ET_PRIDOC")), net, str(o.get("CURRENCY")))));
                o.put("PO_NUMBER_UC", in.get("PO_NUMBER_SOLD"));
                o.put("STATUS", str(in.get("STATUS")).isEmpty() ? "CRET" : in.get("STATUS"));
                o.put("NET_VALUE", String.format(Locale.ROOT, "%.2f", net));
                o.put("GROSS_VALUE", String.format(Locale.ROOT, "%.2f", net));
            }
            Map<String, Object> body = StartRoutes.reply("EV_MSGTY", "S");
            body.put("EV_OBJECT_ID", o.get("OBJECT_ID"));
            body.put("ET_MSG", new ArrayList<>());
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_FSV0004", (backend, input, skip, top, r) ->
                StartRoutes.reply("ET_SALEORG", store.find(SALES_ORGS, o -> str(o.get("CUSTOMER_ID")).equals(str(input.get("IV_CUSTOMER_ID"))))));
        StartRoutes.rfc("ZFM_R_MOB_FSV0005", (backend, input, skip, top, r) ->
                StartRoutes.reply("ET_LIST", store.find(ADDRESSES, a -> str(a.get("BP")).equals(str(input.get("IV_BP"))))));
        StartRoutes.rfc("ZFM_R_MOB_CUSTOMER_LIST", (backend, input, skip, top, r) ->
                StartRoutes.reply("ET_CUSTOMER", store.find(CUSTOMERS, c -> str(input.get("IV_ROLE")).isEmpty()
                        || str(c.get("ROLE")).equals(str(input.get("IV_ROLE"))))));
    }

    /** A parts order's price conditions (ET_PRICE) as the price screen reads them: the configured price of its items (YP01), the
     *  whole-order discount with the price after it (YPD2), the logistics fee (YP03) and the extra discount asked for (YP07) as
     *  sent (a deleted one dropped), and the total, the discounted price and the fee (TOTA). */
    private static List<Map<String, Object>> prices(List<Map<String, Object>> sent, double net, String currency) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(price("YP01", net, "", net, currency));
        rows.add(price("YPD2", 0, "", net, "%"));
        double fee = 0;
        for (Map<String, Object> p : sent) {
            String kschl = str(p.get("kschl"));
            if (("YP03".equals(kschl) || "YP07".equals(kschl)) && !"D".equals(p.get("mode"))) {
                double amount = 0;
                try {
                    amount = Double.parseDouble(str(p.get("kbetr")));
                } catch (NumberFormatException e) {
                    // an amount that is no number counts nothing
                }
                fee += "YP03".equals(kschl) ? amount : 0;
                rows.add(price(kschl, amount, "", "YP03".equals(kschl) ? amount : 0, str(p.get("waers"))));
            }
        }
        rows.add(price("TOTA", net + fee, "", net + fee, currency));
        return rows;
    }

    private static Map<String, Object> price(String kschl, double kbetr, String kmein, double kwert, String waers) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("kschl", kschl);
        row.put("kbetr", String.format(Locale.ROOT, "%.2f", kbetr));
        row.put("kmein", kmein);
        row.put("kwert", String.format(Locale.ROOT, "%.2f", kwert));
        row.put("waers", waers);
        return row;
    }

    /** The fields of a parts order's partner (ET_PARTNER) as FSV0003 answers them. */
    static final String[] PARTNER_FIELDS = {"partnerFct", "partnerNo", "partnerName", "addrNr", "addr", "name", "street", "houseNo", "postlCod1", "city", "country", "region"};

    /** The partners as sent (PARTNER_FCT ... when created, partnerFct ... when changed) in the answer's form: every field, the
     *  name of the customer, contact or user, the receiver's address from its number (or numbered, when it is its own). */
    private static List<Map<String, Object>> partners(Store store, Object sent) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : table(sent)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : PARTNER_FIELDS) {
                row.put(key, str(p.containsKey(key) ? p.get(key) : p.get(key.replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT))));
            }
            boolean alternative = !str(row.get("street")).isEmpty();
            Map<String, Object> address = alternative || str(row.get("addrNr")).isEmpty() ? null : store.first(ADDRESSES, "ADDR_NR", row.get("addrNr"));
            for (int i = 4; address != null && i < PARTNER_FIELDS.length; i++) {
                String key = PARTNER_FIELDS[i];
                row.put(key, str(address.get(i == 4 ? "ADDR_SHORT" : key.replaceAll("([A-Z])", "_$1").toUpperCase(Locale.ROOT))));
            }
            if (alternative) {
                // an address of the order's own (an alternative address) is kept under a number of its own
                row.put("addrNr", str(row.get("addrNr")).isEmpty() ? String.format(Locale.ROOT, "%010d", Long.parseLong(store.newId())) : row.get("addrNr"));
                row.put("addr", (row.get("street") + " " + row.get("houseNo")).trim() + ", " + row.get("city"));
            }
            if (str(row.get("partnerName")).isEmpty()) {
                row.put("partnerName", partnerName(store, str(row.get("partnerNo"))));
            }
            rows.add(row);
        }
        return rows;
    }

    private static String partnerName(Store store, String no) {
        Map<String, Object> customer = store.first(CUSTOMERS, "CUSTOMER_ID", no);
        if (customer != null) {
            return str(customer.get("CUSTOMER_NAME"));
        }
        for (Map<String, Object> account : store.rows(SalesRoutes.ACCOUNTS)) {
            for (Map<String, Object> contact : SalesRoutes.list(account.get("ET_CONTACT"))) {
                if (no.equals(str(contact.get("BP_PARTNER")))) {
                    return str(contact.get("PARTNER_NAME"));
                }
            }
        }
        Map<String, Object> user = store.first("start/users", "BP_ID", no);
        return user == null ? "" : str(user.get("NAME"));
    }

    /** A table the app sends as JSON text (or as a list). */
    static List<Map<String, Object>> table(Object value) {
        if (value instanceof List) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) value;
            return list;
        }
        try {
            List<Map<String, Object>> list = LocalBackend.GSON.fromJson(str(value), new TypeToken<List<Map<String, Object>>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    // ================= big maintenance (order cloud) =================

    private static void registerUpkeep(LocalBackend b) {
        Store store = b.store;
        b.route("GET", CLOUD + "/crm/system-maintenance-devices", r -> {
            String search = r.param("search");
            List<Map<String, Object>> rows = store.find(UPKEEP, u -> "1".equals(str(u.get("status")))
                    && str(u.get("type")).equals(r.param("type"))
                    && (contains(u.get("deviceName"), search) || contains(u.get("userName"), search) || contains(u.get("sjgmrmc"), search)));
            return coded(page(rows, num(r.param("pageNum"), 1), num(r.param("pageSize"), 10)), "");
        });
        b.route("GET", CLOUD + "/crm/system-maintenance-in-20-km", r -> {
            Map<String, Object> center = store.first(UPKEEP, "deviceName", r.param("deviceName"));
            if (center == null) {
                return coded(null, "设备不存在");
            }
            List<Map<String, Object>> rows = store.find(UPKEEP, u -> u != center && "1".equals(str(u.get("status")))
                    && str(u.get("type")).equals(r.param("type"))
                    && distanceKm(center.get("svrLatitude"), center.get("svrLongitude"), u.get("svrLatitude"), u.get("svrLongitude")) <= 20);
            for (Map<String, Object> u : rows) {
                double km = distanceKm(center.get("svrLatitude"), center.get("svrLongitude"), u.get("svrLatitude"), u.get("svrLongitude"));
                u.put("lineDistance", Math.round(km * 100) / 100.0);
                u.put("lineDistanceDesc", String.format(Locale.ROOT, "%.2fKM", km));
            }
            return coded(page(rows, num(r.param("pageNum"), 1), num(r.param("pageSize"), 10)), "");
        });
        b.route("POST", CLOUD + "/crm/seckill-system-maintenance", r -> {
            Map<String, Object> in = json(r);
            Map<String, Object> me = engineer(b, r);
            // the grab is made on the main order (the detail's), its chosen neighbours going with it
            Map<String, Object> main = store.first(UPKEEP, "preOrderId", in.get("preOrderId"));
            if (main == null) {
                return coded(null, "预订单不存在");
            }
            int ok = 0;
            List<String> failed = new ArrayList<>();
            for (Object d : in.get("devices") instanceof List ? (List<?>) in.get("devices") : new ArrayList<>()) {
                String name = d instanceof Map ? str(((Map<?, ?>) d).get("deviceName")) : "";
                Map<String, Object> u = store.first(UPKEEP, "deviceName", name);
                synchronized (store) {
                    if (u == null || !"1".equals(str(u.get("status")))) {
                        failed.add(name + "已被抢");
                        continue;
                    }
                    u.put("status", "2");
                    u.put("engineer", me);
                    u.put("mainPreOrderId", main.get("preOrderId"));
                }
                ok++;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("successCount", ok);
            result.put("failedCount", failed.size());
            if (!failed.isEmpty()) {
                result.put("failedMsg", String.join("，", failed));
            }
            return coded(result, "");
        });
    }
}
