package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.signIn;
import static com.selbelia.crm.collection.FinanceTestSupport.start;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static com.selbelia.crm.collection.FinanceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.calendar.ScheduleActivity;
import com.selbelia.crm.calendar.ScheduleSearchActivity;
import com.selbelia.crm.visit.VisitListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import localbackend.LocalBackend;

/** Visits by tab (V1) and the month schedule, also another person's (Cal1). */
@RunWith(RobolectricTestRunner.class)
public class VisitScheduleJobsTest {

    @Test
    public void theVisitTabsListOpenDoneAndPlannedVisitsOfTheRep() throws Exception {
        signIn();
        // What the workbench's visit menu (SecondLevelMenuActivity) starts.
        VisitListActivity visits = start(VisitListActivity.class, new Intent().putExtra("bpNumber", "")
                .putExtra("OverseasServerFlag", ""));
        ListView rows = rowsOf(visits.findViewById(R.id.pullListView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("6000000301"));

        visits.findViewById(R.id.btnExec).performClick();
        waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000302"));

        visits.findViewById(R.id.btnVisitPlan).performClick();
        waitUntil(() -> rows.getAdapter().getCount() > 1 && row(rows, 1).contains("6000000303"));
    }

    @Test
    public void theScheduleShowsTodaysEntriesAndThoseOfAnotherPersonAfterASearch() throws Exception {
        LocalBackend backend = signIn();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        backend.store.insert("finance/schedule", entry("ZHANGSAN", today, "湖南路桥建设有限公司"));
        backend.store.insert("finance/schedule", entry("LISI", today, "江西赣州土方工程队"));

        ScheduleActivity schedule = start(ScheduleActivity.class, new Intent());
        ListView day = schedule.findViewById(R.id.main_lv);
        waitUntil(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
        assertEquals(1, day.getAdapter().getCount());
        assertTrue(row(day, 0), row(day, 0).contains("湖南路桥建设有限公司"));

        schedule.findViewById(R.id.dateBtn).performClick();
        Intent search = Shadows.shadowOf(schedule).getNextStartedActivityForResult().intent;
        assertEquals(ScheduleSearchActivity.class.getName(), search.getComponent().getClassName());
        Calendar now = Calendar.getInstance();
        Shadows.shadowOf(schedule).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH) + 1)
                .putExtra("person", "LISI").putExtra("currentBp", "0010000102").putExtra("personname", "李四"));
        waitUntil(() -> texts(schedule.findViewById(R.id.titleContent)).startsWith("李四")
                && day.getAdapter().getCount() > 0 && row(day, 0).contains("江西赣州土方工程队"));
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
