package com.selbelia.crm.collection;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.collection.FinanceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.decom.DecomActivity;
import com.selbelia.crm.delivery.DeliveryDetailActivity;
import com.selbelia.crm.delivery.DeliveryListActivity;
import com.selbelia.crm.delivery.EquipListActivity;
import com.selbelia.crm.delivery.LogisticsStateActivity;
import com.selbelia.crm.financing.CreditActivity;
import com.selbelia.crm.financing.CreditCustomerListActivity;
import com.selbelia.crm.financing.CreditDetailActivity;
import com.selbelia.crm.financing.QueryCustomerActivity;
import com.selbelia.crm.invoice.InvoiceDetailActivity;
import com.selbelia.crm.invoice.InvoiceListActivity;
import com.selbelia.crm.oldmachine.OldmachineDetailActivity;
import com.selbelia.crm.oldmachine.OldmachineListActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The finance query jobs the query screen (QueryActivity) opens from the workbench menus: credit check
 * and its customer picker, items to invoice, delivery notes, and behind the
 * financing menu (LISI holds its role) settlements and the used-machine ledger.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceLedgerJobsTest {

    @Test
    public void theCreditCheckSumsUpTheCustomerAndItsDetailListsItsContracts() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000001", "内部征信");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editCustomer", "0020000201").click("searchBtn");
        CreditActivity credit = app.waitFor(CreditActivity.class, 10000);
        app.waitUntil(() -> texts(credit.findViewById(R.id.layoutMain)).contains("湖南路桥建设有限公司"), 10000);
        assertTrue(texts(credit.findViewById(R.id.layoutMain)).contains("400,000.00"));

        app.click("layoutDetail");
        CreditDetailActivity detail = app.waitFor(CreditDetailActivity.class, 10000);
        ListView rows = rowsOf(detail.findViewById(R.id.listView));
        assertEquals(2, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 2), row(rows, 1).contains("4000012001") && row(rows, 2).contains("4000012002"));
        // each value beside its caption, the order type named from the dictionary
        assertTrue(row(rows, 1), row(rows, 1).startsWith("订单类型|标准销售订单|名义购买人|湖南路桥建设有限公司|"));
    }

    @Test
    public void theCreditCheckCustomerIsPickedByName() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000001", "内部征信");
        app.waitFor(QueryActivity.class, 10000);
        app.click("imgCustomer");
        app.waitFor(QueryCustomerActivity.class, 10000);
        app.type("editTxt1", "赣州").click("searchBtn");
        app.waitFor(CreditCustomerListActivity.class, 10000);
        assertFalse("an empty button shows", app.view("dateBtn").isShown());
        app.clickRow(rowsOf(app.view("listView")), "江西赣州土方工程队");
        app.waitFor(QueryActivity.class, 10000);
        assertEquals("0020000202", texts(app.view("editCustomer")).replace("|", ""));
        app.click("searchBtn");
        CreditActivity credit = app.waitFor(CreditActivity.class, 10000);
        app.waitUntil(() -> texts(credit.findViewById(R.id.layoutMain)).contains("江西赣州土方工程队"), 10000);
        // its detail lists the contract of its loans, 30,000 overdue
        app.click("layoutDetail");
        CreditDetailActivity detail = app.waitFor(CreditDetailActivity.class, 10000);
        ListView rows = rowsOf(detail.findViewById(R.id.listView));
        assertTrue(row(rows, 1), rows.getAdapter().getCount() == 2 && row(rows, 1).contains("4000012003") && row(rows, 1).contains("|30000|"));
    }

    @Test
    public void theItemsToInvoiceOfACustomerOpenTheirInvoices() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000002", "开票查询"); // the entry has its own name
        app.waitFor(QueryActivity.class, 10000);
        app.select("spinner2", "已开票");
        app.type("editTxt1", "湖南").click("searchBtn");
        app.waitFor(InvoiceListActivity.class, 10000);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000);
        assertEquals(20, rows.getAdapter().getCount() - 1); // twenty at a time: pulled up at the end, the next follow, numbered on
        assertTrue(row(rows, 1), row(rows, 1).contains("4000012001"));
        AppDriver.row(rows, rows.getCount() - 1);
        FinanceTestSupport.pullUp(app, app.view("listView"));
        assertEquals(21, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 21), row(rows, 21).contains("SY1350120") && row(rows, 21).endsWith("|21|"));

        app.clickRow(rows, "4000012001");
        app.waitFor(InvoiceDetailActivity.class, 10000);
        ListView bills = rowsOf(app.view("listView"));
        app.waitUntil(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > 1, 10000);
        assertTrue(row(bills, 1), row(bills, 1).contains("FP20260001"));
    }

    @Test
    public void aConfirmedSettlementLeavesTheList() throws Exception {
        SanyCrmApplication.gListDecom.clear();
        AppDriver app = home("LISI");
        menu(app, "ZC00000006", "借款查询");
        app.waitFor(QueryActivity.class, 10000);
        app.click("searchBtn");
        app.waitFor(DecomActivity.class, 10000);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000);
        assertEquals(2, rows.getAdapter().getCount() - 1);

        app.clickRow(rows, 1);
        app.click("btnConfirm");
        app.waitUntil(() -> rows.getAdapter().getCount() - 1 == 1, 10000);
        assertTrue(row(rows, 1), row(rows, 1).contains("JK0002"));
    }

    @Test
    public void aDeliveryNoteShowsItsDetail() throws Exception {
        AppDriver app = home();
        menu(app, "ZS00000006", "发货查询");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", "赣州").click("searchBtn");
        app.waitFor(DeliveryListActivity.class, 10000);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000);
        assertEquals(20, rows.getAdapter().getCount() - 1); // twenty at a time: pulled up at the end, the next follow
        AppDriver.row(rows, rows.getCount() - 1);
        FinanceTestSupport.pullUp(app, app.view("listView"));
        assertEquals(21, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 21), row(rows, 21).contains("8000000522"));

        app.clickRow(rows, 1);
        DeliveryDetailActivity detail = app.waitFor(DeliveryDetailActivity.class, 10000);
        app.waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("已签收"), 10000);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("4000012003"));

        app.click("equipList");
        app.waitFor(EquipListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "SY2150002");
        LogisticsStateActivity carrier = app.waitFor(LogisticsStateActivity.class, 10000);
        app.waitUntil(() -> texts(carrier.getWindow().getDecorView()).contains("刘师傅"), 10000);
        assertTrue(texts(carrier.getWindow().getDecorView()), texts(carrier.getWindow().getDecorView()).contains("物流状态|已签收|司机|刘师傅|车牌号|赣B54321|司机电话|13800000002|"));
    }

    @Test
    public void theUsedMachineLedgerFiltersByBrandAndShowsAMachine() throws Exception {
        AppDriver app = home("LISI");
        menu(app, "ZC00000006", "救济查询");
        app.waitFor(QueryActivity.class, 10000);
        app.click("txtLayout1");
        app.waitFor(ArrayDictSearchActivity.class, 10000);
        ListView brands = app.view("listView");
        app.waitUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1, 10000);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < brands.getAdapter().getCount(); i++) {
            offered.append(row(brands, i));
        }
        assertTrue(offered.toString(), offered.toString().contains("中联") && !offered.toString().contains("价格"));
        app.clickRow(brands, "三一");
        app.waitFor(QueryActivity.class, 10000);
        app.click("searchBtn");
        app.waitFor(OldmachineListActivity.class, 10000);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 10000);
        assertEquals(1, rows.getAdapter().getCount() - 1);
        assertTrue(row(rows, 1), row(rows, 1).contains("三一") && !row(rows, 1).contains("Z2"));

        app.clickRow(rows, 1);
        OldmachineDetailActivity machine = app.waitFor(OldmachineDetailActivity.class, 10000);
        app.waitUntil(() -> texts(machine.getWindow().getDecorView()).contains("SY135C"), 10000);
        assertEquals("三一|", texts(machine.findViewById(R.id.bcontent3)));
        app.click("runinfoBtn"); // the run information's tab shows its contact
        assertTrue(texts(machine.getWindow().getDecorView()).contains("赵六"));
    }
}
