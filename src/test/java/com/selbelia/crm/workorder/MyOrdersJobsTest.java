package com.selbelia.crm.workorder;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.gorder.OrdersSession;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.partsaapply.OrderformSearchActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** "My orders" from the service-support menu and the jobs it opens, on the part's own seeded orders 80000003xx. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {

    /** Opens "my orders" from the home screen as that user. */
    public static AppDriver myOrders(String user) throws Exception {
        AppDriver app = com.selbelia.crm.customer.SalesTestSupport.menu(home(user), "ZV00000002", "wodegongdan"); // 我的工单, in either language
        app.waitFor(MyWorkOrderActivity.class, 10000);
        return app;
    }

    /** The same for the overseas version, chosen (海外版) on the sign-in screen's settings before signing in. */
    public static AppDriver overseasOrders(String user) throws Exception {
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        return myOrders(user);
    }

    /** Opens the order of that customer on a tab of "my orders" once the screen has read it. */
    public static void open(AppDriver app, String tab, String customer, Class<? extends android.app.Activity> screen) {
        app.click(tab);
        app.clickRow(app.view("listView1"), customer);
        app.waitFor(screen, 10000);
        assertTrue(app.waitUntil(() -> ((TextView) app.view("item_kehuming")).getText().toString().equals(customer), 10000));
    }

    static Map<String, Object> order(String id) {
        return localbackend.LocalBackend.start().store.first("service/orders", "ObjectId", id);
    }

    /** Waits for the result prompt (a dialog with a confirm button) and returns its text. */
    static String prompt(AppDriver app) {
        Dialog[] shown = new Dialog[1];
        assertTrue(app.events.toString(), app.waitUntil(() -> (shown[0] = app.dialog()) != null
                && shown[0].findViewById(com.selbelia.crm.R.id.btnConfirm) != null, 10000));
        return AppDriver.texts(shown[0].getWindow().getDecorView());
    }

    /** The engineer's orders by tab, with their dates: one waiting to be accepted opens the accept screen, one in hand the handling screen (and its photos). */
    @Test
    public void listsTheEngineersOrdersByTab() throws Exception {
        AppDriver app = myOrders("ZHANGSAN");
        assertEquals("待接收工单", ((TextView) app.view("btn_djsgd")).getText().toString());
        app.click("btn_djsgd");
        assertTrue(app.waitUntil(() -> ServiceSearchJobsTest.rows(app.view("listView1")).contains("2030-06-01"), 10000));
        app.click("btn_dqrgd"); // to confirm: the mainland's orders only
        assertTrue(app.waitUntil(() -> ServiceSearchJobsTest.rows(app.view("listView1")).contains("衡阳建设集团"), 10000));
        assertFalse(ServiceSearchJobsTest.rows(app.view("listView1")).contains("PT "));
        open(app, "btn_djsgd", "长沙建工机械有限公司", WorkOrderReceiveActivity.class);
        app.back();
        app.waitFor(MyWorkOrderActivity.class, 10000);
        open(app, "btn_dclgd", "郴州建设集团", WorkOrderHandleActivity.class);
        assertTrue(AppDriver.texts(app.current().getWindow().getDecorView()).contains("服务订单号 | 5000000302")); // the number it shows, named
        app.back();
        app.waitFor(MyWorkOrderActivity.class, 10000);
        open(app, "btn_dclgd", "湘潭矿业有限公司", WorkOrderHandleActivity.class); // its site photo, its own
        app.click("addImageBtn");
        app.waitFor(com.selbelia.crm.photo.PictureUploadActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.view("gridView2")).contains("现场照片"), 10000));
    }

    /** The service manager hands an order waiting for dispatch to another engineer, who must accept it. */
    @Test
    public void aManagerReassignsAnOrder() throws Exception {
        AppDriver app = myOrders("LISI");
        open(app, "btn_djsgd", "益阳建设集团", WorkOrderReceiveByServiceManagerActivity.class);
        app.click("btnReassign");
        app.waitFor(ServiceEngineerListActivity.class, 10000);
        app.clickRow(app.view("visit_agent_listview"), "赵六");
        app.click("btnSubmit");
        prompt(app);
        assertEquals("ZHAOLIU", order("8000000301").get("Userid"));
        assertEquals("ENGH", order("8000000301").get("Status"));
    }

    /** The manager accepts the chosen orders of a customer at once from the batch list. */
    @Test
    public void aManagerAcceptsOrdersInABatch() throws Exception {
        AppDriver app = myOrders("LISI");
        app.click("btn_refresh");
        app.waitFor(OrderformSearchActivity.class, 10000);
        app.type("editTxt1", "常德").click("searchBtn");
        app.waitFor(BatchDispatchListActivity.class, 10000);
        ListView rows = rowsOf(app.view("listView"));
        assertTrue(app.waitUntil(() -> ServiceSearchJobsTest.rows(rows).contains("2031-03-01"), 10000));
        app.clickRow(rows, "8000000305");
        com.selbelia.crm.collection.FinanceTestSupport.pullUp(app, app.view("listView")); // looking for more keeps the tick
        app.click("btnBatchAccpt");
        app.tap(((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        prompt(app);
        assertEquals("ACPT", order("8000000305").get("Status"));
    }

    /** From the service orders' menu the manager hands the chosen orders to another engineer at once. */
    @Test
    public void aManagerReassignsOrdersInABatch() throws Exception {
        AppDriver app = home("LISI");
        OrdersSession.menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        app.click("iv_right");
        OrdersSession.tapRow(app, "批量改派");
        app.waitFor(NewBatchDispatchListActivity.class, 10000);
        assertFalse(app.view("btnBatchDispatch").isEnabled()); // nothing ticked yet
        OrdersSession.tapRow(app, "8000000306");
        app.click("btnBatchDispatch");
        app.waitFor(NewBatchDispatchSelectEngineerActivity.class, 10000);
        OrdersSession.tapRow(app, "孙七");
        app.click("btnConfirm");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "SUNQI".equals(order("8000000306").get("Userid")), 10000));
        assertEquals("0030000002", order("8000000306").get("SrvBp"));
    }

    /** Overseas in English: on site the engineer records his arrival (status 70, the overseas ARRV) with the machine's running data and
     *  operator; the service order search's row then opens its completion report. */
    @Test
    public void theEngineerRecordsHisArrival() throws Exception {
        com.selbelia.crm.customer.SalesTestSupport.english();
        AppDriver app = overseasOrders("ZHANGSAN");
        app.click("btn_dclgd"); // a received overseas order, no mainland one, its status in English as the search's
        assertTrue(app.waitUntil(() -> ServiceSearchJobsTest.rows(app.view("listView1")).contains("PT Maju Bersama"), 10000));
        assertTrue(ServiceSearchJobsTest.rows(app.view("listView1")).contains("Accepted"));
        assertFalse(ServiceSearchJobsTest.rows(app.view("listView1")).contains("建设集团"));
        open(app, "btn_dclgd", "PT Maju Bersama", WorkOrderHandleActivity.class);
        app.type("item_dqyxlc", "1520.6").type("item_dqyxfl", "36").type("item_dqyxsj", "4210");
        app.type("item_sbczs", "Budi Santoso").type("item_sbczsdh", "081234567890");
        app.click("ddLinearLayout").click("scxxqr_tj_btn");
        prompt(app);
        assertEquals("ARRV", order("8100000303").get("Status"));
        assertEquals(4210, Double.parseDouble(String.valueOf(order("8100000303").get("Zzovunittime"))), 0);
        assertEquals("1520.6", order("8100000303").get("Zzovunitdive")); // the mileage as entered
        assertEquals("Budi Santoso", order("8100000303").get("Zzeqoperator"));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)).waitFor(MyWorkOrderActivity.class, 10000);
        for (int i = 0; i < 3 && !app.on("IndexActivity"); i++) {
            app.back();
        }
        com.selbelia.crm.customer.SalesTestSupport.menu(app, "ZV00000002", "fuwudingdan").waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", "8100000303").click("searchBtn").waitFor(WorkOrderListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "PT Maju Bersama").waitFor(ServiceCompletionActivity.class, 10000);
        assertTrue(app.waitUntil(() -> "8100000303".equals(AppDriver.texts(app.view("txtServiceOrderNumber")))
                && "Arrived".equals(AppDriver.texts(app.view("txtStatus"))), 10000));
    }

    /** Overseas: back from the new-order screen, the manager's "my orders" shows the tab he left. */
    @Test
    public void theManagersTabStaysAfterTheNewOrderScreen() throws Exception {
        AppDriver app = overseasOrders("LISI");
        app.click("btn_dclgd");
        assertTrue(app.waitUntil(() -> app.view("btn_dclgd").isSelected() && app.dialog() == null, 10000));
        app.click("txtAdd").waitFor(com.selbelia.crm.createserviceorder.OverseasCreateServiceOrderActivity.class, 10000);
        app.back().waitFor(MyWorkOrderActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.dialog() == null, 10000));
        assertTrue(app.view("btn_dclgd").isSelected());
        assertFalse(app.view("btn_ysp").isSelected());
    }

    /** Back from standby the engineer reports the work done (status 80). */
    @Test
    public void theEngineerReportsTheWorkDone() throws Exception {
        AppDriver app = myOrders("ZHANGSAN");
        open(app, "btn_dclgd", "怀化建设集团", WorkOrderHandleActivity.class);
        app.click("pwgLinearLayout").click("scxxqr_tj_btn");
        prompt(app);
        assertEquals("SITF", order("8000000308").get("Status"));
    }

    /** The engineer confirms a finished order with its fault description and solution. */
    @Test
    public void theEngineerConfirmsAFinishedOrder() throws Exception {
        AppDriver app = myOrders("ZHANGSAN");
        open(app, "btn_dqrgd", "衡阳建设集团", ServiceConfirmActivity.class);
        // the machine's address comes in last, after its position; each reply fills the fields from the order again
        TextView address = app.view("item_sbdz");
        assertTrue(app.waitUntil(() -> "湖南省岳阳市岳阳楼区".equals(address.getText().toString()), 10000));
        app.type("gzms_editText", "回转马达异响").type("jjbf_editText", "更换回转马达轴承").click("scxxqr_tj_btn");
        prompt(app);
        assertEquals("更换回转马达轴承", order("8000000303").get("Zzsolution"));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm));
        app.waitFor(MyWorkOrderActivity.class, 10000);
        open(app, "btn_dqrgd", "衡阳建设集团", ServiceConfirmActivity.class); // reopened: the fault text in its own field
        assertEquals("回转马达异响", ((TextView) app.view("gzms_editText")).getText().toString());
        assertEquals("液压系统", ((TextView) app.view("item_ms")).getText().toString());
    }
}

