package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.pickDate;
import static com.selbelia.crm.collection.FinanceTestSupport.pickTime;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.calendar.ScheduleActivity;
import com.selbelia.crm.calendar.ScheduleSearchActivity;
import com.selbelia.crm.clue.ClueCreateActivity;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.visit.CompetitiveActivity;
import com.selbelia.crm.visit.CreateDailyWorkActivity;
import com.selbelia.crm.visit.VisitAgentActivity;
import com.selbelia.crm.visit.VisitCheckActivity;
import com.selbelia.crm.visit.VisitCreateActivity;
import com.selbelia.crm.visit.VisitEditActivity;
import com.selbelia.crm.visit.VisitListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;


/**
 * Visits by tab, created, done, reviewed with a clue started, a daily work record and the
 * month schedule, also another person's.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitScheduleJobsTest {

    @Test
    public void theVisitTabsListOpenDoneAndPlannedVisitsOfTheRep() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        ListView rows = rowsOf(app.view("pullListView"));
        app.waitUntil(() -> rows.getAdapter().getCount() > 1, 10000);
        assertTrue(row(rows, 1), row(rows, 1).contains("6000000301") && row(rows, 1).contains("2026-12-10"));

        app.click("btnExec");
        app.waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000302"), 10000);

        app.click("btnVisitPlan");
        app.waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000303"), 10000);
        // pulled up at its end, the plan (read whole) shows each visit once
        int planned = rows.getAdapter().getCount();
        FinanceTestSupport.pullUp(app, app.view("pullListView"));
        assertEquals(planned, rows.getAdapter().getCount());
        // the plan opens to be carried out, its customer's and contact's phones not offered, nor the contact's e-mail and
        // the country (the overseas version's)
        app.clickRow(rows, 1).waitFor(VisitCreateActivity.class, 10000);
        assertEquals("湖南路桥建设有限公司|", texts(app.view("editCustomer")));
        assertFalse(app.view("editPhone").isShown() || app.view("editContactsPhone").isShown()
                || app.view("editContactsMail").isShown() || app.view("country_Text").isShown());
    }

    @Test
    public void aDailyWorkRecordIsMadeFromTheVisitListsMenu() throws Exception {
        com.selbelia.crm.customer.SalesTestSupport.overseas(); // the list's + menu offers it in the overseas version
        AppDriver app = home();
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        app.click("dateBtn");
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app.app).getLatestPopupWindow();
        app.clickRow((ListView) popup.getContentView().findViewById(com.selbelia.crm.R.id.listviewrishi), 1);
        app.waitFor(CreateDailyWorkActivity.class, 10000);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        assertEquals(today + "|", texts(app.view("txtEndDate")));
        app.type("editDescription", "整理月度回款台账").type("editsummary", "台账已更新").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"), 10000);

        Map<String, Object> saved = app.backend.store.first("finance/visits", "DESCRIPTION", "整理月度回款台账");
        assertEquals("台账已更新", saved.get("VISTXT"));
        assertEquals(today.replace("-", ""), saved.get("VISDAT"));
        // reopened from the done tab, it shows its end date
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)).waitFor(VisitListActivity.class, 10000);
        app.click("btnExec");
        app.clickRow(rowsOf(app.view("pullListView")), (String) saved.get("OBJECT_ID"));
        app.waitFor(CreateDailyWorkActivity.class, 10000);
        app.waitUntil(() -> (today + "|").equals(texts(app.view("txtEndDate"))) && "台账已更新|".equals(texts(app.view("editsummary"))), 10000);
    }

    @Test
    public void theScheduleShowsTodaysEntriesAndThoseOfAnotherPersonAfterASearch() throws Exception {
        AppDriver app = home();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        app.backend.store.insert("finance/schedule", entry("ZHANGSAN", today, "湖南路桥建设有限公司"));
        app.backend.store.insert("finance/schedule", entry("ZHAOLIU", today, "江西赣州土方工程队"));
        // The workbench's schedule shortcut (second entry of its fourth grid).
        GridView shortcuts = app.view("gridView4");
        app.clickRow(shortcuts, 1);
        app.waitFor(ScheduleActivity.class, 10000);
        ListView day = app.view("main_lv");
        app.waitUntil(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0, 10000);
        // the rep's own entries only (visits made today by other tests may stand beside it)
        assertTrue(rowWith(day, "湖南路桥建设有限公司") != null && rowWith(day, "江西赣州土方工程队") == null);

        app.click("dateBtn");
        app.waitFor(ScheduleSearchActivity.class, 10000);
        app.click("personlayout");
        app.waitFor(VisitAgentActivity.class, 10000);
        ListView people = app.view("visit_agent_listview");
        app.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0, 10000);
        app.clickRow(people, "赵六");
        app.waitFor(ScheduleSearchActivity.class, 10000);
        app.click("dateBtn");
        app.waitFor(ScheduleActivity.class, 10000);
        app.waitUntil(() -> texts(app.view("titleContent")).startsWith("赵六")
                && day.getAdapter().getCount() > 0 && row(day, 0).contains("江西赣州土方工程队"), 10000);
    }

    @Test
    public void aVisitIsCreatedForACustomerPickedFromTheListAndDone() throws Exception {
        AppDriver app = home();
        // the agent a visit needs is among the organisations the workbench stores after the sign-in
        app.waitUntil(() -> !CommonUtils.getAgentDataBaseData(app.app, "Flag", "=", "DLS").isEmpty(), 15000);
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        FinanceTestSupport.newVisit(app, "长沙宏达建设工程有限公司");
        // a competitor met at the customer's, added by its brand
        assertEquals("添加竞品", AppDriver.texts(app.view("txtAddDevice")));
        app.click("txtAddDevice");
        app.waitFor(CompetitiveActivity.class, 10000);
        app.click("btnAddProduct");
        app.waitFor(ArrayDictSearchActivity.class, 10000);
        app.clickRow(app.view("listView"), "中联");
        app.waitFor(CompetitiveActivity.class, 10000);
        app.back();
        app.waitFor(VisitCreateActivity.class, 10000);
        app.click("layoutPlanVisitDate");
        pickDate(app, 2026, 12, 22);
        app.click("layoutPlanVisitTime");
        pickTime(app, 14, 15);
        app.select("item_SybBp", "挖掘机事业部").select("spBranchCompanie", "长沙分公司");
        app.type("editDescription", "推介新款起重机").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"), 10000);

        Map<String, Object> saved = app.backend.store.first("finance/visits", "DESCRIPTION", "推介新款起重机");
        assertEquals("0020000102", saved.get("KUNNR"));
        assertTrue(String.valueOf(saved.get("COMPETITIVE")), String.valueOf(saved.get("COMPETITIVE")).contains("\"zzjpbrand\":\"Z3\""));
        assertEquals("0010000101", saved.get("SALEREPS"));
        assertEquals("20261222141500", saved.get("DATA_FROM"));

        // the open visit, from the list, is done with its actual date and result
        Object contact = saved.get("CONTACT_NAME");
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)).waitFor(VisitListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("pullListView")), (String) saved.get("OBJECT_ID"));
        app.waitFor(VisitEditActivity.class, 10000);
        app.waitUntil(() -> texts(app.view("name_editText")).contains("长沙宏达建设工程有限公司"), 10000);
        assertEquals("14:15|", texts(app.view("editPlanVisitTime")));
        assertFalse(app.view("email_editText").isShown() || app.view("txtCountry").isShown()); // the overseas version's
        app.select("spVisitStatus", "已完成");
        Calendar now = Calendar.getInstance(); // done yesterday (a visit's actual date lies no later than today)
        now.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
        app.click("shijidate_click_imageView");
        pickDate(app, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        app.click("shijidate_click_imageView").back(); // opened again and cancelled, the picked date stays
        app.click("timedate_click_imageView");
        pickTime(app, 0, 5);
        app.type("result_editText", "客户有意向采购两台").click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> yesterday.equals(saved.get("VISDAT")), 10000));
        assertEquals(yesterday + "000500", saved.get("ACT_DATE"));
        assertEquals("COMP", saved.get("VISSTS"));
        assertEquals("客户有意向采购两台", saved.get("VISTXT"));
        assertEquals("20261222141500", saved.get("DATA_FROM"));
        assertEquals(contact, saved.get("CONTACT_NAME"));
        // its 拜访查看, from the done ones, shows the division and the branch picked
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000);
        app.click("btnConfirm").waitFor(VisitListActivity.class, 10000);
        app.click("btnExec").clickRow(rowsOf(app.view("pullListView")), (String) saved.get("OBJECT_ID"));
        app.waitFor(VisitCheckActivity.class, 10000);
        app.waitUntil(() -> texts(app.view("txtCustomer")).contains("长沙宏达建设工程有限公司"), 10000);
        String checked = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(checked, checked.contains("事业部 | 挖掘机事业部 | 分公司 | 长沙分公司 |"));
        // and so does his manager's, whose organisations hold them
        checked = AppDriver.texts(managersCheck((String) saved.get("OBJECT_ID"), "长沙宏达建设工程有限公司", "btnExec").current().getWindow().getDecorView());
        assertTrue(checked, checked.contains("事业部 | 挖掘机事业部 | 分公司 | 长沙分公司 |"));
    }

    @Test
    public void aVisitPlannedInTheAppListsWithItsCustomerWayAndPurposeAndShowsInTheSchedule() throws Exception {
        AppDriver app = home();
        app.waitUntil(() -> !CommonUtils.getAgentDataBaseData(app.app, "Flag", "=", "DLS").isEmpty(), 15000);
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        FinanceTestSupport.newVisit(app, "长沙宏达建设工程有限公司");
        // a day of this month that is not today (the schedule opens on today's entries)
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH) == 16 ? 17 : 16;
        app.click("layoutPlanVisitDate");
        pickDate(app, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
        app.type("editDescription", "演示新款搅拌车").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000);
        app.click("btnConfirm").waitFor(VisitListActivity.class, 10000);
        ListView rows = rowsOf(app.view("pullListView"));
        app.waitUntil(() -> rowWith(rows, "长沙宏达建设工程有限公司") != null, 10000);
        assertTrue(rowWith(rows, "长沙宏达建设工程有限公司"), rowWith(rows, "长沙宏达建设工程有限公司").contains("|商务洽谈|电话|"));

        // signed in again overseas in English (多语言), the list and the schedule show its purpose and way in English
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        com.selbelia.crm.customer.SalesTestSupport.english();
        AppDriver en = home();
        ListView english = rowsOf(com.selbelia.crm.customer.SalesTestSupport.menu(en, "ZS00000001", "wodebaifang")
                .waitFor(VisitListActivity.class, 10000).findViewById(R.id.pullListView));
        en.waitUntil(() -> rowWith(english, "长沙宏达建设工程有限公司") != null, 10000);
        assertTrue(rowWith(english, "长沙宏达建设工程有限公司"), rowWith(english, "长沙宏达建设工程有限公司").contains("|Business talks|Phone|"));
        en.back().back().waitFor(IndexActivity.class, 10000);
        en.clickRow((GridView) en.view("gridView4"), 1);
        en.waitFor(ScheduleActivity.class, 10000);
        GridView month = en.view("gridview");
        en.waitUntil(() -> month.getAdapter() != null && month.getAdapter().getCount() > 0, 10000);
        // the day's cell, marked for its entries
        en.clickRow(month, day + " \u2022");
        ListView entries = en.view("main_lv");
        en.waitUntil(() -> rowWith(entries, "演示新款搅拌车") != null, 10000);
        assertTrue(rowWith(entries, "演示新款搅拌车"), rowWith(entries, "演示新款搅拌车").contains("长沙宏达建设工程有限公司|Phone"));
    }

    @Test
    public void aDoneVisitIsCheckedAndStartsAClue() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        app.click("btnExec");
        app.clickRow(rowsOf(app.view("pullListView")), "6000000302");
        app.waitFor(VisitCheckActivity.class, 10000);
        app.waitUntil(() -> texts(app.view("txtCustomer")).contains("江西赣州土方工程队"), 10000);
        assertEquals("09:00|14:30|刘队长|13700000202|", texts(app.view("txtPlanTime")) + texts(app.view("txtActualVisitTime"))
                + texts(app.view("txtContacts")) + texts(app.view("txtContactsPhone")));
        assertEquals("||", texts(app.view("txtStartProvince")) + texts(app.view("txtEndProvince")));
        assertEquals("客户满意|", texts(app.view("txtSummary")));
        assertTrue(texts(app.view("txtStatus")), "已完成|".equals(texts(app.view("txtStatus"))) && app.view("txtActualVisitTime").isShown());
        // 返回 and the title come first, above the values (the actual date the first of them)
        assertTrue(app.view("backBtn").getBottom() <= app.view("titleContent").getTop() && app.view("titleContent").getTop() < app.view("layoutActualVisitDate").getTop());

        app.click("dateBtn");
        app.waitFor(ClueCreateActivity.class, 10000);
        assertEquals("6000000302", app.current().getIntent().getStringExtra("VisitId"));
        app.back().waitFor(VisitCheckActivity.class, 10000);
        // his own visit: the reply and its submit are for another's check (the overseas manager's reply below)
        assertFalse(app.view("editReplyComments").isShown() || app.view("btnSubmit").isShown());
    }

    /** Overseas, opens the lead of that number (PT Karya Mandiri's) from the leads' search. */
    static AppDriver overseasLead(String number) throws Exception {
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        AppDriver app = com.selbelia.crm.customer.SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(com.selbelia.crm.common.QueryActivity.class, 10000);
        app.type("editTxt1", "PT Karya").type("editTxt2", number).click("searchBtn");
        app.waitFor(com.selbelia.crm.clue.OverseasClueListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), number);
        app.waitFor(com.selbelia.crm.clue.OverseasClueInfoEditActivity.class, 10000);
        app.waitUntil(() -> texts(app.view("name_editText")).contains("PT Karya Mandiri"), 10000);
        return app;
    }

    /** Confirms the visit's saved prompt, goes home and reopens the visit from 我的拜访. */
    static void reopenFromMyVisits(AppDriver app, String objectId) throws Exception {
        app.click("btnConfirm").waitFor(com.selbelia.crm.clue.OverseasClueInfoEditActivity.class, 10000);
        for (int i = 0; i < 5 && !app.on("IndexActivity"); i++) {
            app.back();
        }
        openFromMyVisits(app, objectId);
    }

    /** Opens the visit of that number from 我的拜访 on the signed-in user's home screen (PT Karya Mandiri's). */
    static void openFromMyVisits(AppDriver app, String objectId) throws Exception {
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("pullListView")), objectId);
        app.waitFor(VisitEditActivity.class, 10000);
        assertTrue(app.events.toString(), app.waitUntil(() -> texts(app.view("name_editText")).contains("PT Karya Mandiri"), 10000));
    }

    /** LISI, the sales manager, overseas: 张三's visit of that number from 我的拜访 opens 拜访查看; the manager's screen. */
    static AppDriver managersCheck(String objectId) throws Exception {
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        return managersCheck(objectId, "PT Karya Mandiri", null);
    }

    /** LISI's 拜访查看 of 张三's visit of that number, for the customer named, from the tab given (if any), in the version chosen. */
    static AppDriver managersCheck(String objectId, String customer, String tab) throws Exception {
        AppDriver mgr = home("LISI");
        menu(mgr, "ZS00000001", "我的拜访");
        mgr.waitFor(VisitListActivity.class, 10000);
        // 本人 drops the salespeople once they have loaded
        android.widget.PopupWindow[] drop = new android.widget.PopupWindow[1];
        mgr.waitUntil(() -> (drop[0] = org.robolectric.Shadows.shadowOf(mgr.app).getLatestPopupWindow()) != null
                && drop[0].getContentView().getContext() == mgr.current() || mgr.click("btnDropdown") == null, 10000);
        mgr.clickRow((ListView) drop[0].getContentView().findViewById(R.id.listview), "张三");
        if (tab != null) {
            mgr.click(tab);
        }
        mgr.clickRow(rowsOf(mgr.view("pullListView")), objectId).waitFor(VisitCheckActivity.class, 10000);
        mgr.waitUntil(() -> texts(mgr.view("txtCustomer")).contains(customer), 10000);
        return mgr;
    }

    @Test
    public void anOnlineCluesVisitByPhoneIsReopenedWithItsRecordDetailsAndContactsEmail() throws Exception {
        AppDriver app = overseasLead("5000005");
        app.click("btnCreateVisit").waitFor(VisitCreateActivity.class, 10000);
        // an online clue is visited by phone (Z01) or e-mail, not in person (Z02); a call ends in a phone outcome
        assertEquals("电话|邮件|日事|", items(app.view("spVisitMode")));
        app.select("spVisitMode", "电话");
        assertEquals("|已接通|无人接听|号码错误|", items(app.view("spVisitRecord")));
        app.select("spVisitRecord", "无人接听").type("editVisitDetails", "两次未接，已发短信");
        app.click("imgContacts").waitFor(com.selbelia.crm.clue.CustomerContactsListActivity.class, 10000);
        ListView contacts = app.view("visit_agent_listview");
        app.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0, 10000);
        app.clickRow(contacts, "Budi Santoso").waitFor(VisitCreateActivity.class, 10000);
        app.click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000);
        Map<String, Object> saved = app.backend.store.first("finance/visits", "ZZVISITREMARK", "两次未接，已发短信");
        assertEquals("Z01|02", saved.get("VISMOD") + "|" + saved.get("ZZFLD0001QZ"));

        // reopened from 我的拜访, it shows its record, details and the contact's e-mail
        reopenFromMyVisits(app, (String) saved.get("OBJECT_ID"));
        assertEquals("电话|无人接听|两次未接，已发短信|budi@example.com|", texts(app.view("spVisitMode")) + texts(app.view("spVisitRecord"))
                + texts(app.view("editVisitDetails")) + texts(app.view("email_editText")));
        String shown = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(shown, shown.contains("拜访记录 | 无人接听") && shown.contains("两次未接，已发短信"));
        // the manager's 拜访查看 shows the record and the details, each with its caption, and no 添加竞品 (the mainland's)
        String checked = AppDriver.texts(managersCheck((String) saved.get("OBJECT_ID")).current().getWindow().getDecorView());
        assertTrue(checked, checked.contains("拜访记录 | 无人接听 | 拜访详情 | 两次未接，已发短信") && !checked.contains("添加竞品"));
    }

    @Test
    public void aLeadsVisitInPersonKeepsItsAddressReopenedAndOnTheManagersCheck() throws Exception {
        AppDriver app = overseasLead("5000004");
        app.click("btnCreateVisit").waitFor(VisitCreateActivity.class, 10000);
        app.select("spVisitMode", "面谈").type("editAddress", "Jl. Raya Narogong KM 12, Bekasi").type("editCost", "35")
                .type("editCostDesc", "过路费").type("editDescription", "现场演示履带吊").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000);
        Map<String, Object> saved = app.backend.store.first("finance/visits", "DESCRIPTION", "现场演示履带吊");
        // reopened from 我的拜访, it shows its address and is saved without asking for it again
        reopenFromMyVisits(app, (String) saved.get("OBJECT_ID"));
        assertEquals("Jl. Raya Narogong KM 12, Bekasi|", texts(app.view("editVisitAddress")));
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null
                && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"), 10000));
        // the manager's 拜访查看 shows the address and the cost's note with their captions, and neither the record, the
        // details (an online lead's), 添加竞品, the mileage nor the mainland's clue "+"
        AppDriver mgr = managersCheck((String) saved.get("OBJECT_ID"));
        String checked = AppDriver.texts(mgr.current().getWindow().getDecorView());
        assertTrue(checked, checked.contains("拜访地址 | Jl. Raya Narogong KM 12, Bekasi") && checked.contains("费用说明 | 过路费")
                && !checked.contains("拜访记录") && !checked.contains("拜访详情") && !checked.contains("添加竞品"));
        assertFalse(checked, mgr.view("txtMileage").isShown() || mgr.view("dateBtn").isShown());
        // and he replies to it; the visit keeps its contact and address
        mgr.type("editReplyComments", "尽快跟进报价").click("btnSubmit");
        assertTrue(mgr.waitUntil(() -> mgr.dialog() != null
                && AppDriver.texts(mgr.dialog().getWindow().getDecorView()).contains("成功  " + saved.get("OBJECT_ID")), 10000));
        assertEquals("尽快跟进报价|Budi Santoso|Jl. Raya Narogong KM 12, Bekasi", saved.get("APPROV_TXT") + "|" + saved.get("CONTACT_NAME")
                + "|" + saved.get("VISIT_ADDRESS"));
        // reopened, his check shows the reply as 沟通记录, and the representative's next save keeps it
        String again = AppDriver.texts(managersCheck((String) saved.get("OBJECT_ID")).current().getWindow().getDecorView());
        assertTrue(again, again.contains("沟通记录 | 尽快跟进报价"));
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        AppDriver rep = home();
        openFromMyVisits(rep, (String) saved.get("OBJECT_ID"));
        // his own visit shows the reply under 沟通记录 and no field to change it; 返回 and the title come first
        String own = AppDriver.texts(rep.current().getWindow().getDecorView());
        assertTrue(own, own.contains("沟通记录 | 尽快跟进报价") && !rep.view("editReplyComments").isShown());
        assertTrue(rep.view("backBtn").getBottom() <= rep.view("titleContent").getTop() && rep.view("titleContent").getTop() < rep.view("spVisitMode").getTop());
        rep.click("btnSubmit");
        assertTrue(rep.waitUntil(() -> rep.dialog() != null && AppDriver.texts(rep.dialog().getWindow().getDecorView()).contains("成功"), 10000));
        assertEquals("尽快跟进报价", saved.get("APPROV_TXT"));
    }

    @Test
    public void aLeadsVisitByEmailKeepsTheLeadsContactAndShowsItsWayInTheSchedule() throws Exception {
        AppDriver app = overseasLead("5000004");
        // planned for today (the default) by e-mail, to the lead's contact as it comes
        app.click("btnCreateVisit").waitFor(VisitCreateActivity.class, 10000);
        assertEquals("Budi Santoso|", texts(app.view("editContacts")));
        app.select("spVisitMode", "邮件");
        // the visit record and its details are an online clue's (Z10) only, the cost and its currency a visit in person's
        // (Z02), the actual date a done visit's: not offered for this one
        String offered = AppDriver.texts(app.current().getWindow().getDecorView());
        assertFalse(offered, offered.contains("拜访记录") || offered.contains("拜访详情") || offered.contains("费用") || offered.contains("币种")
                || offered.contains("实际日期"));
        app.type("editDescription", "寄送履带吊报价单").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000);
        Map<String, Object> saved = app.backend.store.first("finance/visits", "DESCRIPTION", "寄送履带吊报价单");
        assertEquals("Z03", saved.get("VISMOD"));

        // reopened from 我的拜访, it shows the contact and the contact's e-mail
        reopenFromMyVisits(app, (String) saved.get("OBJECT_ID"));
        assertEquals("邮件|Budi Santoso|budi@example.com|", texts(app.view("spVisitMode")) + texts(app.view("editContacts"))
                + texts(app.view("email_editText")));
        String shown = AppDriver.texts(app.current().getWindow().getDecorView());
        assertFalse(shown, shown.contains("拜访记录") || shown.contains("拜访详情") || shown.contains("费用") || shown.contains("币种")
                || shown.contains("实际日期"));

        // today's schedule shows it with its way
        app.back().back().back().waitFor(IndexActivity.class, 10000);
        app.clickRow((GridView) app.view("gridView4"), 1);
        app.waitFor(ScheduleActivity.class, 10000);
        ListView entries = app.view("main_lv");
        assertTrue(app.waitUntil(() -> rowWith(entries, "寄送履带吊报价单") != null, 10000));
        assertTrue(rowWith(entries, "寄送履带吊报价单"), rowWith(entries, "寄送履带吊报价单").contains("PT Karya Mandiri|邮件"));
    }

    /** The texts of a drop-down's items, each followed by "|". */
    private static String items(android.widget.Spinner spinner) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.append(texts(spinner.getAdapter().getDropDownView(i, null, spinner)));
        }
        return out.toString();
    }

    /** The texts of the first row of a list that shows text, or null. */
    private static String rowWith(ListView rows, String text) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (row(rows, i).contains(text)) {
                return row(rows, i);
            }
        }
        return null;
    }

    private static Map<String, Object> entry(String user, String date, String customer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("USER", user);
        row.put("ZDATE", date);
        row.put("ZTIME", "090000");
        row.put("OBJ_BP_DESC", customer);
        row.put("TXT30", "拜访");
        row.put("TXT04", "OPEN");
        row.put("PROCESS_TYPE", "ZS03");
        row.put("OBJECT_ID", "6000000301");
        row.put("DESCRIPTION", "");
        return row;
    }
}
