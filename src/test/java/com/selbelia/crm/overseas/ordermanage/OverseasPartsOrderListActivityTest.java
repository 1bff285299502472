package com.selbelia.crm.overseas.ordermanage;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.workorder.FaultListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Overseas parts orders from the service-support menu's query screen (FSV0002 list, FSV0003 detail, FSV0001 save). */
@RunWith(RobolectricTestRunner.class)
public class OverseasPartsOrderListActivityTest {

    /** The query finds an order by number; it opens with its record, gets a new contract number and is submitted. */
    @Test
    public void findsAnOrderAndSubmitsIt() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZV00000002", "haiwaipeijiandingdan");
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", "4600000101").click("searchBtn");
        ListView orders = SalesTestSupport.list(app.waitFor(OverseasPartsOrderListActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) == 1, WAIT));
        assertTrue(AppDriver.texts(orders), AppDriver.texts(orders).contains("备件采购订单")); // its type, ZCKP
        app.clickRow(orders, "4600000101");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        TextView soldTo = app.view("SoldToParty");
        assertTrue(app.waitUntil(() -> "Jakarta Heavy Equipment".equals(soldTo.getText().toString()), WAIT));
        app.click("layoutSalesOrderDetails").waitFor(OverseasSalesOrderDetailsActivity.class, WAIT); // the order's parties and sales organization
        assertEquals("Jakarta Heavy Equipment/Budi Santoso/Sany Indonesia", AppDriver.texts(app.view("SoldToParty")) + "/" + AppDriver.texts(app.view("Contact")) + "/" + AppDriver.texts(app.view("SalesOrganization")));
        app.click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.type("txtExternaledit", "PO-JKT-001B").click("layoutStatus");
        app.clickRow(app.waitFor(ArrayDictActivity.class, WAIT).findViewById(R.id.listView), "已提交");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("btnSubmit");
        Map<String, Object> order = app.backend.store.first("orders/overseas_orders", "OBJECT_ID", "4600000101");
        assertTrue(app.events.toString(), app.waitUntil(() -> "SUBM".equals(order.get("STATUS")) && "PO-JKT-001B".equals(order.get("PO_NUMBER_UC")), WAIT));
    }

    /** A receiver's own address, opened with the address screen's add button and saved as it is, stays its address. */
    @Test
    public void anOwnAddressSavedUnchangedStaysTheReceiversAddress() throws Exception {
        AppDriver app = FinanceTestSupport.home("ZHOUBA");
        FinanceTestSupport.menu(app, "ZV00000002", "海外配件订单");
        app.waitFor(QueryActivity.class, WAIT);
        app.click("dateBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("LayoutSoldToParty");
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasPartsCustomerListActivity.class, WAIT), R.id.listView), "Jakarta");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutShipping").waitFor(OverseasPartsShippingActivity.class, WAIT); // the receiver's first address
        assertTrue(app.waitUntil(() -> "Jl. Sudirman 1, Jakarta".equals(AppDriver.texts(app.view("EditTextReceiverAddress"))), WAIT));
        app.click("LayoutAddress");
        ListView addresses = SalesTestSupport.list(app.waitFor(OverseasPartsReceiverAddressActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(addresses) == 2, WAIT));
        app.click("dateBtn").waitFor(OverseasAddAddressActivity.class, WAIT);
        assertEquals("Jl. Sudirman", AppDriver.texts(app.view("street")));
        app.click("add").waitFor(OverseasPartsShippingActivity.class, WAIT);
        assertEquals("Jl. Sudirman 1, Jakarta", AppDriver.texts(app.view("EditTextReceiverAddress")));
    }

    /** A parts specialist (profile YFSV_S_WK) adds a purchase order from the query: the fields its save checks, a receiver address
     *  of the order's own, one item; FSV0001 stores it, and found again it shows what was chosen, is priced and saves again. */
    @Test
    public void createsAnOrderFromTheQuery() throws Exception {
        AppDriver app = FinanceTestSupport.home("ZHOUBA");
        FinanceTestSupport.menu(app, "ZV00000002", "海外配件订单");
        app.waitFor(QueryActivity.class, WAIT);
        assertTrue(app.view("dateBtn").isShown()); // the add button shows for the YFSV_* profiles only
        app.click("dateBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        SalesTestSupport.pick(app, "layouttxtOrderType", "备件采购订单");
        app.type("txtExternaledit", "MNL-R3-2031").click("LayoutSoldToParty");
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasPartsCustomerListActivity.class, WAIT), R.id.listView), "Manila");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("LayoutSalesOrganization");
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasPartsSalesOrganizationActivity.class, WAIT), R.id.listView), "Sany Philippines");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutSalesOrderDetails").waitFor(OverseasSalesOrderDetailsActivity.class, WAIT); // country from the sold-to party
        SalesTestSupport.pick(app, "LayoutUnit", "挖掘机事业部");
        SalesTestSupport.pick(app, "LayoutDemandType", "常规需求");
        SalesTestSupport.pick(app, "LayoutPurchaseType", "常规采购"); // asked for purchase orders
        SalesTestSupport.pick(app, "LayoutPayment", "信用证");
        SalesTestSupport.pick(app, "LayoutEccPayment", "60天内付款");
        app.click("LayoutRequestDate");
        app.tap(((DatePickerDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        app.click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutShipping").waitFor(OverseasPartsShippingActivity.class, WAIT); // receiver from the sold-to party, which has no address (FSV0005)
        app.click("LayoutAddress").waitFor(OverseasPartsReceiverAddressActivity.class, WAIT);
        app.click("dateBtn").waitFor(OverseasAddAddressActivity.class, WAIT);
        app.click("add"); // nothing filled in: no empty address is taken
        assertTrue(app.events.toString(), app.on("OverseasAddAddressActivity"));
        app.type("name", "MCC Yard").type("street", "Roxas Blvd").type("house_no", "12").type("postl_cod1", "1000").type("city", "Manila");
        app.click("add").waitFor(OverseasPartsShippingActivity.class, WAIT);
        SalesTestSupport.pick(app, "LayoutTermstrade1", "FOB");
        SalesTestSupport.pick(app, "LayoutShipmentcondition", "标准装运");
        app.type("EditTextTermstrade2", "Manila").click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutBilling").waitFor(OverseasPartsBillingActivity.class, WAIT); // payer, bill-to and country from the sold-to party
        app.click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutitem").waitFor(OverseasPartsItemActivity.class, WAIT);
        app.click("btnAddProduct").click("layoutProductId").waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", "60012345").click("searchBtn");
        app.clickRow(SalesTestSupport.list(app.waitFor(FaultListActivity.class, WAIT), R.id.listView), "60012345");
        app.waitFor(OverseasPartsItemActivity.class, WAIT);
        app.type("editQuantity", "2").click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> app.backend.store.first("orders/overseas_orders", "PO_NUMBER_UC", "MNL-R3-2031") != null, WAIT));
        Map<String, Object> order = app.backend.store.first("orders/overseas_orders", "PO_NUMBER_UC", "MNL-R3-2031");
        assertTrue(String.valueOf(order.get("OBJECT_ID")), String.valueOf(order.get("OBJECT_ID")).matches("46\\d{8}"));
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("配件订单创建成功：" + order.get("OBJECT_ID")), WAIT));
        assertEquals("ZCKP/01/CRET/O 50000002/PH/240.00/L/C/Z060", order.get("PROCESS_TYPE") + "/" + order.get("ZZFSVF_CGTYPE") + "/" + order.get("STATUS") + "/"
                + order.get("SALES_ORG") + "/" + order.get("TAX_DEST_CTY") + "/" + order.get("NET_VALUE") + "/" + order.get("ZZBUYZFFS") + "/" + order.get("PMNTTRMS"));

        // found again by its number, it opens with its parties, sales organization and item totals, and saves again
        app.tap(app.dialog().findViewById(R.id.btnConfirm));
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", String.valueOf(order.get("OBJECT_ID"))).click("searchBtn");
        ListView found = SalesTestSupport.list(app.waitFor(OverseasPartsOrderListActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(found) == 1, WAIT));
        assertTrue(AppDriver.texts(found), AppDriver.texts(found).contains("菲律宾"));
        app.clickRow(found, String.valueOf(order.get("OBJECT_ID")));
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        TextView soldTo = app.view("SoldToParty");
        assertTrue(app.waitUntil(() -> "Manila Construction Corp".equals(soldTo.getText().toString()), WAIT));
        assertEquals("周八/Sany Philippines / Direct / Parts", ((TextView) app.view("Contact")).getText() + "/" + ((TextView) app.view("SalesOrganization")).getText());
        app.click("layoutBilling").waitFor(OverseasPartsBillingActivity.class, WAIT);
        assertTrue(AppDriver.texts(app.current().getWindow().getDecorView()).contains("付款方 | Manila Construction Corp | 收票方 | Manila Construction Corp"));
        assertEquals("60天内付款", AppDriver.texts(app.view("PaymentTerms")));
        app.click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutitem").waitFor(OverseasPartsItemActivity.class, WAIT);
        assertTrue(AppDriver.texts(app.current().getWindow().getDecorView()).contains("总价 | 240.00"));
        app.click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutPriceDetails").waitFor(OverseasPartsPriceActivity.class, WAIT); // priced as the seeded orders, a fee added
        String prices = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(prices, prices.contains("国际配置价 | 240.00 | 整单折扣 | 0.00 | %") && prices.contains("总价 | 240.00 | 结算价 | 币种 | USD"));
        app.type("wlf", "15").click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutPriceDetails").waitFor(OverseasPartsPriceActivity.class, WAIT); // the fee taken back stays away
        app.type("wlf", "").click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("layoutPriceDetails").waitFor(OverseasPartsPriceActivity.class, WAIT);
        assertEquals("", ((TextView) app.view("wlf")).getText().toString());
        app.type("wlf", "15").click("backBtn").waitFor(OverseasPartsDetailActivity.class, WAIT);
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("记录更新成功"), WAIT));
        assertTrue(String.valueOf(order.get("ET_PRICE")), String.valueOf(order.get("ET_PRICE")).contains("\"kschl\":\"TOTA\",\"kbetr\":\"255.00\""));
    }
}
