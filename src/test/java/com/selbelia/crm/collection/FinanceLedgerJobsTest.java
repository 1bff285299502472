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

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.decom.DecomActivity;
import com.selbelia.crm.delivery.DeliveryDetailActivity;
import com.selbelia.crm.delivery.DeliveryListActivity;
import com.selbelia.crm.financing.CreditActivity;
import com.selbelia.crm.financing.CreditDetailActivity;
import com.selbelia.crm.invoice.InvoiceDetailActivity;
import com.selbelia.crm.invoice.InvoiceListActivity;
import com.selbelia.crm.oldmachine.OldmachineDetailActivity;
import com.selbelia.crm.oldmachine.OldmachineListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The finance query jobs the query screen (QueryActivity) opens, each started with the extras that
 * screen sets: credit check (Fi1), items to invoice (Inv1), settlements (D1), delivery notes (De1),
 * used-machine ledger (O1).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceLedgerJobsTest {

    @Test
    public void theCreditCheckSumsUpTheCustomerAndItsDetailKeepsTheChosenDivision() throws Exception {
        signIn();
        QueryActivity query = start(QueryActivity.class, new Intent().putExtra("activityFlag", "neibuzhengxin"));
        ((EditText) query.findViewById(R.id.editCustomer)).setText("0020000201");
        ((EditText) query.findViewById(R.id.editTxt3)).setText("S02");
        query.findViewById(R.id.searchBtn).performClick();
        CreditActivity credit = follow(query, CreditActivity.class);
        waitUntil(() -> texts(credit.findViewById(R.id.layoutMain)).contains("湖南路桥建设有限公司"));
        assertTrue(texts(credit.findViewById(R.id.layoutMain)).contains("400,000.00"));

        credit.findViewById(R.id.layoutDetail).performClick();
        CreditDetailActivity detail = follow(credit, CreditDetailActivity.class);
        ListView rows = rowsOf(detail.findViewById(R.id.listView));
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("4000012002"));
    }

    @Test
    public void theItemsToInvoiceOfACustomerOpenTheirInvoices() throws Exception {
        signIn();
        InvoiceListActivity items = start(InvoiceListActivity.class, new Intent().putExtra("strCustomerName", "湖南")
                .putExtra("strEquipmentId", "").putExtra("strbilltype", 0));
        ListView rows = rowsOf(items.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("4000012001"));

        rows.performItemClick(null, 1, 0);
        InvoiceDetailActivity detail = follow(items, InvoiceDetailActivity.class);
        ListView bills = rowsOf(detail.findViewById(R.id.listView));
        waitUntil(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > 1);
        assertTrue(row(bills, 1), row(bills, 1).contains("FP20260001"));
    }

    @Test
    public void aConfirmedSettlementLeavesTheList() throws Exception {
        signIn();
        SanyCrmApplication.gListDecom.clear();
        DecomActivity decom = start(DecomActivity.class, new Intent().putExtra("strCustomerName", "")
                .putExtra("strContractNo", ""));
        ListView rows = rowsOf(decom.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount() - 1);

        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        decom.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> rows.getAdapter().getCount() - 1 == 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("JK0002"));
    }

    @Test
    public void aDeliveryNoteShowsItsDetail() throws Exception {
        signIn();
        DeliveryListActivity notes = start(DeliveryListActivity.class, new Intent().putExtra("strCustomerName", "赣州")
                .putExtra("strDeliveryOrderId", "").putExtra("strContractNo", "").putExtra("strEquipmentId", ""));
        ListView rows = rowsOf(notes.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);

        rows.performItemClick(null, 1, 0);
        DeliveryDetailActivity detail = follow(notes, DeliveryDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("已签收"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("4000012003"));
    }

    @Test
    public void theUsedMachineLedgerFiltersByBrandAndShowsAMachine() throws Exception {
        signIn();
        OldmachineListActivity ledger = start(OldmachineListActivity.class, new Intent().putExtra("strBrand", "三一")
                .putExtra("strEquipmentId", "").putExtra("strProductName", "").putExtra("strEquipmentModel", "")
                .putExtra("stragentcode", ""));
        ListView rows = rowsOf(ledger.findViewById(R.id.listView));
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(1, rows.getAdapter().getCount() - 1);

        rows.performItemClick(null, 1, 0);
        OldmachineDetailActivity machine = follow(ledger, OldmachineDetailActivity.class);
        waitUntil(() -> texts(machine.getWindow().getDecorView()).contains("SY135C"));
        assertTrue(texts(machine.getWindow().getDecorView()).contains("赵六"));
    }
}
