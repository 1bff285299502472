package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The collection jobs from the financing menu's collection query (LISI holds the financing role it
 * asks for): outstanding loans, loan detail and repayment plan, collection feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    /** Searches the collection query for customer and selects the customer's row of the outstanding loans. */
    private static ListView loans(AppDriver app, String customer) throws Exception {
        menu(app, "ZC00000006", "催收查询");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", customer).click("searchBtn");
        app.waitFor(CollectionListActivity.class, 10000);
        ListView rows = app.view("listView");
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        app.clickRow(rows, customer);
        return rows;
    }

    @Test
    public void theCollectionQueryListsTheCustomersLoansSummedPerCustomer() throws Exception {
        AppDriver app = home("LISI");
        ListView rows = loans(app, "湖南路桥");

        assertEquals(1, rows.getAdapter().getCount());
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("湖南路桥建设有限公司"));
        assertTrue(row, row.contains("2,000,000.00"));
        assertTrue(row, row.contains("100,000.00"));
    }

    @Test
    public void theLoanDetailListsTheCustomersContractsAndOneOpensItsRepaymentPlan() throws Exception {
        AppDriver app = home("LISI");
        loans(app, "湖南路桥");
        app.click("readInfo");
        app.waitFor(CollectionDetailActivity.class, 10000);
        ListView contracts = app.view("listView");
        app.waitUntil(() -> contracts.getAdapter() != null && contracts.getAdapter().getCount() > 0, 10000);
        assertEquals(2, contracts.getAdapter().getCount());
        assertTrue(texts(contracts.getAdapter().getView(0, null, contracts)).contains("4000012001"));

        app.clickRow(contracts, "4000012001");
        app.waitFor(CollectionPlanListActivity.class, 10000);
        ListView rows = app.view("listView");
        TextView heading = app.view("customerName"); // 还款计划明细(n), written once all the reply's rows are in
        app.waitUntil(() -> heading.length() > 0, 10000);
        assertEquals("还款计划明细(2)", heading.getText().toString());
        assertEquals(2, rows.getAdapter().getCount());
        String second = texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(second, second.contains("第1期") && second.contains("60000"));
    }

    @Test
    public void aSubmittedCollectionFeedbackShowsInTheCustomersRecords() throws Exception {
        AppDriver app = home("LISI");
        loans(app, "江西赣州");
        app.click("feedbackResults");
        app.waitFor(CollectionFeedbackActivity.class, 10000);
        app.select("spZZFLD00001H", "承诺还款");
        assertTrue(app.view("layoutZZFLD00001M").isShown() && app.view("layoutZZFLD00001N").isShown());
        app.type("ZZFLD00001K", "王经理").type("ZZFLD00001I", "13900000003").type("ZZFLD00001N", "20000")
                .type("CSSM", "约定月底前还款").click("submitBtn");
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm) != null, 10000);
        app.click("btnConfirm");
        app.waitFor(CollectionListActivity.class, 10000);

        app.click("readRecord");
        app.waitFor(CollectionDetailActivity.class, 10000);
        ListView rows = app.view("listView");
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        String row = texts(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows));
        assertTrue(row, row.contains("新建") && row.contains("15,000.00") && row.contains("电话") && row.contains("承诺还款")
                && row.contains("20,000.00"));
    }
}
