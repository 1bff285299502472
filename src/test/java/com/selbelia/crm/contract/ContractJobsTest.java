package com.selbelia.crm.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contracts from the workbench's contract-query menu: the list (K1) and a contract's detail (K2). */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest {

    private static AppDriver contract(String customerName, String contractId) throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000006", "hetong");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", customerName).click("searchBtn");
        ListView contracts = SalesTestSupport.list(app.waitFor(ContractListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(contracts) == 1, 10000));
        app.clickRow(contracts, contractId);
        app.waitFor(ContractDetailActivity.class, 10000);
        return app;
    }

    /** K1 and K2: a customer's contract is found by name and opens with its basic data and its products. */
    @Test
    public void findsAContractAndShowsItsDetail() throws Exception {
        AppDriver app = contract("王建国", "4000001");
        TextView amount = app.view("Amount");
        assertTrue(app.waitUntil(() -> "780,000.00".equals(amount.getText().toString()), 10000));
        app.click("claimcostBtn");
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY215C 挖掘机"), 10000));
    }
}
