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

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One family one policy: list, view and save a policy (F5), batch status update (F6). */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {

    private static Intent filters(String status) {
        // The extras the query screen (activityFlag yihuyice) sets; empty ones don't filter.
        return new Intent().putExtra("IV_SJGMR", "").putExtra("IV_ZFXLX", "").putExtra("IV_CSZRR", "")
                .putExtra("IV_ZCLZT", status).putExtra("IV_SYBBH", "").putExtra("IV_DLSBH", "");
    }

    @Test
    public void aPolicyOfTheListOpensAndItsLatestStatusIsSaved() throws Exception {
        signIn();
        OneFamilyOnePolicyListActivity policies = start(OneFamilyOnePolicyListActivity.class, filters("Z01"));
        ListView rows = rowsOf(policies.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("CL2026110001"));

        rows.performItemClick(null, 1, 0);
        OneFamilyOnePolicyDetailActivity policy = follow(policies, OneFamilyOnePolicyDetailActivity.class);
        waitUntil(() -> "CL2026110001".contentEquals(((TextView) policy.findViewById(R.id.txtZCLBH)).getText()));
        // What the policy's sub-screens keep for the save (prefs oneFamilyOnePolicy).
        policy.getSharedPreferences("oneFamilyOnePolicy", Context.MODE_PRIVATE).edit().putString("ZKHGK", "两台设备在建")
                .putString("ZSYSJQTJC", "电话催收").putString("ZBYJHHKJE", "20000").putString("ZBYJHQTJC", "上门催收").commit();
        policy.findViewById(R.id.btnSubmit).performClick();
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

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        batch.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        OneFamilyOnePolicyListActivity confirmed = start(OneFamilyOnePolicyListActivity.class, filters("Z03"));
        ListView done = rowsOf(confirmed.findViewById(R.id.listView));
        waitUntil(() -> done.getAdapter() != null && done.getAdapter().getCount() > 1);
        assertTrue(texts(done.getAdapter().getView(1, null, done)).contains("CL2026110002"));
    }
}
