package com.selbelia.crm.contract;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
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

/** Contracts from the workbench's contract-query menu: the list, a contract's detail, a stock-up request. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobsTest {

    private static AppDriver contract(String customerName, String contractId) throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000006", "hetong");
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", customerName).click("searchBtn");
        ListView contracts = SalesTestSupport.list(app.waitFor(ContractListActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(contracts) == 1, WAIT));
        app.clickRow(contracts, contractId);
        app.waitFor(ContractDetailActivity.class, WAIT);
        return app;
    }

    /** A customer's contract is found by name and opens with its basic data and its products (and, the phone turned, its basic data again). */
    @Test
    public void findsAContractAndShowsItsDetail() throws Exception {
        AppDriver app = contract("王建国", "4000001");
        TextView amount = app.view("Amount");
        assertTrue(app.waitUntil(() -> "780,000.00".equals(amount.getText().toString()), WAIT));
        app.click("claimcostBtn");
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY215C 挖掘机"), WAIT));
        // turned, the screen is made anew and shows the contract's basic data again
        app.turn("+land");
        TextView turned = app.view("Amount");
        assertTrue(app.waitUntil(() -> "780,000.00".equals(turned.getText().toString()), WAIT));
    }

    /** An approved (已审批) overseas contract's products go into a stock-up request; the batch number comes back. */
    @Test
    public void requestsStockUpFromAContractsProducts() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = contract("Karya", "4000003");
        TextView status = app.view("contractStatus");
        assertTrue(app.waitUntil(() -> "已审批".equals(status.getText().toString()), WAIT));
        app.click("claimcostBtn");
        // the stock-up button shows before the products have loaded
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY365H excavator"), WAIT));
        app.click("btnCreateStockup");
        app.waitFor(StockupCreateActivity.class, WAIT);
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntil(() -> app.backend.store.first("sales/stockups", "objectId", "4000003") != null, WAIT));
        String batch = String.valueOf(app.backend.store.first("sales/stockups", "objectId", "4000003").get("zreadBatc"));
        assertTrue(app.waitUntil(() -> app.events.stream().anyMatch(e -> e.startsWith("dialog: 提示 | 创建成功") && e.contains(batch)), WAIT));
    }
}
