package com.selbelia.crm.workorder;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.workorder.MyOrdersJobsTest.myOrders;
import static com.selbelia.crm.workorder.MyOrdersJobsTest.open;
import static com.selbelia.crm.workorder.MyOrdersJobsTest.order;
import static com.selbelia.crm.workorder.ServiceSearchJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.business.BusinessProductListActivity;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.equipment.EquipmentServiceHistoryActivity;
import com.selbelia.crm.equipment.EquipmentServiceHistoryInfoActivity;
import com.selbelia.crm.partsaapply.OrderformSearchActivity;
import com.selbelia.crm.partsaapply.OrderformlistActivity;
import com.selbelia.crm.partsaapply.PreviousPartslistActivity;
import com.selbelia.crm.partsserach.PartsSerachActivity;
import com.selbelia.crm.purchase.PurchaseCreateActivity;
import com.selbelia.crm.purchase.PurchaseEditActivity;
import com.selbelia.crm.purchase.PurchaseListActivity;
import com.selbelia.crm.stockup.StockupListActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

/** Equipment, parts, purchase requests and stock-ups, from the home screen's menus. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSupportJobsTest {

    /** Searches a menu's query screen for the text and waits for the result list to show the expected row. */
    private static void query(AppDriver app, String wcId, String entry, String text, Class<? extends android.app.Activity> results, String expected) {
        menu(app, wcId, entry);
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", text).click("searchBtn");
        ListView list = rowsOf(app.waitFor(results, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> rows(list).contains(expected), 10000));
    }

    /** The device of an order opens its equipment screen with the device's master data, and its service history. */
    @Test
    public void showsTheEquipmentOfAnOrder() throws Exception {
        AppDriver app = myOrders("ZHANGSAN");
        open(app, "btn_djsgd", "长沙建工机械有限公司", WorkOrderReceiveActivity.class);
        assertEquals("2030-06-01 10:30", ((TextView) app.view("item_yqddsj")).getText().toString()); // 要求到达时间
        app.click("item_sbbm");
        app.waitFor(EquipmentInfoActivity.class, 10000);
        assertTrue(app.waitUntil(() -> "SY215C 挖掘机".equals(((TextView) app.view("item_equipment_category_text")).getText().toString()), 10000));
        app.click("checkhistory");
        ListView history = rowsOf(app.waitFor(EquipmentServiceHistoryActivity.class, 10000).findViewById(com.selbelia.crm.R.id.pj_listView));
        assertTrue(app.events.toString(), app.waitUntil(() -> rows(history).contains("8000000104") && rows(history).contains("8000000101"), 10000));
        // the row of 8000000101 shows its time as the order did (other tests' orders for the machine may show the same)
        assertTrue(rows(history), java.util.Arrays.stream(rows(history).split("\n")).anyMatch(r -> r.contains("8000000101") && r.contains("2030-06-01 10:30")));
        app.clickRow(history, "8000000104");
        app.waitFor(EquipmentServiceHistoryInfoActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("8000000104"), 10000));
        assertFalse(AppDriver.texts(app.current().getWindow().getDecorView()).contains("8000000101"));
    }

    /** Parts applied for an order: a part searched by number is added to the order's items. */
    @Test
    public void appliesForPartsOfAnOrder() throws Exception {
        AppDriver app = home("ZHANGSAN");
        menu(app, "ZV00000002", "配件申请");
        app.waitFor(OrderformSearchActivity.class, 10000);
        app.type("editTxt1", "郴州").click("searchBtn");
        app.waitFor(OrderformlistActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "郴州建设集团");
        app.waitFor(PreviousPartslistActivity.class, 10000);
        app.click("addDevice");
        app.waitFor(PartsSerachActivity.class, 10000);
        app.type("autoTxtSearch", "60012346").click("layoutBtnSearch");
        app.clickRow(rowsOf(app.view("listView")), "60012346");
        app.waitFor(PreviousPartslistActivity.class, 10000);
        app.click("submit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> String.valueOf(order("8000000302").get("ItemList")).contains("60012346"), 10000));
        assertEquals("X", order("8000000302").get("Zzddysk")); // a fee to collect: the order's detail offers 收款
    }

    /** The agent purchase-request query (menu key caigou) lists the requests of a number. */
    @Test
    public void listsAgentPurchaseRequests() throws Exception {
        AppDriver app = home("ZHANGSAN");
        menu(app, "ZV00000002", "采购查询");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt2", "7000000101").click("searchBtn");
        ListView list = rowsOf(app.waitFor(PurchaseListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> rows(list).contains("SANY Indonesia"), 10000));
        app.clickRow(list, "SANY Indonesia");
        PurchaseEditActivity edit = app.waitFor(PurchaseEditActivity.class, 10000);
        assertTrue(app.events.toString(), app.waitUntil(() -> "东南亚".equals(((TextView) app.view("txtregion")).getText().toString()), 10000));
        assertEquals("已提交", ((Spinner) app.view("spStatus")).getSelectedItem());
        assertEquals(edit, app.current());
        // the request's country, address and sales org come with it, so it can be submitted again as it is
        assertEquals("印度尼西亚", ((TextView) app.view("txtCountry")).getText().toString());
        assertEquals("挖掘机", ((TextView) app.view("editDivision")).getText().toString());
        assertEquals("美元", ((TextView) app.view("txtCurrency")).getText().toString()); // its currency's name, kept as USD below
        app.click("layoutregion");
        app.waitFor(ArrayDictActivity.class, 10000);
        app.clickRow(app.view("listView"), "东南亚");
        app.waitFor(PurchaseEditActivity.class, 10000);
        app.click("btnCreate");
        assertTrue(app.events.toString(), app.waitUntil(() -> app.events.toString().contains("7000000101"), 10000));
        Map<String, Object> request = app.backend.store.first("service/purchases", "ObjectId", "7000000101");
        assertEquals("USD", request.get("Currency"));
        assertEquals("A01", request.get("AddrNr"));
    }

    /** A new purchase request from the query's add button, with a product of the catalogue, is saved. */
    @Test
    public void createsAPurchaseRequest() throws Exception {
        AppDriver app = home("ZHANGSAN");
        menu(app, "ZV00000002", "采购查询");
        app.waitFor(QueryActivity.class, 10000);
        app.click("dateBtn");
        app.waitFor(PurchaseCreateActivity.class, 10000);
        assertTrue(app.waitUntil(() -> "SANY Intl".equals(((TextView) app.view("txtSalesOrg")).getText().toString()), 10000));
        app.type("editAdvancePaymentRatio", "20").type("editPaymentPeriod", "45");
        for (String[] pick : new String[][]{{"layoutShippingAddress", "Jl. Raya Bekasi 12, Jakarta"}, {"layoutcountry", "印度尼西亚"}, {"layoutregion", "东南亚"}}) {
            app.click(pick[0]);
            app.waitFor(ArrayDictActivity.class, 10000);
            app.clickRow(app.view("listView"), pick[1]);
            app.waitFor(PurchaseCreateActivity.class, 10000);
        }
        assertFalse("the product panel shows before its tab is tapped", app.view("btnAddProduct").isShown());
        app.click("btnProductInfo").click("btnAddProduct");
        app.waitFor(BusinessProductListActivity.class, 10000);
        app.type("searchValue", "SSR200").click("btn_search");
        app.clickRow(rowsOf(app.view("business_product_listview")), "SSR200");
        app.waitFor(PurchaseCreateActivity.class, 10000);
        app.type("editQuantity", "3").type("editUnitPrice", "50000").click("btnCreate");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> app.backend.store.first("service/purchaseItems", "ProductId", "SSR200") != null, 10000));
        Map<String, Object> item = app.backend.store.first("service/purchaseItems", "ProductId", "SSR200");
        Map<String, Object> request = app.backend.store.first("service/purchases", "ObjectId", item.get("IvObjectId"));
        assertEquals(request.toString(), "45", String.valueOf(request.get("Zzbanzfday")).replace(".0", ""));
        assertEquals("SEA", request.get("Zzregion"));
        assertEquals("A01", request.get("AddrNr"));
        assertEquals("SANY Indonesia", request.get("SoldToPartyList"));
        assertEquals(10, String.valueOf(request.get("ObjectId")).length());
        assertEquals("SSR200 压路机", item.get("ProductText"));
        assertEquals(item.toString(), 0, new BigDecimal("150000").compareTo(new BigDecimal(String.valueOf(item.get("GrossValue"))))); // 3 x 50,000
        assertTrue(app.events.toString(), app.waitUntil(() -> app.events.toString().contains(String.valueOf(request.get("ObjectId"))), 10000));
    }

    /** The stock-up query (menu key beihuo) lists the stock-ups of a customer, twenty at a time: pulled up at the end, the next follow. */
    @Test
    public void listsStockUpsOfACustomer() throws Exception {
        AppDriver app = home("ZHANGSAN");
        query(app, "ZS00000006", "备货查询", "长沙建工", StockupListActivity.class, "长沙建工");
        ListView list = rowsOf(app.view("listView"));
        assertEquals(20, SalesTestSupport.rows(list));
        AppDriver.row(list, list.getCount() - 1);
        FinanceTestSupport.pullUp(app, app.view("listView"));
        assertEquals(21, SalesTestSupport.rows(list));
        assertTrue(rows(list), rows(list).contains("B22"));
    }
}
