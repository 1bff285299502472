/*
 * The local backend's transparent-part endpoints (stand-in for the CRM gateway's engineer functions):
 * my devices (equipment list by GPS state and keyword), waypoint warehouses of an agent, the engineer's
 * orders under way or open (before starting or pausing travel), binding orders to a track, the
 * nameplate OCR and the site-photo upload. Service orders are the service part's records
 * (service/orders); devices and warehouses are seeded from stubs/data/transparent/*.json.
 */
package localbackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TransparentRoutes {
    static final String DEVICES = "transparent/devices";
    static final String WAREHOUSES = "transparent/warehouses";
    static final String FILES = "transparent/files";

    private TransparentRoutes() {
    }

    public static void register(LocalBackend b) {
        Store store = b.store;
        // The engineer's devices: GPS state "" (all), 01, 02 or 03; the keyword matches number, name or model.
        StartRoutes.rfc("ZFM_R_MOB_GET_EQUIP_LIST", (backend, input, skip, top, r) -> {
            String engineer = OrdersRoutes.str(input.get("IV_SER_ENG"));
            String gps = OrdersRoutes.str(input.get("IV_GPS_STATE"));
            String keyword = OrdersRoutes.str(input.get("IV_KEYWORD"));
            List<Map<String, Object>> rows = store.find(DEVICES, d -> engineer.equals(OrdersRoutes.str(d.get("FWGCS_BH")))
                    && (gps.isEmpty() || gps.equals(OrdersRoutes.str(d.get("GPS_ZT"))))
                    && (ServiceRoutes.contains(d.get("SB_BH"), keyword) || ServiceRoutes.contains(d.get("SB_MC"), keyword)
                    || ServiceRoutes.contains(d.get("CPZ_MC"), keyword)));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_EQUIP_LIST", rows, skip, top);
        });
        // The warehouses of an agent (all with no agent).
        StartRoutes.rfc("ZFM_R_MOB_GET_WAREHOUSE_LIST", (backend, input, skip, top, r) -> {
            String agent = OrdersRoutes.str(input.get("IV_AGENT"));
            List<Map<String, Object>> rows = store.find(WAREHOUSES, w -> agent.isEmpty() || agent.equals(OrdersRoutes.str(w.get("ORG_BP"))));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_WAREHOUSE_LIST", rows, skip, top);
        });
        // The engineer's orders: type 1 those whose travel has started, type 2 the other accepted ones.
        StartRoutes.rfc("ZFM_R_MOB_GET_ORDLIST_BYSRVBP", (backend, input, skip, top, r) -> {
            String bp = OrdersRoutes.str(input.get("IV_SRVBP"));
            boolean travelling = "1".equals(OrdersRoutes.str(input.get("IV_TYPE")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : store.find(ServiceRoutes.ORDERS, o -> bp.equals(OrdersRoutes.str(o.get("Srvengineer")))
                    && "ACPT".equals(OrdersRoutes.str(o.get("Status")))
                    && travelling == "START".equals(OrdersRoutes.str(o.get("ZzeagleEyeId"))))) {
                rows.add(OrdersRoutes.serviceOrder(store, o, StartRoutes.language(input)));
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
        });
        // Binds orders to the track of IV_OBJECT_ID: each then lists under it as a related order.
        StartRoutes.rfc("ZFM_R_MOB_SRV_ORDER_BIND", (backend, input, skip, top, r) -> {
            String main = OrdersRoutes.str(input.get("IV_OBJECT_ID"));
            if (ServiceRoutes.order(store, main) == null) {
                return StartRoutes.error("服务订单 " + main + " 不存在");
            }
            List<Map<String, Object>> results = new ArrayList<>();
            Object related = input.get("IT_RELATION_ORDER");
            for (Object item : related instanceof List ? (List<?>) related : new ArrayList<>()) {
                String id = OrdersRoutes.str(item instanceof Map ? ((Map<?, ?>) item).get("OBJECT_ID") : item);
                Map<String, Object> o = ServiceRoutes.order(store, id);
                Map<String, Object> result = StartRoutes.message(o == null ? "E" : "S", o == null ? "服务订单 " + id + " 不存在" : "绑定成功");
                result.put("OBJECT_ID", id);
                if (o != null) {
                    synchronized (store) {
                        o.put("Zzrelateorder", main);
                    }
                }
                results.add(result);
            }
            return StartRoutes.reply("ET_RETURN", results);
        });
        // Nameplate OCR: the picture is kept; no text recognition runs here, so the text is empty.
        b.route("POST", "/crm-gw/CrmBasicService/ai/wordsDistinguish", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("whole_text", "");
            data.put("image_url", b.baseUrl() + "/crm-gw/CrmBasicService/callBpm/pic?fileName=" + keep(store, r));
            Map<String, Object> body = StartRoutes.reply("code", 200);
            body.put("data", data);
            return LocalBackend.Response.json(body);
        });
        b.route("POST", "/SanyCRMInterface/interaction/uploadFile", r -> {
            Map<String, Object> body = StartRoutes.reply("code", 200);
            body.put("data", keep(store, r));
            return LocalBackend.Response.json(body);
        });
        b.route("GET", "/crm-gw/CrmBasicService/callBpm/pic", r -> {
            Map<String, Object> file = store.first(FILES, "fileName", r.param("fileName"));
            return file == null ? LocalBackend.Response.text(404, "no file")
                    : new LocalBackend.Response(200, "image/jpeg", ((String) file.get("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    /** Stores an uploaded body and returns its file name. */
    private static String keep(Store store, LocalBackend.Request r) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("fileName", UUID.randomUUID() + ".jpg");
        file.put("content", r.body);
        store.insert(FILES, file);
        return (String) file.get("fileName");
    }
}
