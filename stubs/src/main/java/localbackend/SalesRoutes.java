/*
 * The local backend's sales RFCs (stand-in for the CRM back end's customer, lead, opportunity,
 * quotation, contract and authority function modules behind the RFC gateway). Records live in the
 * Store, seeded from stubs/data/sales/*.json: what a screen saves comes back in the lists and
 * details, searches filter, deletes and status changes stick. Input structures (IS_*, IV_*, IT_*)
 * are stored under the names their reply structures (ES_*, ET_*) carry.
 */
package localbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SalesRoutes {
    static final String ACCOUNTS = "sales/accounts";
    static final String LEADS = "sales/leads";
    static final String OPPORTUNITIES = "sales/opportunities";
    static final String QUOTATIONS = "sales/quotations";
    static final String CONTRACTS = "sales/contracts";
    static final String AUTHORITIES = "sales/authorities";
    /** Input field -> the name the account detail answers with. */
    private static final String[][] ACCOUNT_FIELDS = {{"NAME1", "PARTNER_NAME"}, {"MOBILENUM", "MOB_NUMBER"},
            {"FOUND_DAT", "FOUNDEDAT"}, {"ZZCORPREPRESID", "PERSONALID"}, {"ZZMAJOR_BUSD", "MAJOR_BUSD"},
            {"ZZCOMP_ATT", "COMP_ATT"}, {"ZZBUSSTATE", "BUSSTATE"}, {"ZZRELIGIOUS", "RELIGIOUS"}};
    /** An overseas lead's coded fields {code, text, dictionary class}: its type and its status. */
    private static final String[][] LEAD_TEXTS = {{"PROCESS_TYPE", "PROCESS_TYPE_TXT", "CRMC_PROC_TYPE"}, {"STATUS", "STATUS_DESC", "YS000001"}};
    /** A contract's status text, from the status class its code is of: the mainland's (E000n) or the overseas one (YSnn). */
    private static final String[][] CONTRACT_TEXTS = {{"ESTAT", "TXT30", "ZS000005"}, {"ESTAT", "TXT30", "YS_CONTRACTSTU"}};

    /** The fields of each structure the app reads (a reply answers every one, "" when empty), by structure. */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        String account = "ACCOUNTTYPE ADDRESS AGENT ACC_NOVAL ACCOUNTGRADET ACCOUNTGRADET2 BP_NUMBER BUSSTATE BUSSTATET CITY COMP_ATT COMP_ATTT"
                + " COUNTRY CREDITRATET DISTRICT_CODE DISTRICT_CODE_DESC DIVISION FOCUSPOINT INNER_ACC LANGU MAJOR_BUS MAJOR_BUSD MAJOR_BUST"
                + " MOB_NUMBER NATIONALITY PARTNER_NAME PERSONALID POSTCODE REGION SALESAREA SERVICERATE SMTP_ADDR SOURCE STAGEMENT STAGEMENTT"
                + " USUAL_CODE USUAL_CODE_DESC ZD_ACCOUNTGRADE ZZACCO_CATE ZZUSUALSTAT";
        FIELDS.put("ES_INDIVIDACC", account + " ACCOUNTGRADE ACCOUNTGRADE1 ACCOUNTGRADE2 ACCOUNTGRADET1 ACCOUNTTYPET ATTRIBUTE1 ATTRIBUTE2"
                + " ATTRIBUTE3 ATTRIBUTE4 BIRTHDATE BIRTHPL CHILDREN CREATEBY CREDITRATE CUMMU_TYPE CUMMU_TYPET EDUCATION FACEBOOKID IMPORTANTDATE"
                + " MARRIAGE NAME_FIRST NAME_LAST OFFICE_ADDR RELIGIOUS RESPONSE SERVICERATET SEX SOURCET STATUS STATUST TEL_NUMBER TWITTERID"
                + " WECHATID ZZACCO_CATET ZZMINZU ZZREGION ZZGOODS_VALUE1 ZZYQ_TIMES1 ZZYQ_VALUE1");
        FIELDS.put("ES_CORPORATEACC", account + " ASSET BUSNESSPERMIT CORPREPRES DECISIONPATH FAX_NUMBER FOUNDEDAT ORGID PARENTCORP"
                + " SUBSIDIARY TAXNUMBER TAXPERMIT WEBSITE ZZREGISTFUND");
        FIELDS.put("ET_CONTACT", "BP_PARTNER PARTNER_NAME MOB_NUMBER TEL_NUMBER SMTP_ADDR SEX NATIONALITY POSITION KEYCONTACT KEYDECISMAKER"
                + " RELATIONSHIPCATEGORY");
        FIELDS.put("ET_RESULT", "BP_NUMBER PARTNER_NAME BP_TYPE ADDRESS COUNTRY MOBILENUM");
        FIELDS.put("ET_LIST", "BP_NUMBER ACCOUNT_NAME ZZSTAGEMENT BP_CATEGORY PHONE COUNTRY REGION CITY");
        FIELDS.put("AUTHORITY", "OBJECT_ID CUSTNO CUSTNM STATUS CREATE_DATE CREATE_BY APPLY_REASON ZZAPPLY_TYPE RELTYP AGENT AGENT_DES EMPLOYER"
                + " EMPLOYER_DESC SYB_BP SYB_BP_DES ZZCERTIFICATE_NO ZZCUSTOMER_NAME ZZCUSTOMER_TEL ZZFSVF_REGION ZZLAND1 ZZSUBROAD");
        FIELDS.put("LEAD", "OBJECT_ID PROCESS_TYPE CUSTNO CUSTNM MOBILENUM STATUS SOURCE DESCRIPTION PRODUCT_DESC CREATE_DATE CREATE_BY"
                + " CREATE_BY_DESC ZZPROVINCE CITY AGENT SALEC SALEC_DESC SYB_BP CONC_KEY ZZSOURCEDESC LEAD_SUBMIT_PATH");
        FIELDS.put("LEAD_ITEM", "GUID CATEGORY_ID CATEGORY_TEXT QUANTITY");
        FIELDS.put("FSA_LEAD", "OBJECT_ID PROCESS_TYPE PROCESS_TYPE_TXT STATUS STATUS_DESC VISITE_FLAG CREATEDATE BEGDA ENDDA CONC_KEY CONC_VALUE"
                + " CONTACT_EMAIL CONTACT_PERSON CONTACT_PERSON_DESC CONTACT_TEL_NUMBER CUST_TEL_NUMBER CUST_TYPE CUSTNM CUSTNO DESCRIPTION"
                + " DETAIL_SOURCE LANDX LEAD_QUAL_DESCRIPTION LEAD_QUAL_LEVEL LEAD_REMARK PERSON_RESP PERSON_RESP_DESC SOURCE SOURCE_END SOURCE_TXT"
                + " VISITE_CODE VISITE_REMARK VISITE_VALUE ZZAPPROVEREASON ZZAPPROVEREMARK ZZBUAREA ZZCLOSEREMARK ZZDISTRIDQTIME ZZDISTRIYXTIME"
                + " ZZLAND1 ZZLEADDEPART ZZLEADPERDESC ZZPURCHASETYPE ZZSYS ZZVISITEDATIME ZZXSCREATETIME");
        FIELDS.put("FSA_ITEM", "ITEMNO CATEGORY_ID CATEGORYDESC PRODDEPART PRODDEPARTDESC PRODUCTDESC OTHERSPEC MENGE MEINS");
        FIELDS.put("OPPT", "OBJECT_ID CUSTOMER_ID CUSTOMER_NAME DESCRIPTION STATUS STATUS_TXT PARTNER_NUMBER CHANGEDATE ZZIFFOCUS REMARKS"
                + " PROCESS_TYPE CURR_PHASE PROBABILITY EXPECT_END CONTACT_BP CONTACT_NAME CONTACT_SMTP_ADDR CONTACT_TEL COUNTRY CUST_TEL"
                + " CUSTOMER_TYPE EXPECT_PUR_DATE LEAD_ID LISTCODE NET_VALUE_MAN OPPT_SUMMARY PRE_DELIV_DATE PROJECT_INFO QUANTITY SALES_ORG"
                + " SOURCE_DESC TYPE AGENT AGENT_DES SYB_BP SYB_BP_DES FGS_BP FGS_BP_DES ZZBUYYS ZZCITY ZZFKBCSM ZZFLD0000WV ZZLAND1 ZZPAYMENTTYPE4 ZZPROVINCE ZZPURCHASE_TYPE ZZREGION ZZSPT_STAT");
        FIELDS.put("OPPT_ITEM", "GUID NUMBER_INT PRODUCT_ID DESCRIPTION QUANTITY NET_VALUE_MAN AMOUNT CURR ZZPROD_DIVI ZZCONFIG");
        FIELDS.put("QUOT", "OBJECT_ID PARTNER_NO PARTNER_NAME CUSTOMER_NAME STATUS CREATED_AT");
        FIELDS.put("ES_HEADER", "AGENT AGENT_DES ASSURE ASSURE_DES ASSURE_U ASSURE_U_DES ASSURE_ID COMP_MANAGER COMP_MANAGER_DES CUST_MANAGER CUST_MANAGER_DES"
                + " CUSTNO CUSTNO_DES CUSTOMER_NAME FGS_BP FGS_BP_DES LEASEMGR LEASEMGR_DES OBJECT_ID PRIVILEGETEXT PROCESS_TYPE RECEIVER"
                + " RECEIVER_DES REF_OBJECT_ID SALES_ORG SALES_ORG_DESC SALESCON STATUS SYB_BP SYB_BP_DES ZZAPPROVEPASS ZZCITY ZZIF_FLAG_F"
                + " ZZIFASSURE ZZIFCREDIT ZZIFTRADEIN ZZIFUSEDSALE ZZLAND1 ZZMYBUYER ZZMYBUYER_DES ZZNEWCONTRACTNO ZZORDSOURCE ZZPROVINCE"
                + " ZZPURCHASEATTR ZZSECLEVELAGENT");
        FIELDS.put("ES_DEAL", "ZZAGENTBEARRATE ZZAJFACTSCALE ZZAJFEE ZZBALANCE ZZBALANCEPAYWAY ZZBALANCESCALE ZZCITY_FROM ZZCITY_TO"
                + " ZZCITYP_CODE_F ZZCITYP_CODE_TO1 ZZCRDSURVEYFEE ZZCUSTBEARRATE ZZDBFWFSUM ZZDELIVERYDATE ZZDELIVERYTYPE ZZDEPOFEEPAYTYP"
                + " ZZDEPOSIT ZZDEPOSITFEELACK ZZDEPOSITINSR ZZDEPOSITSCALE ZZFEEBX ZZFETCHFEESUM ZZFETCHMACHFUND ZZFETCHMRATE ZZFIRSTPAYDATE"
                + " ZZFIRSTPAYLACKPY ZZFIRSTPAYLOAN ZZFIRSTPAYSCALE ZZFLD000096 ZZFLD000099 ZZFLD0001Y5 ZZFLD0001Y5_DES ZZFLD00020Q ZZFLD00020S"
                + " ZZFLD00020T ZZFLD0002M0 ZZFLD0002M2 ZZFSTLACKPERIOD ZZFSTPAYLACKLOAN ZZGPSFEE ZZINSRPERIOD ZZINTERESTPAYWAY ZZINTERESTSUM"
                + " ZZINTSUBSIDYINFO ZZINTSUBSIDYRATE ZZLACKPAYTYPE ZZLOANAMOUNT ZZLOANINTEREST ZZLOANPERCENTAGE ZZLOANPERIOD ZZLOANSCALE"
                + " ZZOTHERFEE ZZPAYMENT_PERIOD ZZPAYMENTTYPE ZZPLEDGEFEE ZZPREMIUM ZZPROVINCE_FROM ZZPROVINCE_TO ZZREPAYDEPOSIT ZZREPAYSTARTD"
                + " ZZRZFACTAMOUNT ZZRZFACTSCALE ZZSUMFEE ZZSYBBEARRATE ZZTJTRANSFEE ZZTRANSFEE ZZTRANSFEELACK ZZWARRANTYAMOUNT ZZWARRANTYPAYWAY"
                + " ZZWARRANTYSCALE");
        FIELDS.put("ES_LIST", "EQUIPMENT TRADE_IN TRADE_IN_DEL");
        FIELDS.put("CONTRACT", "OBJECT_ID I_OBJECT_ID O_OBJECT_ID CUSTOMER_NAME TXT30 ESTAT AMOUNT WAERS PROCESS_TYPE DESCRIPTION CREATED_AT"
                + " CONTRACT_EXT ZAPPL_STAT ZZDELIVADDRESS ZZPAYMENTTYPE ZZDELIVERYDATE");
    }

    private SalesRoutes() {
    }

    public static void register(LocalBackend b) {
        odata();
        // ----- customers -----
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_SEARCH", (be, in, skip, top, r) -> {
            String q = text(map(in.get("IS_SEARCH")).get("ATTRIBUTE1"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : be.store.find(ACCOUNTS, a -> like(q, a, "PARTNER_NAME", "BP_NUMBER", "MOB_NUMBER"))) {
                Map<String, Object> row = row(a, "BP_NUMBER", "PARTNER_NAME", "BP_TYPE", "ADDRESS", "COUNTRY");
                row.put("MOBILENUM", a.get("MOB_NUMBER"));
                rows.add(full("ET_RESULT", row));
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_RESULT", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> a = account(be, map(in.get("IS_INPUT")).get("BP_NUMBER"));
            if (a == null) {
                return fail("客户 " + map(in.get("IS_INPUT")).get("BP_NUMBER") + " 不存在");
            }
            Map<String, Object> body = StartRoutes.reply("ES_BP_TYPE", a.get("BP_TYPE"));
            String structure = "1".equals(a.get("BP_TYPE")) ? "ES_INDIVIDACC" : "ES_CORPORATEACC";
            Map<String, Object> detail = full(structure, without(a, "ET_CONTACT", "ET_FAVORABLE", "ET_SERVICE", "ET_FINANCING", "ET_EQUIPMENT"));
            if ("ES_INDIVIDACC".equals(structure) && !text(a.get("NAME_LAST")).isEmpty()) {
                // a person's PARTNER_NAME is the last name (the screens show NAME_FIRST and PARTNER_NAME side by side)
                detail.put("PARTNER_NAME", a.get("NAME_LAST"));
            }
            String language = text(map(in.get("IS_INPUT")).get("LANGU"));
            // the texts of the coded fields the screens show, in the language asked
            for (String[] coded : new String[][]{{"MAJOR_BUS", "MAJOR_BUST", "ZD_MAJOR_BUS"}, {"COMP_ATT", "COMP_ATTT", "ZD_COMP_ATT"},
                    {"BUSSTATE", "BUSSTATET", "ZD_BUSSTATE"}, {"ZZACCO_CATE", "ZZACCO_CATET", "ZD_ACCO_CATE"}}) {
                detail.put(coded[1], dictionary(be, coded[2], detail.get(coded[0]), language));
            }
            if ("ES_CORPORATEACC".equals(structure)) {
                // the taxpayer flag (X or "") is answered as its word in the language asked; the edit maps it back
                boolean english = "E".equals(language) || "EN".equals(language);
                detail.put("TAXPERMIT", "X".equals(a.get("TAXPERMIT")) ? (english ? "Yes" : "是") : (english ? "No" : "否"));
            }
            body.put(structure, detail);
            body.put("ET_CONTACT", full("ET_CONTACT", list(a.get("ET_CONTACT"))));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_MAINTENENCE", (be, in, skip, top, r) -> saveAccount(be.store, in));
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_FAVORABLE", (be, in, skip, top, r) ->
                StartRoutes.reply("ET_FAVORABLE", sub(be, map(in.get("IS_INPUT")).get("BP_NUMBER"), "ET_FAVORABLE")));
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_SERVICE", (be, in, skip, top, r) ->
                StartRoutes.reply("ET_SERVICE", sub(be, map(in.get("IS_INPUT")).get("BP_NUMBER"), "ET_SERVICE")));
        StartRoutes.rfc("ZFM_R_MOB_ACCOUNT_FINANCING", (be, in, skip, top, r) ->
                StartRoutes.reply("ET_FINANCING", sub(be, map(in.get("IS_INPUT")).get("BP_NUMBER"), "ET_FINANCING")));
        StartRoutes.rfc("ZFM_R_MOB_ACCVIN_LIST", (be, in, skip, top, r) -> StartRoutes.list(new LinkedHashMap<>(),
                "ET_RESULT", sub(be, in.get("IV_PARTNER"), "ET_EQUIPMENT"), skip, top));
        StartRoutes.rfc("ZFM_R_MOB_BPNAME_SEARCH", (be, in, skip, top, r) -> {
            String q = text(in.get("IV_PARTNER"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : be.store.find(ACCOUNTS, a -> like(q, a, "PARTNER_NAME", "BP_NUMBER"))) {
                Map<String, Object> row = row(a, "BP_NUMBER", "COUNTRY", "REGION", "CITY");
                row.put("ACCOUNT_NAME", a.get("PARTNER_NAME"));
                row.put("ZZSTAGEMENT", a.get("STAGEMENT"));
                row.put("BP_CATEGORY", a.get("BP_TYPE"));
                row.put("PHONE", a.get("MOB_NUMBER"));
                rows.add(full("ET_LIST", row));
            }
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LIST", rows, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_DISTRICT", (be, in, skip, top, r) -> {
            Map<String, Object> q = map(in.get("IS_INPUT"));
            return StartRoutes.reply("ET_LIST", be.store.find("sales/districts",
                    d -> text(d.get("LEVEL")).equals(text(q.get("LEVEL"))) && text(d.get("PARENT")).equals(text(q.get("CODE")))));
        });
        // ----- customer authority applications -----
        StartRoutes.rfc("ZFM_R_MOB_AUTHORITY_LIST", (be, in, skip, top, r) -> StartRoutes.list(new LinkedHashMap<>(), "ET_LIST",
                full("AUTHORITY", be.store.find(AUTHORITIES, a -> text(a.get("CREATE_BY")).equals(StartRoutes.userOf(r)))), skip, top));
        StartRoutes.rfc("ZFM_R_MOB_AUTHORITY_CREATE", (be, in, skip, top, r) -> {
            Map<String, Object> head = map(in.get("IS_HEAD"));
            if (text(head.get("CUSTNO")).isEmpty() || text(head.get("APPLY_REASON")).isEmpty()) {
                return fail("客户和申请原因不能为空");
            }
            Map<String, Object> row = upsert(be, AUTHORITIES, "OBJECT_ID", head.get("OBJECT_ID"), head);
            row.putIfAbsent("CREATE_BY", StartRoutes.userOf(r));
            row.put("CREATE_DATE", text(row.get("CREATE_DATE")).replace("-", "")); // the list cuts it as yyyyMMdd
            Map<String, Object> body = StartRoutes.reply("EV_OBJECT_ID", row.get("OBJECT_ID"));
            body.put("ES_RETURN", StartRoutes.message("S", "申请 " + row.get("OBJECT_ID") + " 已保存"));
            return body;
        });
        // ----- leads -----
        StartRoutes.rfc("ZFM_R_MOB_LEAD_SEARCH", (be, in, skip, top, r) -> {
            Map<String, Object> q = map(in.get("IS_LEAD"));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LEAD", full("LEAD", be.store.find(LEADS, l -> !text(l.get("PROCESS_TYPE")).startsWith("Y")
                    && leadStatus(text(q.get("STATUS")), text(l.get("STATUS"))) && eqIfGiven(q.get("CUSTNO"), l.get("CUSTNO")))), skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_LEAD_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> lead = be.store.first(LEADS, "OBJECT_ID", in.get("IV_OBJECT"));
            if (lead == null) {
                return fail("线索 " + in.get("IV_OBJECT") + " 不存在");
            }
            Map<String, Object> body = StartRoutes.reply("ES_LEAD", full("LEAD", without(lead, "ET_ITEM")));
            body.put("ET_ITEM", full("LEAD_ITEM", list(lead.get("ET_ITEM"))));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_LEAD_CREATE", (be, in, skip, top, r) -> {
            Map<String, Object> lead = map(in.get("IS_LEAD"));
            if (text(lead.get("CUSTNO")).isEmpty()) {
                return fail("客户不能为空");
            }
            lead.remove("CREATE_DATE"); // the lead's creation date is the day it was made (upsert), never changed by a save
            Map<String, Object> row = upsert(be, LEADS, "OBJECT_ID", lead.get("OBJECT_ID"), lead);
            row.putIfAbsent("STATUS", "OPEN");
            row.put("ET_ITEM", items(list(row.get("ET_ITEM")), list(in.get("IT_ITEM")), "GUID"));
            Map<String, Object> body = StartRoutes.reply("EV_OBJECT_ID", row.get("OBJECT_ID"));
            body.put("EV_TEXT", "线索 " + row.get("OBJECT_ID") + " 已保存");
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_CATEGORY", (be, in, skip, top, r) -> StartRoutes.reply("ET_CATEGORY",
                be.store.find("sales/categories", c -> text(c.get("PARENT_ID")).equals(text(in.get("IV_CATEGORY_ID"))))));
        StartRoutes.rfc("ZFM_R_MOB_LEAD_LIST_FSA", (be, in, skip, top, r) -> {
            List<Map<String, Object>> leads = full("FSA_LEAD", be.store.find(LEADS, l -> text(l.get("PROCESS_TYPE")).startsWith("Y")
                    && eqIfGiven(in.get("IV_OBJECT_ID"), l.get("OBJECT_ID")) && eqIfGiven(in.get("IV_STATUS"), l.get("STATUS"))
                    && eqIfGiven(in.get("IV_CUSTNO"), l.get("CUSTNO")) && like(decoded(in.get("IV_CUSTNM")), l, "CUSTNM")));
            leads.replaceAll(l -> named(be, l, StartRoutes.language(in), LEAD_TEXTS));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_LEAD", leads, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_LEAD_SEARCH_FSA", (be, in, skip, top, r) -> {
            Map<String, Object> lead = be.store.first(LEADS, "OBJECT_ID", in.get("IV_OBJECT"));
            if (lead == null) {
                return fail("线索 " + in.get("IV_OBJECT") + " 不存在");
            }
            // the texts of its codes, and of its products' category and division, in the language asked
            String language = StartRoutes.language(in);
            Map<String, Object> body = StartRoutes.reply("ES_LEAD", named(be, full("FSA_LEAD", without(lead, "ET_LEAD")), language, LEAD_TEXTS));
            List<Map<String, Object>> products = full("FSA_ITEM", list(lead.get("ET_LEAD")));
            products.replaceAll(p -> named(be, p, language, new String[]{"CATEGORY_ID", "CATEGORYDESC", "ZE_CATEGORY_ID"},
                    new String[]{"PRODDEPART", "PRODDEPARTDESC", "ZZDIVISION"}));
            body.put("ET_LEAD", products);
            body.put("EV_STATUS_LIST", nextStatuses(text(lead.get("STATUS"))));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_LEAD_CREATE_FSA", (be, in, skip, top, r) -> {
            Map<String, Object> lead = new LinkedHashMap<>();
            // field names as the function module's structure takes them, whatever their case (the edit sends Begda)
            map(in.get("IS_LEAD")).forEach((k, v) -> lead.put(k.toUpperCase(Locale.ROOT), v));
            if (text(lead.get("CUSTNO")).isEmpty()) {
                return fail("Customer is required");
            }
            for (String day : new String[]{"BEGDA", "ENDDA"}) {
                // sent as yyyyMMdd, answered as the yyyy-MM-dd the clue screen shows
                if (text(lead.get(day)).matches("\\d{8}")) {
                    lead.put(day, text(lead.get(day)).replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3"));
                }
            }
            Map<String, Object> row = upsert(be, LEADS, "OBJECT_ID", lead.get("OBJECT_ID"), lead);
            row.putIfAbsent("STATUS", "YS01");
            row.putIfAbsent("PERSON_RESP", StartRoutes.userOf(r));
            row.putIfAbsent("CREATEDATE", today());
            // the names and texts the lead's codes stand for: its customer, contact, type and status
            Map<String, Object> customer = account(be, row.get("CUSTNO"));
            Map<String, Object> contact = customer == null ? null : first(list(customer.get("ET_CONTACT")), "BP_PARTNER", row.get("CONTACT_PERSON"));
            if (customer != null) {
                row.put("CUSTNM", customer.get("PARTNER_NAME"));
            }
            if (contact != null) {
                row.put("CONTACT_PERSON_DESC", contact.get("PARTNER_NAME"));
            }
            String language = StartRoutes.language(in);
            row.put("PROCESS_TYPE_TXT", dictionary(be, "CRMC_PROC_TYPE", row.get("PROCESS_TYPE"), language));
            row.put("STATUS_DESC", dictionary(be, "YS000001", row.get("STATUS"), language));
            row.put("PERSON_RESP_DESC", staffName(be, row.get("PERSON_RESP")));
            List<Map<String, Object>> products = new ArrayList<>(list(in.get("IT_PRODUCT")));
            // the batch's closing row (END_FLAG X) carries no product
            products.removeIf(p -> p.keySet().stream().allMatch(k -> k.matches("MODE|END_FLAG")));
            for (Map<String, Object> p : products) {
                // the texts of the product's category and division (the create sends their codes alone)
                for (String[] code : new String[][]{{"CATEGORY_ID", "CATEGORYDESC", "ZE_CATEGORY_ID"}, {"PRODDEPART", "PRODDEPARTDESC", "ZZDIVISION"}}) {
                    String named = dictionary(be, code[2], p.get(code[0]), language);
                    if (!named.isEmpty()) {
                        p.put(code[1], named);
                    }
                }
            }
            row.put("ET_LEAD", items(list(row.get("ET_LEAD")), products, "ITEMNO"));
            Map<String, Object> body = StartRoutes.reply("EV_OBJECT_ID", row.get("OBJECT_ID"));
            body.put("EV_TEXT", "Lead " + row.get("OBJECT_ID") + " saved");
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_LEAD_DIST_FSA", (be, in, skip, top, r) -> {
            Map<String, Object> dist = map(in.get("IS_DIST"));
            Map<String, Object> lead = be.store.first(LEADS, "OBJECT_ID", dist.get("OBJECT_ID"));
            if (lead == null) {
                return fail("Lead " + dist.get("OBJECT_ID") + " not found");
            }
            synchronized (be.store) {
                lead.put("PERSON_RESP", dist.get("BP_NUMBER"));
                lead.put("PERSON_RESP_USERID", dist.get("BP_USERID"));
                lead.put("PERSON_RESP_DESC", staffName(be, dist.get("BP_NUMBER")));
            }
            Map<String, Object> ret = StartRoutes.message("S", "Lead " + lead.get("OBJECT_ID") + " assigned");
            ret.put("OBJECT_ID", lead.get("OBJECT_ID"));
            return StartRoutes.reply("ES_RETURN", ret);
        });
        StartRoutes.rfc("ZFM_R_MOB_BUPA_SEARCH_YG_FSA", (be, in, skip, top, r) -> StartRoutes.reply("ET_RESULT",
                be.store.find("sales/staff", s -> like(text(in.get("IV_NAME")), s, "LASTNAME", "USERNAME", "BP_NUMBER"))));
        // ----- opportunities -----
        StartRoutes.rfc("ZFM_R_MOB_OPPT_LIST", (be, in, skip, top, r) -> StartRoutes.reply("ET_OPPT_LIST",
                full("OPPT", be.store.find(OPPORTUNITIES, o -> eqIfGiven(in.get("IV_CUSTOMER_ID"), o.get("CUSTOMER_ID"))
                        && eqIfGiven(in.get("IV_PARTNER_NUMBER"), o.get("PARTNER_NUMBER")) && opportunityStatus(text(in.get("IV_STATUS")), text(o.get("STATUS")))))));
        StartRoutes.rfc("ZFM_R_MOB_GET_SALE_REPRESENT", (be, in, skip, top, r) ->
                StartRoutes.reply("ET_PARTNER_INFO_LIST", be.store.rows("sales/representatives")));
        StartRoutes.rfc("ZFM_R_MOB_PRODUCT_SEARCH", (be, in, skip, top, r) -> StartRoutes.list(new LinkedHashMap<>(), "ET_PRODUCT",
                be.store.find("sales/products", p -> like(text(in.get("IV_PRODUCT")), p, "PRODUCT_ID", "DESCRIPTION")
                        && eqIfGiven(in.get("IV_CATEGORY_ID"), p.get("CATEGORY_ID"))), skip, top));
        StartRoutes.rfc("ZFM_R_MOB_OPPT_CREATE_NEW", (be, in, skip, top, r) -> {
            Map<String, Object> header = map(in.get("IS_HEADER"));
            if (text(header.get("CUSTOMER_ID")).isEmpty()) {
                return withSubrc(fail("客户不能为空"));
            }
            Map<String, Object> row = upsert(be, OPPORTUNITIES, "OBJECT_ID", header.get("OBJECT_ID"), header);
            row.putIfAbsent("STATUS", "X".equals(text(StartRoutes.base(in).get("FLAG_F"))) ? "YS01" : "ACTI"); // overseas: 待审批
            for (String[] org : new String[][]{{"SYB_BP", "SYB"}, {"AGENT", "DLS"}, {"FGS_BP", "BRANCH"}}) {
                // the picked division's, agent's and branch's names beside their codes (an intent order from it shows them)
                for (Map<String, Object> o : be.store.find(HomeRoutes.ORGS, o -> org[1].equals(o.get("FLAG")) && text(o.get("BP_PARTNER")).equals(text(row.get(org[0]))))) {
                    row.put(org[0] + "_DES", o.get("BP_NAME"));
                }
            }
            Map<String, Object> user = be.store.first("start/users", "USER", StartRoutes.userOf(r));
            row.putIfAbsent("PARTNER_NUMBER", user == null ? "" : user.get("BP_ID"));
            row.put("CHANGEDATE", today("yyyyMMdd"));
            row.put("ET_ITEM", items(list(row.get("ET_ITEM")), list(in.get("IT_ITEM")), "GUID", "FLAG")); // the screen marks a removed product FLAG D
            if (in.containsKey("IT_JP")) {
                row.put("ET_JP", list(in.get("IT_JP")));
            }
            Map<String, Object> body = withSubrc(StartRoutes.reply("EV_OBJECT_ID", row.get("OBJECT_ID")));
            body.put("ES_RETURN", StartRoutes.message("S", "商机 " + row.get("OBJECT_ID") + " 已保存"));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_OPPT_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> o = be.store.first(OPPORTUNITIES, "OBJECT_ID", in.get("IV_OBJECT_ID"));
            if (o == null) {
                return withSubrc(fail("商机 " + in.get("IV_OBJECT_ID") + " 不存在"));
            }
            Map<String, Object> header = full("OPPT", without(o, "ET_ITEM", "ET_JP"));
            // the status's text in the caller's language, from its version's status class (the read-only detail shows it)
            header.put("STATUS_TXT", dictionary(be, "X".equals(text(StartRoutes.base(in).get("FLAG_F"))) ? "YS_OPTSTU" : "ZS_OPTSTU",
                    o.get("STATUS"), StartRoutes.language(in)));
            Map<String, Object> body = withSubrc(StartRoutes.reply("ES_HEADER", header));
            List<Map<String, Object>> items = full("OPPT_ITEM", list(o.get("ET_ITEM")));
            for (Map<String, Object> i : items) {
                // the item's amount: its unit price (NET_VALUE_MAN) times its quantity
                i.put("AMOUNT", text(number(i.get("NET_VALUE_MAN")) * number(i.get("QUANTITY"))));
            }
            body.put("ET_ITEM", items);
            body.put("ET_JP", list(o.get("ET_JP")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_GET_SYB_ORG", (be, in, skip, top, r) -> StartRoutes.reply("IT_SALES_ORG",
                be.store.find("sales/salesorgs", o -> eqIfGiven(in.get("IV_SYB"), o.get("SYB")))));
        // ----- intent orders (quotations) -----
        StartRoutes.rfc("ZFM_R_MOB_QUOT_LIST", (be, in, skip, top, r) -> {
            Map<String, Object> q = map(in.get("IS_INPUT"));
            Map<String, Object> body = StartRoutes.list(withSubrc(new LinkedHashMap<>()), "ET_QUOT_LIST", full("QUOT", be.store.find(QUOTATIONS,
                    o -> eqIfGiven(q.get("OBJECT_ID"), o.get("OBJECT_ID")) && eqIfGiven(q.get("PARTNER_NO"), o.get("PARTNER_NO"))
                            && eqIfGiven(q.get("STATUS"), o.get("STATUS")) && like(decoded(q.get("PARTNER_NAME")), o, "PARTNER_NAME"))), skip, top);
            body.put("COUNT_ET_QUOT_LIST", text(body.get("COUNT_ET_QUOT_LIST")));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_QUOT_DETAIL", (be, in, skip, top, r) -> {
            Map<String, Object> o = be.store.first(QUOTATIONS, "OBJECT_ID", in.get("IV_OBJECT_ID"));
            if (o == null) {
                return withSubrc(fail("意向订单 " + in.get("IV_OBJECT_ID") + " 不存在"));
            }
            Map<String, Object> body = withSubrc(StartRoutes.reply("ES_DEAL", full("ES_DEAL", map(o.get("ES_DEAL")))));
            body.put("ES_HEADER", full("ES_HEADER", map(o.get("ES_HEADER"))));
            body.put("ES_LIST", full("ES_LIST", map(o.get("ES_LIST"))));
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_QUOT_CREATE", (be, in, skip, top, r) -> {
            Map<String, Object> head = map(in.get("IS_HEAD"));
            if (text(head.get("CUSTNO")).isEmpty()) {
                return withSubrc(fail("客户不能为空"));
            }
            Map<String, Object> o = be.store.first(QUOTATIONS, "OBJECT_ID", head.get("OBJECT_ID"));
            synchronized (be.store) {
                if (o == null) {
                    o = be.store.insert(QUOTATIONS, new LinkedHashMap<>());
                    o.put("OBJECT_ID", "3" + be.store.newId());
                    o.put("CREATED_AT", today());
                }
                head.put("OBJECT_ID", o.get("OBJECT_ID"));
                Map<String, Object> deal = map(in.get("IS_DEAL"));
                for (Map<String, Object> part : java.util.Arrays.asList(head, deal)) {
                    // the dates sent as yyyyMMdd, answered as the yyyy-MM-dd the screens show and send again
                    part.replaceAll((k, v) -> k.matches("ZZFIRSTPAYDATE|ZZREPAYSTARTD|ZZDELIVERYDATE") && text(v).matches("\\d{8}")
                            ? text(v).replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3") : v);
                }
                // the names the codes stand for: the customers picked, the division, agent and branch (the user's
                // organisations), the sales organisation and the managers (staff)
                for (String[] party : new String[][]{{"CUSTNO", "CUSTNO_DES"}, {"CUSTNO", "CUSTOMER_NAME"}, {"ZZMYBUYER", "ZZMYBUYER_DES"},
                        {"RECEIVER", "RECEIVER_DES"}, {"ASSURE", "ASSURE_DES"}, {"ASSURE_U", "ASSURE_U_DES"}}) {
                    Map<String, Object> customer = account(be, head.get(party[0]));
                    head.put(party[1], customer == null ? "" : customer.get("PARTNER_NAME"));
                }
                for (String[] org : new String[][]{{"SYB_BP", "SYB"}, {"AGENT", "DLS"}, {"FGS_BP", "BRANCH"}}) {
                    Map<String, Object> named = first(be.store.find(HomeRoutes.ORGS, x -> org[1].equals(x.get("FLAG"))), "BP_PARTNER", head.get(org[0]));
                    head.put(org[0] + "_DES", named == null ? "" : named.get("BP_NAME"));
                }
                Map<String, Object> salesOrg = first(be.store.rows("sales/salesorgs"), "SALESORG_KEY", head.get("SALES_ORG"));
                head.put("SALES_ORG_DESC", salesOrg == null ? "" : salesOrg.get("SALESORG_DESC"));
                for (String manager : new String[]{"CUST_MANAGER", "COMP_MANAGER", "LEASEMGR"}) {
                    head.put(manager + "_DES", staffName(be, head.get(manager)));
                }
                // the machines and trade-ins kept with the ones sent: new (A), changed (B), looked at (0) or deleted (D)
                Map<String, Object> sent = map(in.get("IS_LIST"));
                Map<String, Object> kept = map(o.get("ES_LIST"));
                Map<String, Object> esList = new LinkedHashMap<>();
                esList.put("EQUIPMENT", LocalBackend.GSON.toJson(items(json(kept.get("EQUIPMENT")), json(sent.get("EQUIPMENT")), "numberInt", "itemMode")));
                esList.put("TRADE_IN", LocalBackend.GSON.toJson(items(json(kept.get("TRADE_IN")), json(sent.get("TRADE_IN")), "recordId", "tradeMode")));
                o.put("ES_HEADER", head);
                o.put("ES_DEAL", deal);
                o.put("ES_LIST", esList);
                o.put("STATUS", text(head.get("STATUS")).isEmpty() ? "OPEN" : head.get("STATUS"));
                o.put("PARTNER_NO", head.get("CUSTNO"));
                o.put("PARTNER_NAME", head.get("CUSTOMER_NAME"));
                o.put("CUSTOMER_NAME", head.get("CUSTOMER_NAME"));
            }
            Map<String, Object> body = withSubrc(StartRoutes.reply("EV_OBJECT_ID", o.get("OBJECT_ID")));
            Map<String, Object> ret = StartRoutes.message("S", "意向订单 " + o.get("OBJECT_ID") + " 已保存");
            ret.put("ID", o.get("OBJECT_ID"));
            body.put("ES_RETURN", ret);
            return body;
        });
        StartRoutes.rfc("ZFM_R_MOB_QUOT_FLOWLIST", (be, in, skip, top, r) -> {
            List<Map<String, Object>> headers = be.store.find("sales/flows", f -> text(f.get("QUOT_ID")).equals(text(in.get("IV_OBJECT_ID"))));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> h : headers) {
                items.addAll(list(h.get("ET_ITEM")));
            }
            List<Map<String, Object>> heads = new ArrayList<>();
            for (Map<String, Object> h : headers) {
                heads.add(without(h, "ET_ITEM"));
            }
            Map<String, Object> body = StartRoutes.reply("ET_HEADER", heads);
            body.put("ET_ITEM", items);
            return body;
        });
        // ----- contracts -----
        StartRoutes.rfc("ZFM_R_MOB_CONTRACT_LIST", (be, in, skip, top, r) -> {
            Map<String, Object> q = map(in.get("IS_INPUT"));
            List<Map<String, Object>> contracts = full("CONTRACT", be.store.find(CONTRACTS,
                    c -> eqIfGiven(q.get("OBJECT_ID"), c.get("OBJECT_ID")) && eqIfGiven(q.get("PARTNER_ID"), c.get("I_OBJECT_ID"))
                            && eqIfGiven(q.get("ESTAT"), c.get("ESTAT")) && like(text(q.get("PARTNER_NAME")), c, "CUSTOMER_NAME")));
            contracts.replaceAll(c -> named(be, c, StartRoutes.language(in), CONTRACT_TEXTS));
            return StartRoutes.list(new LinkedHashMap<>(), "ET_CONTRACT_LIST", contracts, skip, top);
        });
        StartRoutes.rfc("ZFM_R_MOB_CONTRACT_INFO", (be, in, skip, top, r) -> {
            Map<String, Object> c = be.store.first(CONTRACTS, "OBJECT_ID", in.get("IV_OBJECT"));
            if (c == null) {
                return fail("合同 " + in.get("IV_OBJECT") + " 不存在");
            }
            Map<String, Object> body = StartRoutes.reply("ES_CONTRACT_INFO", named(be, full("CONTRACT", without(c, "ET_PROD_INFO")),
                    StartRoutes.language(in), CONTRACT_TEXTS));
            body.put("ET_PROD_INFO", list(c.get("ET_PROD_INFO")));
            return body;
        });
    }

    /** The OData entity sets the older customer screens and the stock-up request use. */
    private static void odata() {
        for (String[] set : new String[][]{{"AccountIndividualDetailElementSet", "1"}, {"AccountCorporateDetailElementSet", "2"}}) {
            SmpRoutes.entitySet(set[0], ACCOUNTS, "Username_input", "Flag_input", "Langu_input", "BpNumber_input").view(store -> {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> a : store.rows(ACCOUNTS)) {
                    if (set[1].equals(a.get("BP_TYPE"))) {
                        Map<String, Object> row = camel(a);
                        row.put("BpNumber_input", a.get("BP_NUMBER"));
                        row.put("PartnerName_acc", a.get("PARTNER_NAME"));
                        row.put("MobNumber_acc", a.get("MOB_NUMBER"));
                        row.put("Nationality_acc", a.get("NATIONALITY"));
                        rows.add(row);
                    }
                }
                return rows;
            });
        }
        SmpRoutes.entitySet("AccountLinkManElementSet", ACCOUNTS, "BpNumber", "BpPartner").view(store -> subRows(store, "ET_CONTACT"));
        SmpRoutes.entitySet("AccountAssetsElementSet", ACCOUNTS, "BpNumber", "PkId").property("AssPrice", "Edm.Decimal").view(store -> subRows(store, "ET_ASSETS"));
        for (String set : new String[]{"AccountIndividualCreateEntitySet", "AccountCorporateCreateElementSet",
                "AccountIndividualUpdateEntitySet", "AccountCorporateUpdateElementSet"}) {
            SmpRoutes.entitySet(set, "sales/odata_" + set, "EvBpnumber").creator((store, posted) -> {
                Map<String, Object> in = new LinkedHashMap<>();
                Map<String, Object> fields = new LinkedHashMap<>();
                Map<String, Object> contact = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : posted.entrySet()) {
                    // an edit sends one entry per contact, the contact's fields beside the customer's: the contact's are
                    // stored as that contact (a new one when BpPartner is empty) (fields the screen leaves unset come as
                    // null and change nothing; the user's language is Langu in a create, Langu_input in an edit, the
                    // customer's the other one)
                    if (e.getValue() == null || e.getKey().matches("User|FlagF|Ev.*|Message|" + (set.contains("Update") ? "Langu_input" : "Langu"))) {
                        continue;
                    }
                    if (e.getKey().matches("BpPartner|PartnerName|MobNumber|Relationshipcategory"
                            + (set.contains("Update") ? "|Position|TelNumber|SmtpAddr|Sex|Nationality" : ""))) {
                        contact.put(snake(e.getKey()), e.getValue());
                    } else {
                        fields.put(snake(e.getKey()).replace("LANGU_INPUT", "LANGU").replaceAll("_ACC$", ""), e.getValue());
                    }
                }
                if (set.equals("AccountIndividualUpdateEntitySet") && fields.containsKey("NAME_LAST")) {
                    // the edit shows the name as one field (first and last name joined by a space) and sends it as NameLast
                    String[] name = text(fields.get("NAME_LAST")).split(" ", 2);
                    fields.put("NAME_FIRST", name.length > 1 ? name[0] : "");
                    fields.put("NAME_LAST", name[name.length - 1]);
                }
                if (set.contains("Update") && contact.containsKey("PARTNER_NAME")) {
                    in.put("IT_CONTACT", java.util.Collections.singletonList(contact));
                }
                boolean person = set.startsWith("AccountIndividual");
                in.put(person ? "IV_INDIVIDACCT" : "IV_CORPORATEACCT", fields);
                Object number = fields.containsKey("ES_BPNUMBER") ? fields.remove("ES_BPNUMBER") : fields.remove("BP_NUMBER");
                in.put("ES_BPNUMBER", set.contains("Update") ? number : "");
                Map<String, Object> saved = saveAccount(store, in);
                Map<String, Object> reply = new LinkedHashMap<>(posted);
                reply.put("EvSubrc", text(saved.getOrDefault("EV_SUBRC", 0)));
                reply.put("Message", map(saved.get("ES_RETURN")).get("MESSAGE"));
                reply.put("EvBpnumber", text(saved.get("EV_BPNUMBER")));
                return reply;
            });
        }
        // the fields the overseas edits and the company create post and read (the client checks them against the metadata)
        strings(SmpRoutes.entitySet("AccountIndividualUpdateEntitySet", null).property("Birthdate", "Edm.DateTime"),
                "User FlagF Langu Langu_input EsBpnumber NameLast Mobilenum Nationality_acc Sex_acc SmtpAddr_acc Type_acc"
                + " Accounttype Address Agent Birthpl City Division Region Salesarea Source Sourcet Stagement Stagementt MajorBus MajorBust"
                + " ZzmajorBusd ZzaccoCate Personalid BpPartner PartnerName MobNumber Relationshipcategory Sex Nationality SmtpAddr TelNumber"
                + " EvSubrc Message");
        String company = "User FlagF Langu Langu_input BpType Name1 Mobilenum Region City Address Source Sourcet Stagement Stagementt"
                + " Orgid Busnesspermit Taxnumber Taxpermit Corprepres Accounttype MajorBus ZzmajorBusd Salesarea Division ZzaccoCate Agent";
        strings(SmpRoutes.entitySet("AccountCorporateCreateElementSet", null), company + " Nationality Response Status SmtpAddr EvSubrc Message");
        strings(SmpRoutes.entitySet("AccountCorporateUpdateElementSet", null), company + " EsBpnumber Nationality_acc SmtpAddr_acc BpPartner"
                + " PartnerName Position MobNumber TelNumber SmtpAddr Sex Nationality EvSubrc Message");
        strings(SmpRoutes.entitySet("AccountCorporateDetailElementSet", null), "City Region Salesarea Division ZzaccoCate Agent SmtpAddr");
        SmpRoutes.entitySet("StoreUpCreateEntitySet", "sales/stockups", "IvInputJson").property("User", "Edm.String")
                .property("Langu", "Edm.String").property("FlagF", "Edm.String").property("EvSubrc", "Edm.String")
                .property("EvMessage", "Edm.String").property("EvResultJson", "Edm.String").creator((store, posted) -> {
            Map<String, Object> reply = new LinkedHashMap<>(posted);
            List<Map<String, Object>> results = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> requests = LocalBackend.GSON.fromJson(text(posted.get("IvInputJson")),
                        new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> q : requests) {
                    Map<String, Object> contract = store.first(CONTRACTS, "OBJECT_ID", q.get("objectId"));
                    Map<String, Object> item = null;
                    for (Map<String, Object> i : contract == null ? new ArrayList<Map<String, Object>>() : list(contract.get("ET_PROD_INFO"))) {
                        item = text(i.get("NUMBER_INT")).equals(text(q.get("numberInt"))) ? i : item;
                    }
                    double left = item == null ? 0 : number(item.get("QUANTITY")) - number(item.get("KCJBHD_QTY"));
                    if (item == null || number(q.get("quantity")) <= 0 || number(q.get("quantity")) > left) {
                        reply.put("EvSubrc", "4");
                        reply.put("EvMessage", "合同 " + q.get("objectId") + " 行 " + q.get("numberInt") + " 可备货数量为 " + text(left));
                        reply.put("EvResultJson", "[]");
                        return reply;
                    }
                }
                for (Map<String, Object> q : requests) {
                    for (Map<String, Object> i : list(store.first(CONTRACTS, "OBJECT_ID", q.get("objectId")).get("ET_PROD_INFO"))) {
                        if (text(i.get("NUMBER_INT")).equals(text(q.get("numberInt")))) {
                            i.put("KCJBHD_QTY", text(number(i.get("KCJBHD_QTY")) + number(q.get("quantity"))));
                        }
                    }
                    Map<String, Object> result = new LinkedHashMap<>(q);
                    result.remove("zparNoSto");
                    result.put("zreadBatc", "BH" + store.newId());
                    store.insert("sales/stockups", result);
                    results.add(result);
                }
            }
            reply.put("EvSubrc", "0");
            reply.put("EvMessage", "");
            reply.put("EvResultJson", LocalBackend.GSON.toJson(results));
            return reply;
        });
    }

    private static void strings(SmpRoutes.EntitySetDef set, String fields) {
        for (String field : fields.split(" ")) {
            set.property(field, "Edm.String");
        }
    }

    /** Rows of a list every customer holds (contacts, assets), each with its customer's number as BpNumber. */
    private static List<Map<String, Object>> subRows(Store store, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : store.rows(ACCOUNTS)) {
            for (Map<String, Object> r : list(a.get(key))) {
                Map<String, Object> row = camel(r);
                row.put("BpNumber", a.get("BP_NUMBER"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The keys as the OData service names them: BP_NUMBER -> BpNumber (lists left out). */
    private static Map<String, Object> camel(Map<String, Object> from) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (!(e.getValue() instanceof List)) {
                StringBuilder key = new StringBuilder();
                for (String part : e.getKey().split("_")) {
                    key.append(part.isEmpty() ? "" : part.charAt(0) + part.substring(1).toLowerCase(Locale.ROOT));
                }
                row.put(key.toString(), e.getValue());
            }
        }
        return row;
    }

    /** The reverse of camel: ZzmajorBusd -> ZZMAJOR_BUSD, Langu_input -> LANGU_INPUT. */
    private static String snake(String key) {
        return key.replaceAll("(?<=[a-z0-9])(?=[A-Z])", "_").toUpperCase(Locale.ROOT);
    }

    // ----- customers -----

    private static Map<String, Object> account(LocalBackend be, Object bpNumber) {
        return be.store.first(ACCOUNTS, "BP_NUMBER", bpNumber);
    }

    /** A customer's sub-list (coupons, services, financing, equipment). */
    private static List<Map<String, Object>> sub(LocalBackend be, Object bpNumber, String key) {
        Map<String, Object> a = account(be, bpNumber);
        return a == null ? new ArrayList<>() : list(a.get(key));
    }

    private static Map<String, Object> saveAccount(Store store, Map<String, Object> in) {
        String number = text(in.get("ES_BPNUMBER"));
        if ("X".equals(in.get("IV_RESPON_D"))) {
            return store.delete(ACCOUNTS, a -> number.equals(a.get("BP_NUMBER"))) > 0
                    ? StartRoutes.reply("ES_RETURN", StartRoutes.message("S", "客户 " + number + " 已删除"))
                    : fail("客户 " + number + " 不存在");
        }
        boolean person = in.containsKey("IV_INDIVIDACCT");
        Map<String, Object> fields = map(in.get(person ? "IV_INDIVIDACCT" : "IV_CORPORATEACCT"));
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            values.put(outputName(f.getKey()), date(f.getValue()));
        }
        if (person) {
            values.put("PARTNER_NAME", (text(fields.get("NAME_FIRST")) + " " + text(fields.get("NAME_LAST"))).trim());
        }
        if (values.containsKey("NATIONALITY")) {
            values.put("COUNTRY", values.get("NATIONALITY"));
        }
        for (String code : new String[]{"DISTRICT_CODE", "USUAL_CODE"}) {
            // the detail answers the picked region's name beside its code (the edit shows the name)
            Map<String, Object> district = values.containsKey(code) ? store.first("sales/districts", "CODE", values.get(code)) : null;
            if (district != null) {
                values.put(code + "_DESC", district.get("CODE_DESC"));
            }
        }
        if (text(values.get("PARTNER_NAME")).isEmpty() || text(values.get("MOB_NUMBER")).isEmpty()) {
            return fail("客户名称和电话不能为空");
        }
        Map<String, Object> a;
        synchronized (store) {
            a = number.isEmpty() ? null : store.first(ACCOUNTS, "BP_NUMBER", number);
            if (!number.isEmpty() && a == null) {
                return fail("客户 " + number + " 不存在");
            }
            if (a == null) {
                a = store.insert(ACCOUNTS, new LinkedHashMap<>());
                a.put("BP_NUMBER", "00" + store.newId() + "0");
                a.put("BP_TYPE", person ? "1" : "2");
            }
            a.putAll(values);
            a.remove("BU_TYPE");
            a.remove("TYPE");
            // a row without BP_PARTNER is a new contact (the screens send the rows they added, flag "A"), one with it
            // changes the fields sent of that contact; contacts not sent stay
            List<Map<String, Object>> contacts = new ArrayList<>(list(a.get("ET_CONTACT")));
            for (Map<String, Object> c : list(in.get("IT_CONTACT"))) {
                Map<String, Object> contact = text(c.get("BP_PARTNER")).isEmpty() ? null : first(contacts, "BP_PARTNER", c.get("BP_PARTNER"));
                if (contact == null) {
                    contact = new LinkedHashMap<>();
                    contact.put("BP_PARTNER", "00" + store.newId() + "1");
                    contacts.add(contact);
                }
                for (Map.Entry<String, Object> f : c.entrySet()) {
                    if (!"BP_PARTNER".equals(f.getKey())) {
                        contact.put(f.getKey(), f.getValue());
                    }
                }
            }
            a.put("ET_CONTACT", contacts);
        }
        Map<String, Object> body = StartRoutes.reply("EV_BPNUMBER", a.get("BP_NUMBER"));
        body.put("ES_RETURN", StartRoutes.message("S", "客户 " + a.get("BP_NUMBER") + " 已保存"));
        return body;
    }

    private static String outputName(String input) {
        for (String[] f : ACCOUNT_FIELDS) {
            if (f[0].equals(input)) {
                return f[1];
            }
        }
        return input;
    }

    /** A date the app sends as a serialized Calendar, as yyyy-MM-dd; other values as they are. */
    private static Object date(Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).containsKey("year")) {
            Map<?, ?> c = (Map<?, ?>) value;
            return String.format(Locale.ROOT, "%04d-%02d-%02d", (int) number(c.get("year")),
                    (int) number(c.get("month")) + 1, (int) number(c.get("dayOfMonth")));
        }
        return value;
    }

    // ----- leads -----

    /** A domestic lead status filter: ACTI takes every lead still being worked (not won or lost). */
    private static boolean leadStatus(String filter, String status) {
        return "ACTI".equals(filter) ? !"WINN".equals(status) && !"LOST".equals(status) : eqIfGiven(filter, status);
    }

    /**
     * An opportunity status filter: ACTI takes every opportunity still being worked (OPEN, PROC, COTR ...), COMP every ended
     * one (the overseas YS03 to YS05 its detail shows read-only among them).
     */
    private static boolean opportunityStatus(String filter, String status) {
        boolean ended = status.matches("WINN|CLSE|CANC|COMP|YS0[345]");
        return "ACTI".equals(filter) ? !ended : "COMP".equals(filter) ? ended : eqIfGiven(filter, status);
    }

    /** The text of a code of a dictionary class in that language (or in any, where it has none in that one). */
    static String dictionary(LocalBackend be, String dictionaryClass, Object code, String language) {
        String found = "";
        for (Map<String, Object> d : be.store.find(HomeRoutes.DICTIONARY, d -> dictionaryClass.equals(d.get("CLASS")) && text(code).equals(d.get("DOMVA")))) {
            found = found.isEmpty() || language.equals(d.get("SPRAS")) ? text(d.get("DTEXT")) : found;
        }
        return found;
    }

    /** A copy of the row with the texts of its codes {code, text, dictionary class} in that language (the stored text where the dictionary has none). */
    static Map<String, Object> named(LocalBackend be, Map<String, Object> row, String language, String[]... coded) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        for (String[] c : coded) {
            String named = dictionary(be, c[2], row.get(c[0]), language);
            if (!named.isEmpty()) {
                out.put(c[1], named);
            }
        }
        return out;
    }

    /** The name of a staff member by business partner number ("" when there is none). */
    private static String staffName(LocalBackend be, Object bpNumber) {
        Map<String, Object> staff = be.store.first("sales/staff", "BP_NUMBER", bpNumber);
        return staff == null ? "" : text(staff.get("LASTNAME"));
    }

    /** The statuses an overseas lead can move to from its current one (space separated). */
    private static String nextStatuses(String status) {
        switch (status) {
            case "YS01":
                return "YS01 YS02 YS03 YS06";
            case "YS02":
                return "YS02 YS03 YS06";
            case "YS06":
                return "YS06 YS07 YS08";
            default:
                return status;
        }
    }

    // ----- shared -----

    /** Updates the row whose key field equals id (if given and present) or inserts a new one with a fresh id. */
    private static Map<String, Object> upsert(LocalBackend be, String collection, String key, Object id, Map<String, Object> values) {
        synchronized (be.store) {
            Map<String, Object> row = text(id).isEmpty() ? null : be.store.first(collection, key, id);
            if (row == null) {
                row = be.store.insert(collection, new LinkedHashMap<>());
                row.put(key, text(id).isEmpty() ? "5" + be.store.newId() : id);
                row.put("CREATE_DATE", today());
            }
            for (Map.Entry<String, Object> v : values.entrySet()) {
                if (!key.equals(v.getKey()) && v.getValue() != null) {
                    row.put(v.getKey(), v.getValue());
                }
            }
            return row;
        }
    }

    /** Applies item rows: MODE D deletes the stored item with that id, others add or replace it. */
    private static List<Map<String, Object>> items(List<Map<String, Object>> stored, List<Map<String, Object>> sent, String id) {
        return items(stored, sent, id, "MODE");
    }

    /** The same, with the rows' mode under that name. */
    private static List<Map<String, Object>> items(List<Map<String, Object>> stored, List<Map<String, Object>> sent, String id, String mode) {
        List<Map<String, Object>> result = new ArrayList<>(stored);
        for (Map<String, Object> item : sent) {
            String itemId = text(item.get(id));
            result.removeIf(s -> !itemId.isEmpty() && itemId.equals(text(s.get(id))));
            if (!"D".equals(item.get(mode))) {
                Map<String, Object> copy = new LinkedHashMap<>(item);
                copy.remove(mode);
                if (itemId.isEmpty()) {
                    copy.put(id, String.format(Locale.ROOT, "%04d", (result.size() + 1) * 10));
                }
                result.add(copy);
            }
        }
        return result;
    }

    private static Map<String, Object> first(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) {
            if (text(value).equals(text(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    /** A rejected request: EV_SUBRC 4 and the reason in ES_RETURN (the screens show it). */
    private static Map<String, Object> fail(String text) {
        Map<String, Object> body = StartRoutes.reply("EV_SUBRC", 4);
        body.put("ES_RETURN", StartRoutes.message("E", text));
        return body;
    }

    private static Map<String, Object> withSubrc(Map<String, Object> body) {
        body.put("EV_SUBRC", text(body.getOrDefault("EV_SUBRC", 0)));
        return body;
    }

    /** A copy of the row holding every field of its structure, "" where the row has no value. */
    private static Map<String, Object> full(String structure, Map<String, Object> from) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : FIELDS.get(structure).split(" ")) {
            row.put(f, "");
        }
        for (Map.Entry<String, Object> e : from.entrySet()) {
            if (e.getValue() != null) {
                row.put(e.getKey(), e.getValue());
            }
        }
        return row;
    }

    private static List<Map<String, Object>> full(String structure, List<Map<String, Object>> from) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : from) {
            rows.add(full(structure, r));
        }
        return rows;
    }

    private static Map<String, Object> row(Map<String, Object> from, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : keys) {
            row.put(k, from.get(k));
        }
        return row;
    }

    private static Map<String, Object> without(Map<String, Object> from, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>(from);
        for (String k : keys) {
            copy.remove(k);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** The rows of a list the app sends as JSON text (none when empty). */
    private static List<Map<String, Object>> json(Object o) {
        List<Map<String, Object>> rows = LocalBackend.GSON.fromJson(text(o), new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        return rows == null ? new ArrayList<>() : rows;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static String text(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : String.valueOf(o).trim();
    }

    static double number(Object o) {
        try {
            return Double.parseDouble(text(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A condition that holds when the filter value is empty or equals the field. */
    private static boolean eqIfGiven(Object filter, Object value) {
        return text(filter).isEmpty() || text(filter).equals(text(value));
    }

    /** Whether any of the fields contains the search text (any text matches an empty search). */
    private static boolean like(String q, Map<String, Object> row, String... fields) {
        if (q.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (text(row.get(f)).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** A name the app sends URL-encoded (CommonUtils.to_Utf), as typed. */
    private static String decoded(Object o) {
        try {
            return java.net.URLDecoder.decode(text(o), "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return text(o);
        }
    }

    static String today() {
        return today("yyyy-MM-dd");
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }
}
