package com.selbelia.crm.intentorder;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessListActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intent orders from the workbench's intent-order query menu: the list and an order's wizard. */
@RunWith(RobolectricTestRunner.class)
public class IntentOrderJobsTest {

    /** The query lists my intent orders of a customer name; one opens in the wizard with its record and is saved again. */
    @Test
    public void findsAnIntentOrderAndSavesIt() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000005", "yixiang");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt2", "王").click("searchBtn");
        ListView orders = SalesTestSupport.list(app.waitFor(MyIntentOrderListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) > 0, 10000));
        app.clickRow(orders, "3000001");
        app.waitFor(IntentorderCreateActivity.class, 10000);
        TextView source = app.view("txtBussinessSource");
        assertTrue(app.waitUntil(() -> "6000001".equals(source.getText().toString()), 10000));
        app.type("editDiscountNote", "赠送保养两次").click("btnSubmit");
        assertTrue(app.waitUntilStored(() -> String.valueOf(app.backend.store.first("sales/quotations", "OBJECT_ID", "3000001")).contains("赠送保养两次"), 10000));
    }

    /** The list's add makes a new intent order from a picked opportunity, a sales organisation and the down payment typed. */
    @Test
    public void createsAnIntentOrderFromAnOpportunity() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000005", "yixiang");
        app.waitFor(QueryActivity.class, WAIT);
        app.click("searchBtn");
        app.waitFor(MyIntentOrderListActivity.class, WAIT);
        app.click("dateBtn");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        assertEquals("打开", ((TextView) app.view("txtIntentOrderStatus")).getText().toString());
        // an open order may be generated or submitted: the status picker names each choice
        app.click("layoutIntentOrderStatus");
        ListView statuses = SalesTestSupport.list(app.waitFor(SpinnerChoiceActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(statuses) == 3, WAIT));
        StringBuilder choices = new StringBuilder();
        for (int i = 0; i < statuses.getAdapter().getCount(); i++) {
            choices.append(AppDriver.texts(statuses.getAdapter().getView(i, null, statuses))).append(';');
        }
        assertTrue(choices.toString(), choices.toString().contains("已生成;已提交;"));
        app.clickRow(statuses, "打开");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        app.click("layoutBussinessSource");
        app.clickRow(app.waitFor(BusinessListActivity.class, WAIT).findViewById(R.id.listView), "6000001");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        TextView customer = app.view("txtCustomer");
        assertTrue(app.events.toString(), app.waitUntil(() -> "王建国".equals(customer.getText().toString()), WAIT));
        // a guarantee with its guarantor still has the other fields checked: the deal terms are not set yet
        app.click("layoutDanBao");
        app.clickRow(SalesTestSupport.list(app.waitFor(SpinnerChoiceActivity.class, WAIT), R.id.listView), "是");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        app.click("layoutDanBaoFang");
        ListView guarantors = SalesTestSupport.list(app.waitFor(CustomerListActivity.class, WAIT), R.id.my_customer_listview);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(guarantors) > 0, WAIT));
        app.clickRow(guarantors, "长沙宏达");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        int stored = app.backend.store.rows("sales/quotations").size();
        app.click("btnSubmit");
        assertEquals("付款方式数据不得为空", app.lastToast());
        app.settle(500);
        assertEquals(stored, app.backend.store.rows("sales/quotations").size());
        app.click("layoutSalesOrganization");
        app.clickRow(app.waitFor(ArrayDictActivity.class, WAIT).findViewById(R.id.listView), "挖掘机销售公司");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        // the equipment step shows the opportunity's machine with its warranty unit
        app.click("layoutEquipmentInfo");
        ListView machines = app.waitFor(IntentOrderCreateEquipmentInfoActivity.class, WAIT).findViewById(R.id.listViewProductInfo);
        assertTrue(app.waitUntil(() -> machines.getAdapter() != null && machines.getAdapter().getCount() == 1, WAIT));
        app.settle(500);
        assertEquals("月", ((Spinner) AppDriver.row(machines, 0).findViewById(R.id.spQualityUnit)).getSelectedItem());
        app.click("backBtn");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        app.click("layoutClosingConditions");
        app.waitFor(IntentOrderCreateClosingConditionsActivity.class, WAIT);
        // full payment (the first sale mode) hides the instalment and loan fields
        assertEquals("全款", ((TextView) app.view("txtSaleMode")).getText().toString());
        assertFalse(app.view("editPeriods").isShown() || app.view("editZzpaymentPeriod").isShown() || app.view("editLoanAmount").isShown());
        app.type("editDownpayment", "156000");
        // 156000 of the machine's 780000 is 20%, the warranty's rest 80%
        assertEquals("20.00% 80.00%", AppDriver.texts(app.view("txtDownpaymentRate")) + " " + AppDriver.texts(app.view("txtQualityAssuranceRate")));
        app.click("layoutDownpaymentDate");
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        date.updateDate(2027, 2, 15);
        app.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        app.click("backBtn");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> String.valueOf(app.backend.store.rows("sales/quotations")).contains("156000"), WAIT));
        Map<String, Object> created = null;
        for (Map<String, Object> q : app.backend.store.rows("sales/quotations")) {
            created = String.valueOf(q).contains("156000") ? q : created;
        }
        assertEquals("OPEN", created.get("STATUS"));
        assertEquals(20, Double.parseDouble(String.valueOf(((Map<?, ?>) created.get("ES_DEAL")).get("ZZFIRSTPAYSCALE"))), 0);
        assertEquals("0020000101", created.get("PARTNER_NO"));
        assertEquals("6000001", ((Map<?, ?>) created.get("ES_HEADER")).get("REF_OBJECT_ID"));
        // found by the query (its row names the customer), it opens with the names of what was saved, and an edit is saved
        app.back();
        SalesTestSupport.answer(app, "确认");
        app.waitFor(MyIntentOrderListActivity.class, WAIT);
        app.back().waitFor(QueryActivity.class, WAIT);
        app.type("editTxt2", "王建国").click("searchBtn");
        ListView orders = SalesTestSupport.list(app.waitFor(MyIntentOrderListActivity.class, WAIT), R.id.listView);
        String id = String.valueOf(created.get("OBJECT_ID"));
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) == 2, WAIT));
        assertTrue(AppDriver.texts(orders), AppDriver.texts(orders).contains("王建国 | OPEN | " + id));
        app.clickRow(orders, id);
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        assertTrue(app.waitUntil(() -> id.equals(AppDriver.texts(app.view("txtIntentOrderId"))), WAIT));
        StringBuilder shown = new StringBuilder();
        for (String field : new String[]{"txtCustomer", "txtNominalCustomer", "txtActualCustomer", "txtReceivingParty", "txtDivision", "txtAgent",
                "txtBranchOffice", "txtSalesOrganization"}) {
            shown.append(AppDriver.texts(app.view(field))).append(';');
        }
        assertEquals("王建国;王建国;王建国;王建国;挖掘机事业部;湖南中联工程机械代理;长沙分公司;挖掘机销售公司;", shown.toString());
        // the stored rate shows as it was typed, and is stored again unchanged
        app.click("layoutClosingConditions");
        app.waitFor(IntentOrderCreateClosingConditionsActivity.class, WAIT);
        assertEquals("20.00%", AppDriver.texts(app.view("txtDownpaymentRate")));
        app.click("backBtn");
        app.waitFor(IntentorderCreateActivity.class, WAIT);
        app.type("editDiscountNote", "含两次保养").click("btnSubmit");
        Map<String, Object> edited = created;
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "含两次保养".equals(((Map<?, ?>) edited.get("ES_HEADER")).get("PRIVILEGETEXT")), WAIT));
        // the down payment's date and the machine stay as they were
        assertEquals("2027-03-15", ((Map<?, ?>) edited.get("ES_DEAL")).get("ZZFIRSTPAYDATE"));
        assertEquals(20, Double.parseDouble(String.valueOf(((Map<?, ?>) edited.get("ES_DEAL")).get("ZZFIRSTPAYSCALE"))), 0);
        assertTrue(String.valueOf(edited.get("ES_LIST")).contains("SY215C"));
    }
}
