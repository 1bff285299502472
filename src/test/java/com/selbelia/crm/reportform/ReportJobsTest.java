package com.selbelia.crm.reportform;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.pickDate;
import static com.selbelia.crm.collection.FinanceTestSupport.pickTime;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.visit.VisitListActivity;
import com.selbelia.crm.workorder.MyWorkOrderActivity;
import com.selbelia.crm.workorder.ServiceEngineerListActivity;
import com.selbelia.crm.workorder.WorkOrderReceiveByServiceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The report centre: this month's and this week's visits per salesman, then per customer of one salesman; orders per engineer. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /** The position of the first row of a list showing all the texts, or -1. */
    private static int at(ListView rows, String... texts) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (java.util.Arrays.stream(texts).allMatch(row(rows, i)::contains)) {
                return i;
            }
        }
        return -1;
    }

    private static String rowOf(ListView rows, String text) {
        return at(rows, text) < 0 ? null : row(rows, at(rows, text));
    }

    /** Waits for the prompt with a confirm button, taps it and returns what it said. */
    private static String confirm(AppDriver app) {
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null
                && app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm) != null, 10000));
        String said = AppDriver.texts(app.dialog().getWindow().getDecorView());
        app.click("btnConfirm");
        return said;
    }

    private static void backHome(AppDriver app) {
        for (int i = 0; i < 6 && !app.on("IndexActivity"); i++) {
            app.back();
        }
    }

    /** Plans a visit of today to the customer on 我的拜访 -> +; returns its number, as the saved prompt shows it. */
    private static String visit(AppDriver app, String customer, String description) {
        com.selbelia.crm.collection.FinanceTestSupport.newVisit(app, customer);
        app.type("editDescription", description).click("btnSubmit");
        String saved = confirm(app);
        app.waitFor(VisitListActivity.class, 10000);
        return saved.replaceAll("(?s).*?(\\d+)\\D*$", "$1"); // the number at its end
    }

    @Test
    public void theVisitReportCountsTheMonthsVisitsPerSalesmanAndPerCustomer() throws Exception {
        AppDriver app = home("LISI"); // the salesman whose visits no other test makes
        app.waitUntil(() -> !CommonUtils.getAgentDataBaseData(app.app, "Flag", "=", "DLS").isEmpty(), 15000);
        menu(app, "ZS00000001", "我的拜访");
        app.waitFor(VisitListActivity.class, 10000);
        // two visits of today to one customer, one of them entered as done
        visit(app, "湖南路桥建设有限公司", "介绍新款泵车");
        com.selbelia.crm.collection.FinanceTestSupport.newVisit(app, "湖南路桥建设有限公司");
        app.select("spVisitStatus", "已完成");
        Calendar now = Calendar.getInstance();
        app.click("layoutActualVisitDate");
        pickDate(app, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        app.click("layoutActualVisitTime");
        pickTime(app, 0, 0); // the day's first minute: no later than now, whenever the test runs
        app.type("editSummary", "客户接受报价").type("editDescription", "回访泵车报价").click("btnSubmit");
        confirm(app);
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(now.getTime()),
                app.backend.store.first("finance/visits", "DESCRIPTION", "回访泵车报价").get("VISDAT"));
        backHome(app);

        menu(app, "ZC00000001", "拜访报表");
        app.waitFor(ReportFormListActivity.class, 10000);
        ListView reps = app.view("listView");
        assertTrue(app.waitUntil(() -> rowOf(reps, "李四") != null, 10000));
        assertEquals("李四|1|1|1|", rowOf(reps, "李四")); // one customer, one visit done, one open
        // the week view: this week's visits
        ListAdapter month = reps.getAdapter();
        app.click("dateBtn");
        app.waitUntil(() -> app.dialog() == null && reps.getAdapter() != month && rowOf(reps, "李四") != null, 10000);
        assertEquals("李四|1|1|1|", rowOf(reps, "李四"));

        app.clickRow(reps, "李四");
        app.waitFor(ReportFormCustomerListActivity.class, 10000);
        ListView customers = app.view("listView");
        assertTrue(app.waitUntil(() -> customers.getAdapter() != null && customers.getAdapter().getCount() > 0, 10000));
        assertEquals(1, customers.getAdapter().getCount());
        assertEquals("湖南路桥建设有限公司|1|1|", row(customers, 0));
    }

    /** 赵六's rows of the order report, this month's and this week's (null where he has none), read from the home screen. */
    private static String[] orderReport(AppDriver app) {
        menu(app, "ZC00000001", "订单报表");
        app.waitFor(ReportFormListActivity.class, 10000);
        ListView engineers = app.view("listView");
        assertTrue(app.waitUntil(() -> app.dialog() == null && engineers.getAdapter() != null, 10000));
        String month = rowOf(engineers, "赵六");
        for (int i = 0; i < engineers.getAdapter().getCount(); i++) {
            assertFalse(row(engineers, i), row(engineers, i).startsWith("|")); // each row an engineer's
        }
        ListAdapter before = engineers.getAdapter();
        app.click("dateBtn");
        assertTrue(app.waitUntil(() -> app.dialog() == null && engineers.getAdapter() != before, 10000));
        String[] rows = {month, rowOf(engineers, "赵六")};
        backHome(app);
        return rows;
    }

    /** The row with one more open order than before. */
    private static String oneMoreOpen(String before) {
        String[] cells = (before == null ? "赵六|0|0|" : before).split("\\|");
        return cells[0] + "|" + cells[1] + "|" + (Integer.parseInt(cells[2]) + 1) + "|";
    }

    @Test
    public void theOrderReportCountsTheMonthsAndTheWeeksOrdersPerEngineer() throws Exception {
        // the service manager LISI creates an order and hands it to 赵六
        AppDriver app = com.selbelia.crm.workorder.ServiceSearchJobsTest.newOrder("技改", "STC250T40004");
        app.type("description", "回转马达漏油").click("submitBtn");
        confirm(app);
        backHome(app);
        String[] before = orderReport(app); // the new order, no engineer's yet, counts for none

        // it waits for the manager to dispatch it (today's of the device's customer)
        menu(app, "ZV00000002", "我的工单");
        app.waitFor(MyWorkOrderActivity.class, 10000);
        app.click("btn_djsgd");
        ListView mine = app.view("listView1");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(app.waitUntil(() -> at(mine, "岳阳港务有限公司", today) >= 0, 10000));
        app.clickRow(mine, at(mine, "岳阳港务有限公司", today));
        app.waitFor(WorkOrderReceiveByServiceManagerActivity.class, 10000);
        app.click("btnReassign");
        app.waitFor(ServiceEngineerListActivity.class, 10000);
        app.clickRow(app.view("visit_agent_listview"), "赵六");
        app.click("btnSubmit");
        confirm(app);
        backHome(app);

        String[] after = orderReport(app);
        assertEquals(oneMoreOpen(before[0]), after[0]);
        assertEquals(oneMoreOpen(before[1]), after[1]);
    }
}
