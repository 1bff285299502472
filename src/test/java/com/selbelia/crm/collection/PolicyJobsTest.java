package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.follow;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.signIn;
import static com.selbelia.crm.collection.FinanceTestSupport.start;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static com.selbelia.crm.collection.FinanceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.MultiSelectActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** One family one policy: list, view and save a policy (F5), batch status update (F6). */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {

    private static Intent filters(String status) {
        // The extras the query screen (activityFlag yihuyice) sets; empty ones don't filter.
        return new Intent().putExtra("IV_SJGMR", "").putExtra("IV_ZFXLX", "").putExtra("IV_CSZRR", "")
                .putExtra("IV_ZCLZT", status).putExtra("IV_SYBBH", "").putExtra("IV_DLSBH", "");
    }

    /** Opens a part of the policy, types text into the field of hint and picks measure among the collection measures. */
    private static void fill(OneFamilyOnePolicyDetailActivity policy, int part, String hint, String text, String measure) throws Exception {
        AppDriver.reach(policy.findViewById(part)).performClick();
        OneFamilyOnePolicySecondDetailActivity screen = follow(policy, OneFamilyOnePolicySecondDetailActivity.class);
        if (hint != null) {
            AppDriver.reach((EditText) AppDriver.find(screen.getWindow().getDecorView(),
                    v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))).setText(text);
        }
        if (measure != null) {
            AppDriver.reach(screen.findViewById(R.id.layoutZSYSJQTJC)).performClick();
            Intent asked = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
            MultiSelectActivity chooser = follow(screen, MultiSelectActivity.class);
            ListView rows = rowsOf(chooser.findViewById(R.id.listView));
            for (int i = 1; i < rows.getAdapter().getCount(); i++) {
                if (row(rows, i).contains(measure)) {
                    AppDriver.tapRow(rows, i);
                }
            }
            AppDriver.reach(chooser.findViewById(R.id.btnBatchDispatch)).performClick();
            Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
        }
        screen.onBackPressed();
    }

    @Test
    public void aPolicyOfTheListOpensAndItsLatestStatusIsSaved() throws Exception {
        signIn();
        OneFamilyOnePolicyListActivity policies = start(OneFamilyOnePolicyListActivity.class, filters("Z01"));
        ListView rows = rowsOf(policies.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("CL2026110001"));

        AppDriver.tapRow(rows, 1);
        OneFamilyOnePolicyDetailActivity policy = follow(policies, OneFamilyOnePolicyDetailActivity.class);
        waitUntil(() -> "CL2026110001".contentEquals(((TextView) policy.findViewById(R.id.txtZCLBH)).getText()));
        // The fields the save needs, typed and picked on the policy's sub-screens.
        fill(policy, R.id.layoutBasicInfo, "客户概况", "两台设备在建", null);
        fill(policy, R.id.layoutLastMonthPolicy, null, null, "电话催收");
        fill(policy, R.id.layoutTheMonthPolicy, "回款金额", "20000", "上门催收");
        AppDriver.reach(policy.findViewById(R.id.btnSubmit)).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        OneFamilyOnePolicyDetailActivity again = start(OneFamilyOnePolicyDetailActivity.class, new Intent().putExtra("GUID", "OOP0001"));
        waitUntil(() -> "CL2026110001".contentEquals(((TextView) again.findViewById(R.id.txtZCLBH)).getText()));
        assertEquals("两台设备在建", again.getSharedPreferences("oneFamilyOnePolicy", Context.MODE_PRIVATE).getString("ZKHGK", ""));
    }

    @Test
    public void aBatchConfirmedPolicyMovesToTheConfirmedStatus() throws Exception {
        signIn();
        OneFamilyOnePolicyBatchOperActivity batch = start(OneFamilyOnePolicyBatchOperActivity.class, new Intent());
        ListView rows = rowsOf(batch.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("CL2026110002"));

        AppDriver.tapRow(rows, 1);
        AppDriver.reach(batch.findViewById(R.id.btnConfirm)).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        OneFamilyOnePolicyListActivity confirmed = start(OneFamilyOnePolicyListActivity.class, filters("Z03"));
        ListView done = rowsOf(confirmed.findViewById(R.id.listView));
        waitUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() > 1);
        assertTrue(texts(done.getAdapter().getView(1, null, done)).contains("CL2026110002"));
    }
}
