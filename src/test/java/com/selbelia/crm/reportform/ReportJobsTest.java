package com.selbelia.crm.reportform;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The report centre (R1): this month's and this week's visits per salesman, then per customer of one salesman; orders per engineer. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private static void visit(AppDriver app, String id, String customer, String name, String done) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("OBJECT_ID", id);
        v.put("KUNNR", customer);
        v.put("NAME1", name);
        v.put("SALEREPS", "0010000102");
        v.put("DATA_FROM", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        v.put("VISDAT", done);
        app.backend.store.insert("finance/visits", v);
    }

    private static String rowOf(ListView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row(rows, i).contains(text)) {
                return row(rows, i);
            }
        }
        return null;
    }

    @Test
    public void theVisitReportCountsTheMonthsVisitsPerSalesmanAndPerCustomer() throws Exception {
        AppDriver app = home();
        visit(app, "6000009001", "0020000201", "湖南路桥建设有限公司", "");
        visit(app, "6000009002", "0020000201", "湖南路桥建设有限公司", "20260101");
        visit(app, "6000009003", "0020000202", "江西赣州土方工程队", "20260101");
        menu(app, "ZC00000001", "拜访报表");
        app.waitFor(ReportFormListActivity.class, 10000);
        ListView reps = app.view("listView");
        app.waitUntil(() -> reps.getAdapter() != null && reps.getAdapter().getCount() > 0
                && AppDriver.texts(app.current().getWindow().getDecorView()).contains("李四"), 10000);
        assertEquals("李四|2|2|1|", rowOf(reps, "李四"));

        // the week view: this week's visits
        app.click("dateBtn");
        app.waitUntil(() -> app.dialog() == null && reps.getAdapter() != null && rowOf(reps, "李四") != null, 10000);
        assertEquals("李四|2|2|1|", rowOf(reps, "李四"));

        app.clickRow(reps, "李四");
        app.waitFor(ReportFormCustomerListActivity.class, 10000);
        ListView customers = app.view("listView");
        app.waitUntil(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 2, 10000);
        assertTrue(row(customers, 0) + row(customers, 1), (row(customers, 0) + row(customers, 1)).contains("湖南路桥建设有限公司|1|1|"));
    }

    @Test
    public void theOrderReportCountsTheMonthsAndTheWeeksOrdersPerEngineer() throws Exception {
        AppDriver app = home();
        Calendar day = Calendar.getInstance();
        order(app, "5100009001", day, "COMP");
        // another week of this month
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) >= 8 ? 1 : 28);
        order(app, "5100009002", day, "ACPT");
        menu(app, "ZC00000001", "订单报表");
        app.waitFor(ReportFormListActivity.class, 10000);
        ListView engineers = app.view("listView");
        app.waitUntil(() -> engineers.getAdapter() != null && rowOf(engineers, "周工") != null, 10000);
        assertEquals("周工|1|1|", rowOf(engineers, "周工"));

        app.click("dateBtn");
        app.waitUntil(() -> app.dialog() == null && engineers.getAdapter() != null && rowOf(engineers, "周工") != null, 10000);
        assertEquals("周工|1|0|", rowOf(engineers, "周工"));
    }

    private static void order(AppDriver app, String id, Calendar day, String status) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("ObjectId", id);
        o.put("Requestdate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        // an engineer of this test's own: other tests' orders of this month don't count in his row
        o.put("Srvengineer", "0010000191");
        o.put("SrvengineerName", "周工");
        o.put("Status", status);
        app.backend.store.insert("service/orders", o);
    }
}
