package com.selbelia.crm.order;

import static com.selbelia.crm.gorder.OrdersSession.home;
import static com.selbelia.crm.gorder.OrdersSession.tab;
import static com.selbelia.crm.gorder.OrdersSession.menu;
import static com.selbelia.crm.gorder.OrdersSession.serviceOrderCopy;
import static com.selbelia.crm.gorder.OrdersSession.shows;
import static com.selbelia.crm.gorder.OrdersSession.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.OrdersSession;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.order.activity.BatchModifyAddressActivity;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.order.activity.SelectOrderActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.workorder.ServiceEngineerListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import localbackend.LocalBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbench's service-order entry: the list by tab and search, an order's detail and its changes, a destination picked on the map, the batch destination change. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderListJobsTest {

    /** From the home screen through the service-order list to the detail of that order. */
    private static AppDriver detailOf(String id) {
        AppDriver app = home();
        menu(app, "ZV00000003");
        tapRow(app, id);
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "待工程师接收");
        shows(app, "2030.06.01 10.30.00"); // the required arrival time
        return app;
    }

    /** The engineer accepts that order, sets out for it and, standing by its device, records his arrival on its track; its detail shows. */
    private static AppDriver arrived(Map<String, Object> order) {
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(28.2301);
        here.setLongitude(112.8801);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(here);
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        shows(app, "待工程师接收");
        OrdersSession.setOut(app, String.valueOf(order.get("ObjectId")));
        app.click("map_bottom_arrived_btn");
        app.waitFor(com.selbelia.crm.transparentService.ui.activity.OrderHistoryTrackActivity.class, 10000);
        app.click("history_arrived_btn");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "现场完工");
        return app;
    }

    private static AppDriver arrivedDetail(String id) {
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        shows(app, "待工程师接收");
        tab(app, "已到达");
        tapRow(app, id);
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "现场完工");
        return app;
    }

    /** On the map screen: the device's geocoder knows the place; the engineer drags the map to it and confirms. */
    private static void pickOnTheMap(AppDriver app, double lat, double lng, String address) {
        app.waitFor(GrabbingChangeAddressActivity.class, 10000);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, address);
        place.setLocality("长沙市");
        place.setSubLocality("雨花区");
        place.setLatitude(lat);
        place.setLongitude(lng);
        shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.singletonList(place));
        TextureMapView map = app.view("mv_map");
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        app.pump();
        app.click("tv_submit");
        if (app.on("GrabbingChangeAddressActivity")) {
            app.click("tv_submit"); // the first tap folds the open search panel
        }
    }

    /** The device's geocoder outlives a test: the place it knows goes. */
    @After
    public void forgetThePlace() {
        shadowOf(GeoCoder.geocoder()).setFromLocation(new ArrayList<>());
    }

    /** The list shows the engineer's orders of a tab (of his version), another tab its own, and a search filters them. */
    @Test
    public void listsTheOrdersOfEachTabAndSearchesThem() {
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        shows(app, "待工程师接收");
        tab(app, "已到达"); // the mainland version's orders only
        shows(app, "8000000103");
        View arrived = AppDriver.find(app.current().getWindow().getDecorView(), v -> v.isShown()
                && v instanceof androidx.recyclerview.widget.RecyclerView && AppDriver.texts(v).contains("8000000103"));
        for (int i = 0; i < ((androidx.recyclerview.widget.RecyclerView) arrived).getAdapter().getItemCount(); i++) { // scrolled through, row by row
            assertFalse(AppDriver.texts(AppDriver.row(arrived, i)).contains("8100000304"));
        }
        tab(app, "已接单");
        shows(app, "8000000102");

        EditText search = app.view("edit_input");
        app.type(search, "湘潭");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.describe(app.current()), app.waitUntil(() -> !AppDriver.texts(app.current().getWindow().getDecorView()).contains("8000000102"), 10000));
        app.type(search, "株洲");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(app, "8000000102");
    }

    /** Overseas in English: the list answers an order's type and status in English, as its detail does. */
    @Test
    public void listsAnOverseasOrderInEnglish() {
        com.selbelia.crm.customer.SalesTestSupport.overseas();
        com.selbelia.crm.customer.SalesTestSupport.english();
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        tab(app, "To confirm");
        tapRow(app, "Dispatched");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "Dispatched");
        shows(app, "Repair");
    }

    /** The engineer opens an order waiting for him, accepts it (status 60 through the bridge) and is sent on to navigation. */
    @Test
    public void anOrderWaitingForTheEngineerIsAcceptedFromItsDetail() {
        Map<String, Object> order = serviceOrderCopy("8000000191");
        AppDriver app = detailOf("8000000191");
        app.click("tv_accept");
        app.click("btnConfirm");

        app.waitFor(DriveNavActivity.class, 10000);
        assertEquals("ACPT", order.get("Status"));
    }

    /** The phone turned while the accept prompt shows: the prompt closes with the old screen instead of staying open. */
    @Test
    public void theAcceptPromptClosesWhenThePhoneIsTurned() {
        serviceOrderCopy("8000000197");
        AppDriver app = detailOf("8000000197");
        app.click("tv_accept");
        assertTrue(app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.btnConfirm) != null, 10000));
        android.app.Dialog prompt = app.dialog();
        app.turn("+land");
        assertFalse(prompt.isShowing()); // the turned screen may show its own loading meanwhile
    }

    /** A refusal needs a reason; the refused order keeps it and is handed on to another engineer (SRV_HEADER_MAINTAIN). */
    @Test
    public void aRefusedOrderKeepsItsReasonAndIsReassigned() {
        Map<String, Object> order = serviceOrderCopy("8000000194");
        AppDriver app = detailOf("8000000194");
        app.click("tv_refuse");
        app.click("btnConfirm");
        assertTrue(app.lastToast(), app.lastToast().contains("请填写拒绝理由"));
        app.type("edit_input", "客户已自行修复").click("btnConfirm");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        assertEquals("REJT", order.get("Status"));
        assertEquals("客户已自行修复", order.get("RejectReason"));

        EditText search = app.view("edit_input");
        app.type(search, "8000000194");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(app, "8000000194");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "工程师已拒绝");
        app.click("tv_change_service");
        app.waitFor(ServiceEngineerListActivity.class, 10000);
        app.clickRow(app.view("visit_agent_listview"), "赵六");
        app.click("btnSubmit");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        assertEquals("ZHAOLIU", order.get("Userid"));
        assertEquals("ENGH", order.get("Status"));
    }

    /** An arrived order pending a customer's appointment (93) refuses temporary completion until continued (94). */
    @Test
    public void anArrivedOrderSetPendingIsContinuedAndThenCompletedTemporarily() {
        Map<String, Object> order = serviceOrderCopy("8000000195");
        order.put("IfTempfAble", "Y");
        AppDriver app = arrived(order);
        app.click("tv_pending_btn");
        tapRow(app, "客户预约");
        app.tap(shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit));
        assertTrue(app.waitUntilStored(() -> "N".equals(order.get("ZzresumeFlag")), 10000));
        String time = String.valueOf(order.get("ZzapptpTime"));
        shows(app, "客户预约中-" + time.substring(4, 6) + "/" + time.substring(6, 8) + " " + time.substring(8, 10) + ":" + time.substring(10, 12));
        assertEquals("3", order.get("ZzpendingType"));
        app.click("tv_temporary_completion");
        assertTrue(app.lastToast(), app.lastToast().contains("待处理中不允许临完工"));

        app.click("tv_continue");
        assertTrue(app.waitUntil(() -> app.view("tv_complete_site").isShown(), 10000));
        app.click("tv_temporary_completion");
        app.click("btnConfirm");
        shows(app, "临时完工-申请中");
        assertEquals("1", order.get("Zzifagrtemp"));
    }

    /** The engineer sets the estimate of completion (kept as the detail reads it); site completion first counts the
     *  order's parts and service items (READ_SRV_ORDER), then completes it (80). */
    @Test
    public void anArrivedOrderIsCompletedOnSiteAfterItsCheck() {
        Map<String, Object> order = serviceOrderCopy("8000000196");
        AppDriver app = arrived(order);
        app.click("ll_estimated_completion_time");
        app.tap(shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit));
        // the backend stores what is sent, then its digits (under its lock, which this read doesn't take)
        assertTrue(app.waitUntil(() -> String.valueOf(order.get("Zzetoc")).matches("\\d{14}"), 10000));
        String time = String.valueOf(order.get("Zzetoc"));
        shows(app, time.substring(0, 4) + "年" + time.substring(4, 6) + "月" + time.substring(6, 8) + "日 " + time.substring(8, 10) + "时" + time.substring(10, 12) + "分");
        app.click("tv_complete_site");
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("已下单配件1项，服务物料0项"), 10000));
        app.click("btnConfirm");
        assertTrue(app.waitUntil(() -> "SITF".equals(order.get("Status")), 10000));
        assertTrue(app.waitUntil(() -> app.view("tv_service_complete").isShown(), 10000)); // its report is next
    }

    /** At a finished well (the pile unit's orders) the engineer goes back on line (SRVENG_OFFLINE); the order is marked and the button goes. */
    @Test
    public void aPileOrderIsMarkedDownWell() {
        AppDriver app = arrivedDetail("8000000110");
        app.click("tv_down_well");
        assertTrue(app.waitUntil(() -> "X".equals(OrdersSession.stored("service/orders", "ObjectId", "8000000110").get("ZzdownWell")), 10000));
        assertTrue(app.waitUntil(() -> !app.view("tv_down_well").isShown(), 10000));
        // back on the workbench he is 下井 till he picks 上线 and refreshes (刷新): 闲 again, as the other tests find him
        IndexActivity home = app.back().back().waitFor(IndexActivity.class, 10000);
        TextView status = home.findViewById(R.id.tv_line_status);
        assertTrue(app.waitUntil(() -> "下井(不可接单)".equals(status.getText().toString()), 10000));
        HomeTestSupport.pickLineStatus(home, "上线");
        app.tap(home.findViewById(R.id.btnRight));
        assertTrue(app.waitUntil(() -> "闲(可接单)".equals(status.getText().toString()), 10000));
    }

    /** The destination the engineer picks on the map becomes the order's destination. */
    @Test
    public void theDestinationPickedOnTheMapIsSavedOnTheOrder() {
        Map<String, Object> order = serviceOrderCopy("8000000192");
        AppDriver app = detailOf("8000000192");
        app.click("tv_modify_address");
        pickOnTheMap(app, 28.1127, 113.0123, "湖南省长沙市雨花区劳动东路 88 号");

        app.waitFor(OrderDetailPreActivity.class, 10000);
        assertTrue(app.waitUntilStored(() -> "湖南省长沙市雨花区劳动东路 88 号".equals(order.get("ZzequipRegionB")), 10000));
        assertEquals("28.1127", order.get("ZzequipgpsLatB"));
    }

    /** From the list's menu, the engineer picks one of his waiting orders and gives it a new destination. */
    @Test
    public void theBatchDestinationChangeMovesTheChosenOrders() {
        Map<String, Object> order = serviceOrderCopy("8000000193");
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        shows(app, "待工程师接收");
        app.click("iv_right");
        tapRow(app, "批量修改目的地");
        app.waitFor(BatchModifyAddressActivity.class, 10000);
        app.click("tv_right");
        app.waitFor(SelectOrderActivity.class, 10000);
        tapRow(app, "8000000193");
        app.click("tv_submit");
        app.waitFor(BatchModifyAddressActivity.class, 10000);
        shows(app, "8000000193");
        app.click("yLLL_serverAddress");
        pickOnTheMap(app, 28.1127, 113.0123, "湖南省长沙市雨花区劳动东路 88 号");
        app.waitFor(BatchModifyAddressActivity.class, 10000);
        app.click("tv_submit");

        app.waitFor(NewServiceOrderActivity.class, 10000);
        assertEquals("湖南省长沙市雨花区劳动东路 88 号", order.get("ZzequipRegionB"));
        assertEquals("湖南省长沙市岳麓区麓谷大道 1 号", LocalBackend.start().store.first("service/orders", "ObjectId", "8000000101").getOrDefault("ZzequipRegionB", "湖南省长沙市岳麓区麓谷大道 1 号"));
    }
}
