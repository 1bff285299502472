/*
 * The local backend's finance RFCs (stand-in for the CRM back end's collection, risk-policy, visit,
 * schedule, credit, invoice, settlement, delivery and used-machine function modules behind the RFC
 * gateway). Records live in the Store, seeded from stubs/data/finance/*.json: feedback, visits and
 * policy changes that a screen saves come back in the lists and details, searches filter, status
 * changes stick.
 */
package localbackend;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FinanceRoutes {
    static final String LOANS = "finance/loans";
    static final String COLLECTIONS = "finance/collections";
    static final String REPAY_PLANS = "finance/repayplans";
    static final String POLICIES = "finance/policies";
    static final String VISITS = "finance/visits";
    static final String SCHEDULE = "finance/schedule";
    static final String CREDITS = "finance/credits";
    static final String BILLS = "finance/bills";
    static final String SETTLEMENTS = "finance/settlements";
    static final String DELIVERIES = "finance/deliveries";
    static final String CARRIERS = "finance/carriers";
    static final String OLD_MACHINES = "finance/oldmachines";
    static final String INSURANCE = "finance/insurance";
    static final String CLAIMS = "finance/claims";
    static final String FINISHED_ORDERS = "finance/finished-orders";
    /** The fields of a used machine (list row and detail). */
    private static final String MACHINE = "ZTZBH ZPROD ZSBPP PRDXH PRODUCT_ID DLSSBH AGENT_BP_DESC SBSTA SBXZT ZCCRQ ZSYNX ZDUNW PSQXH"
            + " ZDPVO ZQAOS ZMISH ZFANGL ZDLLX ZXSLC ZSYFL PHLXR PHRDH";
    /** A visit's purpose: its code VIST and text VISDESC (dictionary class ZS16). */
    private static final String[] PURPOSE = {"VIST", "VISDESC", "ZS16"};
    /** The text of each insurance order status. */
    private static final Map<String, String> INSURANCE_STATUS = new LinkedHashMap<>();

    static {
        String[] texts = {"JL03", "经理拒单", "JL04", "待接单", "JL05", "处理中", "JL06", "已到达", "JL07", "待回单", "JL08", "已回单",
                "JL09", "退回处理", "JL11", "已派工", "JL12", "工程师拒单"};
        for (int i = 0; i < texts.length; i += 2) {
            INSURANCE_STATUS.put(texts[i], texts[i + 1]);
        }
    }

    private FinanceRoutes() {
    }

    public static void register(LocalBackend b) {
        odata();
        // ----- the overseas claim web page (ClaimAbroadActivity, address from the server entry) -----
        b.route("GET", "/CrmWeb/claim/index.html", r -> {
            StringBuilder html = new StringBuilder("<html><body><h3>海外索赔</h3>");
            for (Map<String, Object> c : b.store.rows(CLAIMS)) {
                html.append("<p>").append(c.get("ObjectId")).append(' ').append(c.get("PartnerName")).append(' ').append(c.get("Status")).append("</p>");
            }
            return new LocalBackend.Response(200, "text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        // ----- loans and collection -----
        StartRoutes.rfc("ZFM_R_MOB_ACCPAY_QUERY", (be, in, skip, top, r) -> {
            String q = SalesRoutes.text(SalesRoutes.map(in.get("IS_DATA")).get("CUSTOMER"));
            List<Map<String, Object>> loans = be.store.find(LOANS, l -> like(q, l, "CUSTOMER", "CUSTOMER_DESC"));
            if (!"S".equals(in.get("IV_FLAG"))) {
                return StartRoutes.reply("ET_DETAILS", loans);
            }
            Map<String, Map<String, Object>> sums = new LinkedHashMap<>();
            for (Map<String, Object> l : loans) {
                Map<String, Object> sum = sums.computeIfAbsent(SalesRoutes.text(l.get("CUSTOMER")),
                        c -> row(l, "CUSTOMER", "CUSTOMER_DESC", "WAERS"));
                for (String amount : new String[]{"CONTRACT_AMT", "CONTRACT_AMT_RZ", "DQYS", "DQDQ", "DYHK", "YQHK"}) {
                    sum.put(amount, number(sum.get(amount)).add(number(l.get(amount))));
                }
            }
            return StartRoutes.reply("ET_SUM", new ArrayList<>(sums.values()));
        });
        StartRoutes.rfc("ZFM_R_MOB_CSORDER_SEARCH", (be, in, skip, top, r) -> StartRoutes.reply("ET_RESULT", full(named(be, in,
                be.store.find(COLLECTIONS, c -> SalesRoutes.text(c.get("CUSTOMER")).equals(SalesRoutes.text(in.get("IV_CUSTOMER")))),
                new String[]{"ZZFLD00001F", "CSLX", "ZC17"}, new String[]{"ZZFLD00001G", "CSFS", "ZC03"}, new String[]{"ZZFLD00001H", "CSJG", "ZC04"}),
                "OBJECT_ID STATUS STATUS_T GMBP_DESC CREATE_DATE CSLX ZZFLD00001F CSFS ZZFLD00001G CSJG ZZFLD00001H ZZFLD00001M"
                        + " ZZFLD00001N ZZFLD000010 ZZFLD00001P ZZFLDQ0001N")));
        StartRoutes.rfc("ZFM_R_MOB_CSORDER_CREATE", (be, in, skip, top, r) -> {
            Map<String, Object> data = SalesRoutes.map(in.get("IS_DATA"));
            if (SalesRoutes.text(data.get("CUSTOMER")).isEmpty() || SalesRoutes.text(data.get("CREATE_DATE")).isEmpty()) {
                return StartRoutes.reply("ES_MSG", StartRoutes.message("E", "客户和催收日期不能为空"));
            }
            Map<String, Object> row = new LinkedHashMap<>(data);
            row.remove("USER");
            row.put("OBJECT_ID", be.store.newId());
            row.put("STATUS", "E0001");
            row.put("STATUS_T", "新建");
            Map<String, Object> loan = be.store.first(LOANS, "CUSTOMER", data.get("CUSTOMER"));
            row.put("GMBP_DESC", loan == null ? "" : loan.get("CUSTOMER_DESC"));
            be.store.insert(COLLECTIONS, row);
            return StartRoutes.reply("ES_MSG", StartRoutes.message("S", "催收单 " + row.get("OBJECT_ID") + " 已创建"));
        });
        StartRoutes.rfc("ZFM_R_MOB_REPAY_PLAN_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> plan = be.store.first(REPAY_PLANS, "KEY", in.get("IV_OBJECT_ID") + "/" + in.get("IV_NUMBER_INT"));
            Map<String, Object> body = new LinkedHashMap<>();
            for (String table : new String[]{"ET_REPAYPLAN", "ET_PAY", "ET_PREPAY"}) {
                body.put(table, plan == null ? new ArrayList<>() : SalesRoutes.list(plan.get(table)));
            }
            return body;
        });
        // ----- one family one policy -----
        StartRoutes.rfc("ZFM_R_MOB_OOP_LIST", (be, in, skip, top, r) -> {
            String[][] filters = {{"IV_SJGMR", "SJGMR"}, {"IV_ZFXLX", "ZFXLX"}, {"IV_CSZRR", "CSZRR"},
                    {"IV_ZCLZT", "ZCLZT"}, {"IV_SYBBH", "SYBBH"}, {"IV_DLSBH", "DLSBH"}};
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : be.store.find(POLICIES, p -> matches(in, p, filters))) {
                Map<String, Object> head = new LinkedHashMap<>(p);
                head.remove("ET_ITEM");
                rows.add(head);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_OOP_LIST", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_OOP_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> p = be.store.first(POLICIES, "GUID", in.get("IV_GUID"));
            if (p == null) {
                return policyResult(4, "策略 " + in.get("IV_GUID") + " 不存在");
            }
            Map<String, Object> body = policyResult(0, "");
            Map<String, Object> head = new LinkedHashMap<>(p);
            head.remove("ET_ITEM");
            body.put("ES_HEADER", head);
            body.put("ET_ITEM", SalesRoutes.list(p.get("ET_ITEM")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_OOP_MODIFY", (be, in, skip, top, r) -> {
            Map<String, Object> header = SalesRoutes.map(in.get("IS_HEADER"));
            Map<String, Object> p = be.store.first(POLICIES, "GUID", header.get("GUID"));
            if (p == null) {
                return policyResult(4, "策略 " + header.get("GUID") + " 不存在");
            }
            synchronized (be.store) {
                header.remove("IV_SOURCE");
                p.putAll(header);
                List<Map<String, Object>> items = SalesRoutes.list(p.get("ET_ITEM"));
                for (Map<String, Object> changed : SalesRoutes.list(in.get("IT_ITEM"))) {
                    for (Map<String, Object> item : items) {
                        if (SalesRoutes.text(item.get("ZOBJECT_ID")).equals(SalesRoutes.text(changed.get("ZOBJECT_ID")))
                                && SalesRoutes.text(item.get("ITEM_NO")).equals(SalesRoutes.text(changed.get("ITEM_NO")))) {
                            item.putAll(changed);
                            item.remove("update");
                        }
                    }
                }
            }
            Map<String, Object> body = policyResult(0, "保存成功");
            body.put("EV_OBJECT_ID", p.get("ZCLBH"));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_OOP_BATCH_MODIFY", (be, in, skip, top, r) -> {
            int changed = 0;
            synchronized (be.store) {
                for (Map<String, Object> row : SalesRoutes.list(in.get("IT_OOP_LIST"))) {
                    Map<String, Object> p = be.store.first(POLICIES, "GUID", row.get("GUID"));
                    if (p != null) {
                        p.put("ZCLZT", row.get("ZCLZT"));
                        changed++;
                    }
                }
            }
            return changed == 0 ? policyResult(4, "没有可更新的策略") : policyResult(0, changed + " 条策略已更新");
        });
        // ----- visits and schedule -----
        StartRoutes.rfc("ZFM_R_MOB_VISIT_ACTIVITY_LIST", (be, in, skip, top, r) -> {
            String partner = SalesRoutes.text(in.get("IV_PARTNER_NUMBER"));
            String customer = SalesRoutes.text(in.get("IV_CUSTOMER_ID"));
            // A visit is done (COMP) once it has its actual visit date, else open (OPEN).
            boolean done = "COMP".equals(in.get("IV_STATUS"));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_VISIT_ACTIVITY_LIST", named(be, in, be.store.find(VISITS, v ->
                    !"X".equals(v.get("PLAN")) && done != SalesRoutes.text(v.get("VISDAT")).isEmpty()
                            && (partner.isEmpty() || partner.equals(v.get("SALEREPS")))
                            && (customer.isEmpty() || customer.equals(v.get("KUNNR")))), PURPOSE), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_VISIT_LIST", (be, in, skip, top, r) -> {
            String partner = SalesRoutes.text(in.get("IV_PARTNER_NUMBER"));
            // A plan that a visit record was made from (PREOBJ_ID) leaves the plan list.
            return StartRoutes.list(new LinkedHashMap<>(), "ET_VISIT_LIST", named(be, in, be.store.find(VISITS, v ->
                    "X".equals(v.get("PLAN")) && (partner.isEmpty() || partner.equals(v.get("SALEREPS")))
                            && be.store.first(VISITS, "PREOBJ_ID", v.get("OBJECT_ID")) == null), PURPOSE), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_VISIT_ACT_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> v = be.store.first(VISITS, "OBJECT_ID", in.get("IV_OBJECTID"));
            if (v == null) {
                return StartRoutes.error("拜访 " + in.get("IV_OBJECTID") + " 不存在");
            }
            Map<String, Object> out = full(SalesRoutes.named(be, v, StartRoutes.language(in), PURPOSE), "OBJECT_ID KUNNR NAME1 SALEREPS VISIT_WAY VISMOD VISOBJ DATA_FROM"
                    + " ACT_DATE VISDAT VISTIM VISSTS VISIT_STATUS VISDESC DESCRIPTION VISTXT VISIT_RESULT APPROV_TXT CONTACT_NAME CONTACT_TEL"
                    + " CONTACT_EMAIL MOB_NUMBER VISLOC VISIT_ADDRESS GPS PRIORITY AGENT PLANT COMPNAY SOURCE PRE_PROCESS PREOBJ_ID"
                    + " HISTORY_RECORD COMPETITIVE ZZLAND1 ZZREGION ZZSYB SYB_BP FGS_BP ZGUID VISLOC_FROM ZZPROVINCE_FROM ZZCITY_FROM"
                    + " ZZCITYP_CODE_F ZZPROVINCE_TO ZZCITY_TO ZZCITYP_CODE_TO1 ZZADS_GPS_MOB ZZFIRSTPAYSCALE ZZFLD0000TT ZZFLD0000TU"
                    + " ZZFLD0000TX ZZFLD0001QZ ZZVISITREMARK");
            // the visit record, its details and the contact's e-mail also under the names the edit screen reads
            out.put("visitrecord", out.get("ZZFLD0001QZ"));
            out.put("visitnote", out.get("ZZVISITREMARK"));
            out.put("contactemail", out.get("CONTACT_EMAIL"));
            return StartRoutes.reply("ES_VISIT_ACT_DETAIL", out);
        });
        StartRoutes.rfc("ZFM_R_MOB_VISIT_MAINTAIN", (be, in, skip, top, r) -> {
            Map<String, Object> visit = SalesRoutes.map(in.get("IS_VISIT"));
            // An update (a review's reply) sends only the fields it changes.
            Map<String, Object> row;
            Object planned = null;
            synchronized (be.store) {
                row = be.store.first(VISITS, "OBJECT_ID", visit.get("OBJECT_ID"));
                if (row == null && SalesRoutes.text(visit.get("KUNNR")).isEmpty()) {
                    return StartRoutes.error("拜访客户不能为空");
                }
                if (row == null) {
                    row = be.store.insert(VISITS, visit);
                    row.put("OBJECT_ID", be.store.newId());
                    row.putIfAbsent("SALEREPS", StartRoutes.userOf(r));
                    row.put("CREATE_DATE", today());
                    // a visit to a lead (PREOBJ_ID) comes from the lead's source, which its detail and the lists answer
                    Map<String, Object> lead = be.store.first(SalesRoutes.LEADS, "OBJECT_ID", row.get("PREOBJ_ID"));
                    if (lead != null) {
                        row.put("SOURCE", lead.get("SOURCE"));
                    }
                } else {
                    planned = row.get("DATA_FROM");
                    row.putAll(visit);
                }
                // The planned and the actual visit as date-times (yyyyMMddHHmmss), dates sent as yyyyMMdd or yyyy-MM-dd
                // (the daily work's pickers); an update that sends no planned time keeps the stored one. And the
                // contact (a person of the customer, with its e-mail) and the phone sent.
                String from = SalesRoutes.text(visit.get("DATA_FROM")).replace("-", "");
                if (from.length() == 8) {
                    String time = SalesRoutes.text(visit.get("TIME_FROM"));
                    if (time.isEmpty() && SalesRoutes.text(planned).length() > 8) {
                        time = SalesRoutes.text(planned).substring(8);
                    }
                    row.put("DATA_FROM", from + (time + "000000").substring(0, 6));
                }
                // The create screen sends the actual date as a Calendar (year, month from 0, dayOfMonth).
                Map<String, Object> day = SalesRoutes.map(visit.get("VISDAT"));
                String visdat = day.isEmpty() ? SalesRoutes.text(visit.get("VISDAT")).replace("-", "") : String.format("%04d%02d%02d",
                        (int) SalesRoutes.number(day.get("year")), (int) SalesRoutes.number(day.get("month")) + 1, (int) SalesRoutes.number(day.get("dayOfMonth")));
                if (!visdat.isEmpty()) {
                    row.put("VISDAT", visdat);
                    row.put("ACT_DATE", visdat + (SalesRoutes.text(visit.get("VISTIM")) + "000000").substring(0, 6));
                }
                if (visit.containsKey("VISOBJ")) {
                    Map<String, Object> contact = contact(be.store, visit.get("VISOBJ"));
                    row.put("CONTACT_NAME", contact == null ? "" : contact.get("PARTNER_NAME"));
                    row.put("CONTACT_EMAIL", contact == null ? "" : SalesRoutes.text(contact.get("SMTP_ADDR")));
                }
                if (visit.containsKey("MOB_NUMBER")) {
                    row.put("CONTACT_TEL", visit.get("MOB_NUMBER"));
                }
                // What the lists, the screens and the reports read of it: the customer's name (the customer table), the
                // way, the result, the status, the address (VISLOC), the division (SYB_BP), the branch (FGS_BP) and the reply
                // (APPROV_TXT, the visit's history) sent (the purpose's text is answered in the reader's language).
                Map<String, Object> account = be.store.first(SalesRoutes.ACCOUNTS, "BP_NUMBER", row.get("KUNNR"));
                row.put("NAME1", account == null ? SalesRoutes.text(row.get("NAME1")) : account.get("PARTNER_NAME"));
                row.put("VISIT_WAY", row.get("VISMOD"));
                row.put("VISIT_RESULT", row.get("VISTXT"));
                row.put("VISIT_STATUS", row.get("VISSTS"));
                row.put("VISIT_ADDRESS", row.get("VISLOC"));
                row.put("PLANT", row.get("SYB_BP"));
                row.put("COMPNAY", row.get("FGS_BP"));
                row.put("HISTORY_RECORD", row.get("APPROV_TXT"));
            }
            Map<String, Object> body = StartRoutes.reply("EV_OBJECT_ID", row.get("OBJECT_ID"));
            body.put("EV_SUBRC", 0);
            Map<String, Object> ret = StartRoutes.message("S", "拜访 " + row.get("OBJECT_ID") + " 已保存");
            ret.put("EV_OBJECT_ID", row.get("OBJECT_ID"));
            body.put("ES_RETURN", ret);
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_SCHEDULE_DETAIL", (be, in, skip, top, r) -> {
            String user = SalesRoutes.text(StartRoutes.base(in).get("USER"));
            String from = SalesRoutes.text(in.get("IV_DATE_S"));
            String to = SalesRoutes.text(in.get("IV_DATE_E"));
            List<Map<String, Object>> rows = be.store.find(SCHEDULE, s -> user.equalsIgnoreCase(SalesRoutes.text(s.get("USER")))
                    && SalesRoutes.text(s.get("ZDATE")).compareTo(from) >= 0 && SalesRoutes.text(s.get("ZDATE")).compareTo(to) <= 0);
            // and the user's visits planned in the range (a visit is order type ZS03, open until done)
            Map<String, Object> person = be.store.first("start/users", "USER", user.toUpperCase(Locale.ROOT));
            for (Map<String, Object> v : be.store.find(VISITS, v -> person != null && person.get("BP_ID").equals(v.get("SALEREPS"))
                    && day(v.get("DATA_FROM")).compareTo(from) >= 0 && day(v.get("DATA_FROM")).compareTo(to) <= 0)) {
                Map<String, Object> entry = full(row(v, "OBJECT_ID", "DESCRIPTION"), "DESCRIPTION");
                entry.put("USER", person.get("USER"));
                entry.put("ZDATE", day(v.get("DATA_FROM")));
                entry.put("ZTIME", (SalesRoutes.text(v.get("DATA_FROM")).replaceAll("[^0-9]", "") + "00000000000000").substring(8, 14));
                entry.put("OBJ_BP_DESC", SalesRoutes.text(v.get("NAME1")));
                entry.put("TXT30", SalesRoutes.dictionary(be, SalesRoutes.text(StartRoutes.base(in).get("FLAG_F")).isEmpty() ? "ZS02" : "OBJECTIVE",
                        v.get("VISIT_WAY"), StartRoutes.language(in)));
                entry.put("TXT04", SalesRoutes.text(v.get("VISDAT")).isEmpty() ? "OPEN" : "COMP");
                entry.put("PROCESS_TYPE", "ZS03");
                rows.add(entry);
            }
            return StartRoutes.reply("ET_SCHEDUL", rows);
        });
        StartRoutes.rfc("ZFM_R_MOB_SERVICEUSER_QUERY", (be, in, skip, top, r) -> {
            // The month's service orders per engineer: all (STATS), completed (QUAN_COM) and still open (QUAN_OPEN).
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map<String, Object> o : be.store.rows("service/orders")) {
                String date = SalesRoutes.text(o.get("Requestdate")).replace("-", "");
                // an order still waiting for its manager to dispatch it is no engineer's yet
                if (SalesRoutes.text(o.get("Srvengineer")).isEmpty() || !date.startsWith(SalesRoutes.text(in.get("IV_MONTH"))) || (number(in.get("IV_WEEK")).signum() != 0
                        && !number(in.get("IV_WEEK")).equals(number(week(date))))) {
                    continue;
                }
                Map<String, Object> row = rows.computeIfAbsent(SalesRoutes.text(o.get("Srvengineer")), bp -> new LinkedHashMap<>());
                if (row.isEmpty()) {
                    row.put("BP_ID", o.get("Srvengineer"));
                    row.put("NAME", o.get("SrvengineerName"));
                    row.put("STATS", 0);
                    row.put("QUAN_COM", 0);
                    row.put("QUAN_OPEN", 0);
                }
                row.put("STATS", (Integer) row.get("STATS") + 1);
                String count = "COMP".equals(o.get("Status")) ? "QUAN_COM" : "QUAN_OPEN";
                row.put(count, (Integer) row.get(count) + 1);
            }
            return StartRoutes.reply("ET_RESULT", new ArrayList<>(rows.values()));
        });
        // ----- internal credit check -----
        StartRoutes.rfc("ZFM_R_MOB_CUSTOMER_QUERY", (be, in, skip, top, r) -> {
            String q = SalesRoutes.text(in.get("IV_CUSTOMER"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : be.store.find(CREDITS, c -> like(q, c, "CUSTOMER", "CUSTOMER_T"))) {
                Map<String, Object> customer = new LinkedHashMap<>();
                customer.put("PARTNER", c.get("CUSTOMER"));
                customer.put("MC_NAME1", c.get("CUSTOMER_T"));
                rows.add(customer);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_CUSTOMER_LIST", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_INNER_CREDIT_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> c = be.store.first(CREDITS, "CUSTOMER", in.get("IV_CUSTOMER"));
            if (c == null) {
                Map<String, Object> body = StartRoutes.reply("EV_SUBRC", 4);
                body.put("EV_MESSAGE", "客户 " + in.get("IV_CUSTOMER") + " 无征信记录");
                return body;
            }
            // one detail line per contract of the customer's loans
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> l : be.store.find(LOANS, l -> c.get("CUSTOMER").equals(l.get("CUSTOMER"))
                    && matches(in, l, new String[][]{{"IV_DLSBH", "DLSBH"}, {"IV_SYBBH", "SYBBH"}}))) {
                Map<String, Object> d = new LinkedHashMap<>();
                String[] fields = {"processType", "PROCESS_TYPE", "mygmrT", "CUSTOMER_DESC", "sjgmrT", "CUSTOMER_DESC", "rztyp", "RZTYP",
                        "objectId", "OBJECT_ID", "contItemNo", "NUMBER_INT", "statusT", "STATUS_T", "yqqs", "YQQS", "zzyqValue", "YQHK",
                        "zzysValue", "DQYS", "sybbhT", "SYBBH_T", "dlsbhT", "DLSBH_T"};
                for (int i = 0; i < fields.length; i += 2) {
                    d.put(fields[i], SalesRoutes.text(l.get(fields[i + 1])));
                }
                details.add(d);
            }
            Map<String, Object> body = StartRoutes.reply("ES_TOTAL", row(c, "CUSTOMER", "CUSTOMER_T", "ZZYQ_VALUE",
                    "ZZYS_VALUE", "ZZJTYQ", "ZJTZWHK"));
            body.put("EV_DETAIL", LocalBackend.GSON.toJson(details));
            body.put("EV_MESSAGE", "");
            return body;
        });
        // ----- invoices -----
        StartRoutes.rfc("ZFM_R_MOB_TOBILL_LIST_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> q = SalesRoutes.map(in.get("IS_PARAMS"));
            String name = decode(SalesRoutes.text(q.get("CUST_NAME")));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_TOBILL_LIST", full(be.store.find(BILLS, bill -> like(name, bill, "CUST_NAME")
                    && like(SalesRoutes.text(q.get("EQUI_ID")), bill, "EQUI_ID")
                    && (SalesRoutes.text(q.get("BILL_TYPE")).isEmpty() || SalesRoutes.text(q.get("BILL_TYPE")).equals(bill.get("BILL_TYPE")))),
                    "OBJECT_ID NUMBER_INT CUSTNO CUST_NAME EQUI_ID BILL_TYPE SALESAMT BILLAMT ZZBILLSTATUS"), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_BILL_DETAILS_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> q = SalesRoutes.map(in.get("IS_PARAMS"));
            Map<String, Object> bill = be.store.first(BILLS, "KEY", q.get("OBJECT_ID") + "/" + q.get("NUMBER_INT"));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_BILL_LIST",
                    bill == null ? new ArrayList<>() : SalesRoutes.list(bill.get("ET_BILL_LIST")), skip, top);
        });
        // ----- settlements -----
        StartRoutes.rfc("ZFM_R_MOB_DECOM_SEARCH", (be, in, skip, top, r) ->
                StartRoutes.reply("ET_DECOM", be.store.find(SETTLEMENTS, d -> !"30".equals(SalesRoutes.text(d.get("ESTAT"))) && !"40".equals(SalesRoutes.text(d.get("ESTAT"))))));
        StartRoutes.rfc("ZFM_R_MOB_DECOM_CONFIRM", (be, in, skip, top, r) -> {
            int done = 0;
            synchronized (be.store) {
                for (Map<String, Object> item : SalesRoutes.list(in.get("IT_DECOM"))) {
                    for (Map<String, Object> d : be.store.rows(SETTLEMENTS)) {
                        if (SalesRoutes.text(d.get("DECOM")).equals(SalesRoutes.text(item.get("Decom")))
                                && SalesRoutes.text(d.get("ITEMNO")).equals(SalesRoutes.text(item.get("Itemno")))) {
                            d.put("ESTAT", item.get("Estat"));
                            d.put("ESTXT", "30".equals(SalesRoutes.text(item.get("Estat"))) ? "已确认" : "已驳回");
                            d.put("REJECT", item.get("Reject"));
                            done++;
                        }
                    }
                }
            }
            Map<String, Object> body = StartRoutes.reply("EV_SUBRC", done == 0 ? 4 : 0);
            body.put("EV_MSG", done == 0 ? "没有找到结款明细" : done + " 条结款明细已处理");
            return body;
        });
        // ----- delivery notes -----
        StartRoutes.rfc("ZFM_R_MOB_DN_LIST_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> q = SalesRoutes.map(in.get("IS_PARAM"));
            String name = decode(SalesRoutes.text(q.get("CUST_NAME")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : be.store.find(DELIVERIES, d -> like(name, d, "CUST_NAME")
                    && like(SalesRoutes.text(q.get("OBJECT_ID")), d, "OBJECT_ID") && like(SalesRoutes.text(q.get("DEL_NO")), d, "DEL_NO")
                    && (SalesRoutes.text(q.get("EQUI_ID")).isEmpty() || products(d).contains(SalesRoutes.text(q.get("EQUI_ID")))))) {
                Map<String, Object> head = new LinkedHashMap<>(d);
                head.remove("ET_PROD_SET");
                rows.add(head);
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_DN_LIST", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_DN_DETAILS_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> d = be.store.first(DELIVERIES, "DEL_NO", in.get("IV_DEL_NO"));
            if (d == null) {
                return StartRoutes.error("交货单 " + in.get("IV_DEL_NO") + " 不存在");
            }
            Map<String, Object> head = new LinkedHashMap<>(d);
            head.remove("ET_PROD_SET");
            Map<String, Object> body = StartRoutes.reply("ES_DN_DETAIL", head);
            body.put("ET_PROD_SET", SalesRoutes.list(d.get("ET_PROD_SET")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_CARRY_INFO_QUERY", (be, in, skip, top, r) -> {
            Map<String, Object> c = be.store.first(CARRIERS, "CARRYID", in.get("IV_CARRYID"));
            return c == null ? StartRoutes.error("承运单 " + in.get("IV_CARRYID") + " 不存在") : StartRoutes.reply("ES_CARR_INFO", c);
        });
        // ----- used machines -----
        StartRoutes.rfc("ZFM_R_MOB_JJTZ_LIST", (be, in, skip, top, r) -> {
            Map<String, Object> q = SalesRoutes.map(in.get("IS_SEARCH"));
            List<Map<String, Object>> rows = be.store.find(OLD_MACHINES, m -> like(SalesRoutes.text(q.get("ZPROD")), m, "ZPROD")
                    && matches(q, m, new String[][]{{"ZSBPP", "ZSBPP"}}) && like(SalesRoutes.text(q.get("PRDXH")), m, "PRDXH")
                    && like(SalesRoutes.text(q.get("PRODUCD_ID")), m, "PRODUCD_ID") && like(SalesRoutes.text(q.get("DLSSBH")), m, "DLSSBH"));
            rows.replaceAll(m -> machine(be, m));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_JJTZ_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> m = be.store.first(OLD_MACHINES, "ZTZBH", in.get("IV_ZTZBH"));
            return m == null ? StartRoutes.error("旧机台账 " + in.get("IV_ZTZBH") + " 不存在") : StartRoutes.reply("ES_TZMX", machine(be, m));
        });
    }

    /** The OData entity sets of the insurance, claim, logistics, report and old visit screens (served by SmpRoutes). */
    private static void odata() {
        // ----- insurance orders: a status change moves the order between the receive, handle and confirm stages -----
        SmpRoutes.entitySet("LicOrderSearchElementSet", INSURANCE, "ObjectId").property("CxDate", "Edm.DateTime");
        SmpRoutes.entitySet("LicOrderHeadElementSet", "smp/LicOrderHeadElementSet", "ObjectId").property("CxDate", "Edm.DateTime")
                .property("CkDat", "Edm.DateTime").view(store -> {
                    List<Map<String, Object>> rows = new ArrayList<>(store.rows("smp/LicOrderHeadElementSet"));
                    rows.addAll(store.rows(INSURANCE));
                    return rows;
                });
        SmpRoutes.entitySet("LicSrvEngSearchSet", INSURANCE + "-engineers", "BpId");
        SmpRoutes.EntitySetDef change = SmpRoutes.entitySet("LicOrderChangeEntitySet", "smp/LicOrderChangeEntitySet", "ObjectId");
        for (String field : ("User FlagF Langu Status Reason SrvEngineer CkAdd CxAdd CkXz CxReason CxTim CkReport LicitmeStr ArriveTime"
                + " FinishTime ZzenggpsLongr ZzenggpsLatr ZzengRegionr ZzequipgpsLongr ZzequipgpsLatr ZzequipRegionr ZzenggpsLonga"
                + " ZzenggpsLata ZzengRegiona ZzequipgpsLonga ZzequipgpsLata ZzequipRegiona EvSubrc EvMsg").split(" ")) {
            change.property(field, "Edm.String");
        }
        change.property("CkDat", "Edm.DateTime").property("CxDat", "Edm.DateTime").property("ArriveDate", "Edm.DateTime")
                .property("FinishDate", "Edm.DateTime").creator((store, posted) -> {
                    Map<String, Object> row = new LinkedHashMap<>(posted);
                    Map<String, Object> order = store.first(INSURANCE, "ObjectId", posted.get("ObjectId"));
                    if (order == null) {
                        if (SalesRoutes.text(row.get("ObjectId")).isEmpty()) {
                            row.put("ObjectId", store.newId());
                        }
                    } else {
                        String status = SalesRoutes.text(posted.get("Status"));
                        synchronized (store) {
                            for (Map.Entry<String, Object> field : posted.entrySet()) {
                                if (field.getValue() != null && (order.containsKey(field.getKey()) || "CkDat".equals(field.getKey()))) {
                                    order.put(field.getKey(), field.getValue());
                                }
                            }
                            if (posted.get("CxTim") != null) { // the accident date and time are sent in GMT; the order keeps the local ones the screens show
                                ZonedDateTime at = LocalDateTime.parse(SalesRoutes.text(posted.get("CxDat")).substring(0, 10) + "T" + posted.get("CxTim"))
                                        .atZone(ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault());
                                order.put("CxDate", at.toLocalDate() + "T00:00:00");
                                order.put("CxTime", at.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
                            }
                            if (posted.get("LicitmeStr") != null) {
                                order.put("EvLicitemStr", posted.get("LicitmeStr")); // the property estimate sent is the order's
                            }
                            order.put("StatusTxt", INSURANCE_STATUS.getOrDefault(status, status));
                            order.put("Status_in", status.matches("JL0[456]|JL1[12]") ? (status.matches("JL0[56]") ? "ACTIN" : "ACCPT")
                                    : "JL07".equals(status) ? "CONFM" : "");
                            Map<String, Object> engineer = store.first(INSURANCE + "-engineers", "BpId", posted.get("SrvEngineer"));
                            if ("JL11".equals(status) && engineer != null) {
                                order.put("User", engineer.get("Userid"));
                            }
                        }
                    }
                    row.put("EvSubrc", "0");
                    row.put("EvMsg", "保险单 " + row.get("ObjectId") + " 已更新");
                    return store.insert("smp/LicOrderChangeEntitySet", row);
                });
        // ----- claims: a claim created from a finished service order joins the claim list -----
        SmpRoutes.entitySet("ClaimListElementSet", CLAIMS, "ObjectId_output").property("Date", "Edm.DateTime")
                .param("PartnerNo", (c, v) -> like(decode(v), c, "PartnerName"))
                .param("ValidFrom", (c, v) -> day(c.get("Date")).compareTo(day(v)) >= 0)
                .param("ValidTo", (c, v) -> day(c.get("Date")).compareTo(day(v)) <= 0);
        SmpRoutes.entitySet("ClaimDetailHeadeElementSet", CLAIMS, "IvObjectId").property("Date", "Edm.DateTime");
        SmpRoutes.entitySet("ClaimDetailPartListElementSet", "finance/claim-parts", "IvObjectId", "ItemNo");
        SmpRoutes.entitySet("SrvOrderCompListElementSet", FINISHED_ORDERS, "ObjectId_output")
                .param("Name", (o, v) -> like(decode(v), o, "PartnerName", "BpDsc"))
                .param("ValidFrom", (o, v) -> day(o.get("Requestdate")).compareTo(day(v)) >= 0)
                .param("ValidTo", (o, v) -> day(o.get("Requestdate")).compareTo(day(v)) <= 0);
        SmpRoutes.entitySet("SrvExtOrderDetailElementSet", FINISHED_ORDERS, "ObjectId", "Guid").property("Zzdeliverdate", "Edm.DateTime")
                .property("Zzequipsrvdate", "Edm.DateTime").property("Zzoperatedate", "Edm.DateTime");
        SmpRoutes.entitySet("SrvExtOrderPartsElementSet", "finance/finished-order-parts", "ObjectId", "Guid", "ItemNo");
        SmpRoutes.EntitySetDef claim = SmpRoutes.entitySet("ClaimCreateEntitySet", "finance/claim-creates", "ObjectSrvId");
        for (String field : "User Langu FlagF ProcessType EvSubrc Message EvObjectId".split(" ")) {
            claim.property(field, "Edm.String");
        }
        claim.creator((store, posted) -> {
            Map<String, Object> row = new LinkedHashMap<>(posted);
            Map<String, Object> order = store.first(FINISHED_ORDERS, "ObjectId", posted.get("ObjectSrvId"));
            if (order == null) {
                row.put("EvSubrc", "4");
                row.put("Message", "服务订单 " + posted.get("ObjectSrvId") + " 不存在");
                return row;
            }
            String id = store.newId();
            Map<String, Object> created = new LinkedHashMap<>();
            for (String key : new String[]{"ObjectId_output", "ObjectId", "IvObjectId"}) {
                created.put(key, id);
            }
            created.put("PartnerName", order.get("PartnerName"));
            created.put("User", posted.get("User"));
            created.put("ZzsvrordId", posted.get("ObjectSrvId"));
            created.put("Status", "新建");
            created.put("ProcessType", posted.get("ProcessType"));
            created.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new Date()));
            store.insert(CLAIMS, created);
            row.put("EvSubrc", "0");
            row.put("Message", "");
            row.put("EvObjectId", id);
            return store.insert("finance/claim-creates", row);
        });
        // ----- visit and opportunity reports: per salesman of a month, then per customer of one salesman -----
        String[] visits = {VISITS, "DATA_FROM", "SALEREPS", "KUNNR", "NAME1"};
        String[] opportunities = {SalesRoutes.OPPORTUNITIES, "CHANGEDATE", "PARTNER_NUMBER", "CUSTOMER_ID", "CUSTOMER_NAME"};
        SmpRoutes.entitySet("VisitUserElementSet", VISITS, "ParNumc", "IvMonth")
                .view(store -> report(store, visits, v -> !SalesRoutes.text(v.get("VISDAT")).isEmpty(), false));
        SmpRoutes.entitySet("VisitCustomerElementSet", VISITS, "IvParname", "ParNumc", "IvMonth")
                .view(store -> report(store, visits, v -> !SalesRoutes.text(v.get("VISDAT")).isEmpty(), true));
        SmpRoutes.entitySet("OpptSalemanListElementSet", SalesRoutes.OPPORTUNITIES, "ParNumc", "IvMonth")
                .view(store -> report(store, opportunities, o -> !"ACTI".equals(o.get("STATUS")), false));
        SmpRoutes.entitySet("OpptCustListElementSet", SalesRoutes.OPPORTUNITIES, "IvParname", "ParNumc", "IvMonth")
                .view(store -> report(store, opportunities, o -> !"ACTI".equals(o.get("STATUS")), true));
        // ----- overseas parts logistics -----
        SmpRoutes.entitySet("FSVLogisticElementSet", "finance/logistics", "OrderCode")
                .param("IvZponum", (l, v) -> like(v, l, "Zponum"))
                .param("IvSaleOrder", (l, v) -> like(v, l, "SaleOrderCode"))
                .param("IvKdfyCode", (l, v) -> like(v, l, "KdfyCode"));
        SmpRoutes.entitySet("FSVLogisticDetailElementSet", "finance/logistics", "IvOrderCode", "IvSaleOrder");
    }

    /**
     * Report rows of a month (IvWeek "000") and of its weeks (IvWeek "00" + the week of the month) computed from
     * stored records {collection, date, salesman, customer, customer name}: per salesman (ParSum customers, FinAct
     * done, ActInt open) or, perCustomer, per customer of the salesman IvParname.
     */
    private static List<Map<String, Object>> report(Store store, String[] source, java.util.function.Predicate<Map<String, Object>> done,
                                                    boolean perCustomer) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        Map<String, java.util.Set<String>> customers = new LinkedHashMap<>();
        for (Map<String, Object> r : store.rows(source[0])) {
            String month = SalesRoutes.text(r.get(source[1])).replace("-", "");
            String rep = SalesRoutes.text(r.get(source[2]));
            if (month.length() < 8 || rep.isEmpty()) {
                continue;
            }
            for (String week : new String[]{"000", week(month)}) {
                String key = rep + "/" + month.substring(0, 6) + "/" + week + (perCustomer ? "/" + r.get(source[3]) : "");
                Map<String, Object> row = rows.computeIfAbsent(key, k -> new LinkedHashMap<>());
                if (row.isEmpty()) {
                    Map<String, Object> user = store.first("start/users", "BP_ID", rep);
                    row.put(perCustomer ? "IvParname" : "ParNumc", rep);
                    row.put("IvMonth", month.substring(0, 6));
                    row.put("IvWeek", week);
                    if (perCustomer) {
                        row.put("ParNumc", r.get(source[3]));
                    }
                    row.put("ParName", perCustomer ? r.get(source[4]) : user == null ? rep : user.get("NAME"));
                    row.put("ParSum", 0);
                    row.put("FinAct", 0);
                    row.put("ActInt", 0);
                }
                customers.computeIfAbsent(key, k -> new java.util.HashSet<>()).add(SalesRoutes.text(r.get(source[3])));
                row.put("ParSum", customers.get(key).size());
                row.put(done.test(r) ? "FinAct" : "ActInt", (Integer) row.get(done.test(r) ? "FinAct" : "ActInt") + 1);
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static Map<String, Object> policyResult(int subrc, String message) {
        Map<String, Object> body = StartRoutes.reply("EV_SUBRC", subrc);
        body.put("EV_MESSAGE", message);
        return body;
    }

    /** Each non-empty input filter {input key, row field} equals the row's field. */
    private static boolean matches(Map<String, Object> in, Map<String, Object> row, String[][] filters) {
        for (String[] f : filters) {
            String want = SalesRoutes.text(in.get(f[0]));
            if (!want.isEmpty() && !want.equals(SalesRoutes.text(row.get(f[1])))) {
                return false;
            }
        }
        return true;
    }

    /** An empty query matches all; else one of the fields contains it. */
    static boolean like(String q, Map<String, Object> row, String... fields) {
        if (q.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (SalesRoutes.text(row.get(f)).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static String products(Map<String, Object> delivery) {
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> p : SalesRoutes.list(delivery.get("ET_PROD_SET"))) {
            ids.append(SalesRoutes.text(p.get("EQUI_ID"))).append(' ');
        }
        return ids.toString();
    }

    /** The row with every field of the structure, "" where it holds none. */
    private static Map<String, Object> full(Map<String, Object> from, String fields) {
        Map<String, Object> out = new LinkedHashMap<>(from);
        for (String f : fields.split(" ")) {
            if (out.get(f) == null) {
                out.put(f, "");
            }
        }
        return out;
    }

    private static List<Map<String, Object>> full(List<Map<String, Object>> rows, String fields) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(full(row, fields));
        }
        return out;
    }

    /** A used machine as the ledger answers it: every field, the brand (stored as its ZS04 code, which the search sends) by its name. */
    private static Map<String, Object> machine(LocalBackend be, Map<String, Object> m) {
        Map<String, Object> out = full(m, MACHINE);
        String brand = text(be, "ZS04", m.get("ZSBPP"));
        out.put("ZSBPP", brand.isEmpty() ? out.get("ZSBPP") : brand);
        return out;
    }

    /** Copies of the rows with the texts of their codes {code, text, dictionary class} in the language the request asks for. */
    private static List<Map<String, Object>> named(LocalBackend be, Map<String, Object> in, List<Map<String, Object>> rows, String[]... coded) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(SalesRoutes.named(be, row, StartRoutes.language(in), coded));
        }
        return out;
    }

    /** The dictionary text of a code of a class. */
    private static String text(LocalBackend be, String dictionaryClass, Object code) {
        for (Map<String, Object> d : be.store.rows(HomeRoutes.DICTIONARY)) {
            if (dictionaryClass.equals(d.get("CLASS")) && SalesRoutes.text(code).equals(d.get("DOMVA"))) {
                return SalesRoutes.text(d.get("DTEXT"));
            }
        }
        return "";
    }

    /** The contact person bp of a customer (sales accounts' contacts), or null. */
    private static Map<String, Object> contact(Store store, Object bp) {
        for (Map<String, Object> a : store.rows(SalesRoutes.ACCOUNTS)) {
            for (Map<String, Object> c : SalesRoutes.list(a.get("ET_CONTACT"))) {
                if (SalesRoutes.text(bp).equals(SalesRoutes.text(c.get("BP_PARTNER")))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** yyyyMMdd of a date or date-time in any of the formats (2026-11-20T00:00:00, 20261101T08:00:00, 20261201). */
    private static String day(Object date) {
        String digits = SalesRoutes.text(date).replaceAll("[^0-9]", "");
        return digits.length() < 8 ? digits : digits.substring(0, 8);
    }

    /** "00" + the week of the month of a yyyyMMdd date (as the report screens count it), or "" if none. */
    private static String week(String date) {
        try {
            return "00" + new SimpleDateFormat("W").format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day(date)));
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, Object> row(Map<String, Object> from, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields) {
            out.put(f, from.get(f));
        }
        return out;
    }

    private static BigDecimal number(Object value) {
        String s = SalesRoutes.text(value);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
