package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.start;
import static com.selbelia.crm.collection.FinanceTestSupport.follow;
import static com.selbelia.crm.collection.FinanceTestSupport.signIn;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static com.selbelia.crm.collection.FinanceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The collection jobs: outstanding loans (F1), loan detail and repayment plan (F2, F3), collection feedback (F4). */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    @Test
    public void theCollectionQueryListsTheCustomersLoansSummedPerCustomer() throws Exception {
        signIn();
        QueryActivity query = start(QueryActivity.class, new Intent().putExtra("activityFlag", "cuishou"));
        ((EditText) query.findViewById(R.id.editTxt1)).setText("湖南路桥");
        query.findViewById(R.id.searchBtn).performClick();
        CollectionListActivity list = follow(query, CollectionListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        assertEquals(1, rows.getAdapter().getCount());
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("湖南路桥建设有限公司"));
        assertTrue(row, row.contains("2,000,000.00"));
        assertTrue(row, row.contains("100,000.00"));
    }

    @Test
    public void theLoanDetailListsTheCustomersContractsAndOneOpensItsRepaymentPlan() throws Exception {
        signIn();
        // What the outstanding-loan list starts for its "detail" action on a customer.
        CollectionDetailActivity detail = start(CollectionDetailActivity.class, new Intent().putExtra("activityFlag", "detail")
                .putExtra("customerId", "0020000201").putExtra("customerName", "湖南路桥建设有限公司"));
        ListView loans = detail.findViewById(R.id.listView);
        waitUntil(() -> loans.getAdapter() != null && loans.getAdapter().getCount() > 0);
        assertEquals(2, loans.getAdapter().getCount());
        assertTrue(texts(loans.getAdapter().getView(0, null, loans)).contains("4000012001"));

        loans.performItemClick(null, 0, 0);
        CollectionPlanListActivity plan = follow(detail, CollectionPlanListActivity.class);
        ListView rows = plan.findViewById(R.id.listView);
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());
        String second = texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(second, second.contains("第1期") && second.contains("60000"));
    }

    @Test
    public void aSubmittedCollectionFeedbackShowsInTheCustomersRecords() throws Exception {
        signIn();
        // What the outstanding-loan list starts for its "feedback" action.
        CollectionFeedbackActivity feedback = start(CollectionFeedbackActivity.class, new Intent()
                .putExtra("customerId", "0020000202").putExtra("customerName", "江西赣州土方工程队")
                .putExtra("CurPaymentMoney", "15000"));
        ((EditText) feedback.findViewById(R.id.ZZFLD00001K)).setText("王经理");
        ((EditText) feedback.findViewById(R.id.ZZFLD00001I)).setText("13900000003");
        ((EditText) feedback.findViewById(R.id.CSSM)).setText("约定月底前还款");
        feedback.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        CollectionDetailActivity records = start(CollectionDetailActivity.class, new Intent().putExtra("activityFlag", "record")
                .putExtra("customerId", "0020000202").putExtra("customerName", "江西赣州土方工程队"));
        ListView rows = records.findViewById(R.id.listView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(1, rows.getAdapter().getCount());
        String row = texts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row, row.contains("新建") && row.contains("15,000.00") && row.contains("电话"));
    }
}
