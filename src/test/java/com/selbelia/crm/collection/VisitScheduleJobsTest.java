package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.selbelia.crm.calendar.ScheduleActivity;
import com.selbelia.crm.calendar.ScheduleSearchActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.visit.CreateDailyWorkActivity;
import com.selbelia.crm.visit.VisitAgentActivity;
import com.selbelia.crm.visit.VisitListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;


/** Visits by tab (V1), a daily work record (V5) and the month schedule, also another person's (Cal1). */
@RunWith(RobolectricTestRunner.class)
public class VisitScheduleJobsTest {

    @Test
    public void theVisitTabsListOpenDoneAndPlannedVisitsOfTheRep() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        ListView rows = rowsOf(app.view("pullListView"));
        app.waitUntil(() -> rows.getAdapter().getCount() > 1, 10000);
        assertTrue(row(rows, 1), row(rows, 1).contains("6000000301"));

        app.click("btnExec");
        app.waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000302"), 10000);

        app.click("btnVisitPlan");
        app.waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000303"), 10000);
    }

    @Test
    public void anOpenDailyWorkRecordIsCompletedFromTheVisitList() throws Exception {
        AppDriver app = home();
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("OBJECT_ID", "6000000309");
        work.put("KUNNR", "200032651");
        work.put("SALEREPS", "0010000101");
        work.put("VISIT_WAY", "Z05");
        work.put("VISMOD", "Z05");
        work.put("DATA_FROM", "20261215");
        work.put("VISDAT", "");
        work.put("DESCRIPTION", "整理月度回款台账");
        app.backend.store.insert("finance/visits", work);
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        ListView rows = rowsOf(app.view("pullListView"));
        app.waitUntil(() -> rows.getAdapter().getCount() > 2, 10000);
        app.clickRow(rows, "6000000309");
        app.waitFor(CreateDailyWorkActivity.class, 10000);
        app.waitUntil(() -> "整理月度回款台账".equals(texts(app.view("editDescription")).replace("|", "")), 10000);
        app.type("txtEndDate", "20261216").type("editsummary", "台账已更新").click("btnSubmit");
        app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"), 10000);

        Map<String, Object> saved = app.backend.store.first("finance/visits", "OBJECT_ID", "6000000309");
        assertEquals("台账已更新", saved.get("VISTXT"));
        assertEquals("20261216", saved.get("VISDAT"));
    }

    @Test
    public void theScheduleShowsTodaysEntriesAndThoseOfAnotherPersonAfterASearch() throws Exception {
        AppDriver app = home();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        app.backend.store.insert("finance/schedule", entry("ZHANGSAN", today, "湖南路桥建设有限公司"));
        app.backend.store.insert("finance/schedule", entry("ZHAOLIU", today, "江西赣州土方工程队"));
        // The workbench's schedule shortcut (second entry of its fourth grid).
        GridView shortcuts = app.view("gridView4");
        shortcuts.performItemClick(null, 1, 1);
        app.waitFor(ScheduleActivity.class, 10000);
        ListView day = app.view("main_lv");
        app.waitUntil(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0, 10000);
        assertEquals(1, day.getAdapter().getCount());
        assertTrue(row(day, 0), row(day, 0).contains("湖南路桥建设有限公司"));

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
