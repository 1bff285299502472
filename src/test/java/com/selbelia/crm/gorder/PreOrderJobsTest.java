package com.selbelia.crm.gorder;

import static com.selbelia.crm.gorder.OrdersSession.home;
import static com.selbelia.crm.gorder.OrdersSession.tab;
import static com.selbelia.crm.gorder.OrdersSession.shows;
import static com.selbelia.crm.gorder.OrdersSession.stored;
import static com.selbelia.crm.gorder.OrdersSession.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.selbelia.crm.gorder.activity.GrabbingBatchOrderActivity;
import com.selbelia.crm.gorder.activity.GrabbingOrderListActivity;
import com.selbelia.crm.gorder.activity.GrabbingSelectDeviceActivity;
import com.selbelia.crm.gorder.activity.NewGrabbingOrderActivity;
import com.selbelia.crm.gorder.activity.UpkeepOrderDetailActivity;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.testing.AppDriver;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pre-order jobs from the home screen: the push prompt, closing or confirming a taken order, batch ordering for several devices, big-maintenance orders. */
@RunWith(RobolectricTestRunner.class)
public class PreOrderJobsTest {

    /** A pushed new pre-order prompts the engineer on the home screen, and the prompt leads to the grab pool. */
    @Test
    public void aPushedPreOrderPromptsOnTheHomeScreenAndOpensTheGrabPool() {
        AppDriver app = home();
        shows(app, "个可抢");
        String extras = "{\"type\":\"1\",\"preOrderId\":\"PO20240002\",\"deviceName\":\"SY365H20002\",\"callServiceType\":\"ZV01\","
                + "\"expireTime\":\"" + (System.currentTimeMillis() + 3600000L) + "\"}";
        app.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE).setPackage(app.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "新的预订单").putExtra(JPushInterface.EXTRA_MESSAGE, "SY365H20002 待抢")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        PopupWindow[] prompt = new PopupWindow[1];
        assertTrue(app.waitUntil(() -> (prompt[0] = shadowOf(app.app).getLatestPopupWindow()) != null && prompt[0].isShowing(), 10000));
        String shown = AppDriver.texts(prompt[0].getContentView());
        assertTrue(shown, shown.contains("您有一个新的待抢订单") && shown.contains("SY365H20002"));
        app.tap(prompt[0].getContentView().findViewById(com.selbelia.crm.R.id.tv_submit));

        app.waitFor(GrabbingOrderListActivity.class, 10000);
        shows(app, "SY365H20002");
    }

    /** The engineer closes an order he took with a reason from the list (a ZV02 order adds "已自行保养"); the cloud keeps the reason. */
    @Test
    public void aTakenPreOrderIsClosedWithAReason() {
        AppDriver app = home();
        app.click("rl_grabbing_order");
        app.waitFor(GrabbingOrderListActivity.class, 10000);
        tab(app, "待确认");
        tapRow(app, "SY135C70007");
        app.waitFor(NewGrabbingOrderActivity.class, 10000);
        app.click("tv_cancel");
        tapRow(app, "已自行保养");

        Map<String, Object> order = stored("orders/pre_orders", "preOrderId", "PO20240007");
        assertTrue(app.waitUntilStored(() -> "9".equals(order.get("status")), 10000));
        assertEquals("已自行保养", order.get("reassignReason"));
    }

    /** The engineer calls the customer of an order he took (a bound number is dialled), then creates its service order with an
     *  appointment (the picker offers every date up to seven days on; he picks the last one) and its reason; the app goes on to the service-order list and the navigation to the new order. */
    @Test
    public void aTakenPreOrderIsConfirmedWithAnAppointment() {
        AppDriver app = home();
        app.click("rl_grabbing_order");
        app.waitFor(GrabbingOrderListActivity.class, 10000);
        tab(app, "待确认");
        tapRow(app, "SY215C80008");
        app.waitFor(NewGrabbingOrderActivity.class, 10000);
        app.click("yLLL_userInfo");
        OrdersSession.await(() -> Intent.ACTION_DIAL.equals(shadowOf(app.app).peekNextStartedActivity().getAction()));
        Intent dial = shadowOf(app.app).peekNextStartedActivity();
        assertEquals("tel:" + stored("orders/phone_bindings", "called", "13900000091").get("phone"), dial.getDataString());

        app.tap(app.view("yLLL_stop").findViewById(com.prilanor.common.YLLineLayout.ID_RIGHT_R_R_BTN)); // the machine is not stopped
        app.click("yLLL_appointmentTime");
        View picker = shadowOf(app.app).getLatestPopupWindow().getContentView();
        android.view.ViewGroup days = AppDriver.reach(picker.findViewById(com.selbelia.crm.R.id.wv_1));
        int[] at = new int[2];
        days.getLocationInWindow(at);
        float x = at[0] + days.getWidth() / 2f, y = at[1] + days.getHeight() / 2f;
        int step = days.getChildAt(0).getHeight();
        days.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) { // a finger drags the day wheel up, an item at a time, past its end
            days.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        days.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y - 10 * step, 0));
        app.tap(picker.findViewById(com.selbelia.crm.R.id.tv_submit));
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.DATE, 7);
        String appointment = com.prilanor.common.YLLineLayout.getRightText(app.current(), com.selbelia.crm.R.id.yLLL_appointmentTime);
        assertTrue(appointment, appointment.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(last.getTime())));
        app.click("tv_grabbing_order");
        tapRow(app, "客户主动要求");
        assertFalse(shadowOf(app.app).getLatestPopupWindow().isShowing());
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("订单创建成功"), 10000));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm));

        Map<String, Object> order = stored("orders/pre_orders", "preOrderId", "PO20240008");
        assertEquals("5", order.get("status"));
        assertEquals(appointment, order.get("appointmentTime"));
        Map<String, Object> service = stored("service/orders", "ObjectId", (String) order.get("serviceOrderId"));
        assertEquals("ACPT", service.get("Status"));
        assertTrue(String.valueOf(service.get("Requesttime")).startsWith(appointment.replaceAll("\\D", ""))); // to arrive as appointed
        // "去服务": the service-order list, and over it the navigation to the new order, which names its type
        DriveNavActivity navigation = app.waitFor(DriveNavActivity.class, 10000);
        assertEquals(service.get("ObjectId"), navigation.getIntent().getStringExtra("orderId"));
        shows(app, "召请(已接收)");
        assertEquals("13900000091", service.get("ZzPertel")); // the reporter of the pre-order is the order's contact
        // the machine's owner, model and contact come from the device table
        assertEquals("0020000025/SY215C 挖掘机/13900000092", service.get("BpId") + "/" + service.get("EquipmentDsc") + "/" + service.get("Zzconnectortel"));
        app.back();
        if (app.on("DriveNavActivity")) {
            app.back(); // a loading window over the navigation that did not go by itself (seen once under load) took the first back
        }
        app.waitFor(NewServiceOrderActivity.class, 10000);
    }

    /** From a pre-order's detail the engineer adds another device of the customer and orders both at once. */
    @Test
    public void aBatchOrderTakesTheChosenDevicesOfTheCustomer() {
        AppDriver app = home();
        app.click("rl_grabbing_order");
        app.waitFor(GrabbingOrderListActivity.class, 10000);
        tapRow(app, "SY365H20002");
        app.waitFor(NewGrabbingOrderActivity.class, 10000);
        app.click("ll_batch_order");
        app.waitFor(GrabbingBatchOrderActivity.class, 10000);
        app.click("tv_right");
        app.waitFor(GrabbingSelectDeviceActivity.class, 10000);
        tapRow(app, "SY365H20022"); // chosen, then dropped by a search that clears the choices, as its prompt says
        android.widget.EditText search = app.view("edit_input");
        app.type(search, "SY365H2001");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("当前已选择设备将被清空"), 10000));
        app.click("btnConfirm");
        tapRow(app, "SY365H20012");
        app.click("tv_submit");
        app.waitFor(GrabbingBatchOrderActivity.class, 10000);
        shows(app, "SY365H20012");
        assertFalse(AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY365H20022"));
        app.click("tv_submit");

        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功数量:"), 10000));
        assertEquals("PO20240002", stored("orders/devices", "deviceName", "SY365H20012").get("orderedFor"));
        assertEquals(null, stored("orders/devices", "deviceName", "SY365H20022").get("orderedFor"));
    }

    /** The engineer grabs a big-maintenance order with the neighbour that the nearby list (within 20 km) offers; both are
     *  taken for him under the detail's order, each keeping its own pre-order id. */
    @Test
    public void aBigMaintenanceOrderIsGrabbedWithItsNeighbour() {
        AppDriver app = home();
        app.click("rl_grabbing_order");
        app.waitFor(GrabbingOrderListActivity.class, 10000);
        tab(app, "大保养");
        shows(app, "520小时"); // SY215C70002's work hours, in whole hours with their unit
        tapRow(app, "SY215C70001");
        app.waitFor(UpkeepOrderDetailActivity.class, 10000);
        app.click("tv_ok");
        tapRow(app, "SY215C70002");
        View nearby = shadowOf(app.app).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.texts(nearby), AppDriver.texts(nearby).contains("4.51KM"));
        app.tap(nearby.findViewById(com.selbelia.crm.R.id.tv_ok));

        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("抢单成功设备2个"), 10000));
        for (String[] device : new String[][]{{"SY215C70001", "UP20240001"}, {"SY215C70002", "UP20240002"}}) {
            Map<String, Object> order = stored("orders/upkeep", "deviceName", device[0]);
            assertEquals("2", order.get("status"));
            assertEquals(device[1], order.get("preOrderId"));
            assertEquals("UP20240001", order.get("mainPreOrderId"));
        }
    }
}
