package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.start;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.MultiSelectActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** One family one policy: list, view and save a policy, batch status update. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {

    private static Intent filters(String status) {
        // The extras the query screen (activityFlag yihuyice) sets; empty ones don't filter.
        return new Intent().putExtra("IV_SJGMR", "").putExtra("IV_ZFXLX", "").putExtra("IV_CSZRR", "")
                .putExtra("IV_ZCLZT", status).putExtra("IV_SYBBH", "").putExtra("IV_DLSBH", "");
    }

    /** Opens a part of the policy, types text into the field of hint and picks measure among the collection measures. */
    private static void fill(AppDriver app, int part, String hint, String text, String measure) {
        app.tap(app.current().findViewById(part));
        OneFamilyOnePolicySecondDetailActivity screen = app.waitFor(OneFamilyOnePolicySecondDetailActivity.class, 20000);
        if (hint != null) {
            app.type((EditText) AppDriver.find(screen.getWindow().getDecorView(),
                    v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))), text);
        }
        if (measure != null) {
            app.click("layoutZSYSJQTJC");
            ListView rows = rowsOf(app.waitFor(MultiSelectActivity.class, 20000).findViewById(R.id.listView));
            for (int i = 1; i < rows.getAdapter().getCount(); i++) {
                if (row(rows, i).contains(measure)) {
                    app.clickRow(rows, i);
                }
            }
            app.click("btnBatchDispatch").waitFor(OneFamilyOnePolicySecondDetailActivity.class, 20000);
        }
        app.back().waitFor(OneFamilyOnePolicyDetailActivity.class, 20000);
    }

    /** Waits for the reply's prompt (提示), which follows the loading dialog. */
    private static void prompt(AppDriver app) {
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null
                && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("提示"), 15000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPolicyOfTheListOpensAndItsLatestStatusIsSaved() throws Exception {
        AppDriver app = home();
        ListView rows = rowsOf(start(app, OneFamilyOnePolicyListActivity.class, filters("Z01")).findViewById(R.id.listView));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 15000);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("CL2026110001"));

        app.clickRow(rows, 1);
        OneFamilyOnePolicyDetailActivity policy = app.waitFor(OneFamilyOnePolicyDetailActivity.class, 20000);
        app.waitUntil(() -> "CL2026110001".contentEquals(((TextView) policy.findViewById(R.id.txtZCLBH)).getText()), 15000);
        // An item changed in the project detail, which is looked at once more before the save.
        app.tap(policy.findViewById(R.id.layoutProjectDetail));
        RecyclerView items = app.waitFor(OneFamilyOnePolicyDetailItemListActivity.class, 20000).findViewById(R.id.listViewProductInfo);
        app.type((EditText) AppDriver.row(items, 0).findViewById(R.id.editKTBCS), "2");
        app.back().waitFor(OneFamilyOnePolicyDetailActivity.class, 20000);
        app.tap(policy.findViewById(R.id.layoutProjectDetail));
        app.waitFor(OneFamilyOnePolicyDetailItemListActivity.class, 20000);
        app.back().waitFor(OneFamilyOnePolicyDetailActivity.class, 20000);
        // The fields the save needs, typed and picked on the policy's sub-screens.
        fill(app, R.id.layoutBasicInfo, "客户概况", "两台设备在建", null);
        fill(app, R.id.layoutLastMonthPolicy, null, null, "电话催收");
        fill(app, R.id.layoutTheMonthPolicy, "回款金额", "20000", "上门催收");
        app.click("btnSubmit");
        prompt(app);

        OneFamilyOnePolicyDetailActivity again = start(app, OneFamilyOnePolicyDetailActivity.class, new Intent().putExtra("GUID", "OOP0001"));
        app.waitUntil(() -> "CL2026110001".contentEquals(((TextView) again.findViewById(R.id.txtZCLBH)).getText()), 15000);
        assertEquals("两台设备在建", again.getSharedPreferences("oneFamilyOnePolicy", Context.MODE_PRIVATE).getString("ZKHGK", ""));
        assertEquals("2", ((List<Map<String, Object>>) app.backend.store.first("finance/policies", "GUID", "OOP0001").get("ET_ITEM")).get(0).get("KTBCS"));
    }

    @Test
    public void aBatchConfirmedPolicyMovesToTheConfirmedStatus() throws Exception {
        AppDriver app = home();
        ListView rows = rowsOf(start(app, OneFamilyOnePolicyBatchOperActivity.class, new Intent()).findViewById(R.id.listView));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 15000);
        assertTrue(row(rows, 1), row(rows, 1).contains("CL2026110002"));

        app.clickRow(rows, 1);
        app.click("btnConfirm");
        prompt(app);

        ListView done = rowsOf(start(app, OneFamilyOnePolicyListActivity.class, filters("Z03")).findViewById(R.id.listView));
        app.waitUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() > 1, 15000);
        assertTrue(texts(done.getAdapter().getView(1, null, done)).contains("CL2026110002"));
    }
}
