package com.selbelia.crm.transparentService;

import static com.selbelia.crm.gorder.OrdersSession.accept;
import static com.selbelia.crm.gorder.OrdersSession.home;
import static com.selbelia.crm.gorder.OrdersSession.serviceOrderCopy;
import static com.selbelia.crm.gorder.OrdersSession.setOut;
import static com.selbelia.crm.gorder.OrdersSession.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.device.MyDeviceActivity;
import com.selbelia.crm.index.FreshProcessApplication;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.LocChangeActivity;
import com.selbelia.crm.transparentService.ui.activity.OfflineArriActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderHistoryTrackActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderListActivity;
import com.selbelia.crm.transparentService.ui.activity.SearchLocationActivity;
import com.selbelia.crm.transparentService.ui.activity.SelectWarehouseActivity;
import com.selbelia.crm.utils.PreferenceUtils;
import com.selbelia.crm.webcontainer.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import localbackend.LocalBackend;
import localbackend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engineer's service-order and device jobs, from the home screen's workbench, signed in as ZHANGSAN (the app as a new process starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class TransparentJobsTest {

    /** The phone stands by the seeded orders' device (28.23, 112.88). */
    @Before
    public void atTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.2301);
        here.setLongitude(112.8801);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The orders made here go (the backend outlives a test), and so does the geocoder's place. */
    @After
    public void forgetTheOrders() {
        LocalBackend.start().store.delete("service/orders", o -> String.valueOf(o.get("ObjectId")).startsWith("800000018"));
        shadowOf(GeoCoder.geocoder()).setFromLocation(new ArrayList<>());
    }

    /** A copy of the engineer's seeded order under a number of its own and in that status, first in his lists. */
    private static Map<String, Object> order(String id, String status, String statusText) {
        Map<String, Object> copy = serviceOrderCopy(id);
        copy.put("Status", status);
        copy.put("Statust", statusText);
        copy.put("StatusText", statusText);
        return copy;
    }

    /** Taps the workbench entry of that menu id once the menus have loaded. */
    private static void menu(AppDriver app, String wcId) {
        android.widget.GridView[] grid = new android.widget.GridView[1];
        int[] at = new int[1];
        assertTrue(wcId, app.waitUntil(() -> {
            for (int id : new int[]{com.selbelia.crm.R.id.gridView1, com.selbelia.crm.R.id.gridView2, com.selbelia.crm.R.id.gridView3}) {
                grid[0] = app.current().findViewById(id);
                for (at[0] = 0; grid[0] != null && grid[0].getAdapter() != null && at[0] < grid[0].getAdapter().getCount(); at[0]++) {
                    if (wcId.equals(((com.selbelia.crm.index.bean.MenuService) grid[0].getAdapter().getItem(at[0])).getWcId())) {
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
        app.clickRow(grid[0], at[0]);
    }

    /** Taps the row that holds the text, in the list of the popup showing, else of the top screen. */
    private static void tapRow(AppDriver app, String text) {
        View[] row = new View[1];
        assertTrue(text, app.waitUntil(() -> {
            android.widget.PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
            View root = popup != null && popup.isShowing() ? popup.getContentView() : app.current().getWindow().getDecorView();
            return (row[0] = AppDriver.find(root, v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                    && ((View) v.getParent()).isShown() && AppDriver.texts(v).contains(text))) != null;
        }, 15000));
        app.tap(row[0]);
    }


    /** From the home screen to the service-order list, on the tab of that label (null: the first). */
    private static AppDriver orders(String tab) {
        AppDriver app = home();
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        shows(app, "待工程师接收");
        if (tab != null) {
            tab(app, tab);
        }
        return app;
    }

    /** Taps the list's tab of that label; the pages slide to it. */
    private static void tab(AppDriver app, String label) {
        app.tap((View) app.withText(label).getParent());
        app.settle(700);
    }

    /** The map shows the engineer's orders; one without a place, picked from the list, gets the destination he searches for. */
    @Test
    public void theMapShowsTheOrdersAndOneWithoutAPlaceGetsItsDestination() {
        Map<String, Object> order = order("8000000180", "ENGH", "待工程师接收");
        order.remove("ZzequipgpsLatB");
        order.remove("ZzequipgpslongB");
        order("8000000181", "ENGH", "待工程师接收").remove("ZzequipgpsLatB");
        AppDriver app = orders(null);
        app.click("ll_model");
        shows(app, "个服务订单需要确定服务目的地");
        TextureMapView map = app.view("du_map_view");
        assertTrue(app.waitUntil(() -> map.getMap().getOverlays().stream().filter(o -> o instanceof Marker).count() >= 2, 10000));
        assertEquals("8000000181", app.<android.widget.TextView>view("order_id").getText().toString());
        tapRow(app, "(8000000180)");
        assertEquals("8000000180", app.<android.widget.TextView>view("order_id").getText().toString());

        app.click("service_dest_ll");
        app.waitFor(LocChangeActivity.class, 10000);
        Address place = new Address(Locale.CHINA);
        place.setFeatureName("劳动东路 88 号");
        place.setAddressLine(0, "湖南省长沙市雨花区劳动东路 88 号");
        place.setLatitude(28.1127);
        place.setLongitude(113.0123);
        shadowOf(GeoCoder.geocoder()).setFromLocation(Collections.singletonList(place));
        app.click("search_view");
        app.waitFor(SearchLocationActivity.class, 10000);
        app.type("search_input", "劳动东路");
        tapRow(app, "劳动东路 88 号");
        app.waitFor(LocChangeActivity.class, 10000);
        shows(app, "湖南省长沙市雨花区劳动东路 88 号");
        app.click("completed_btn");

        app.waitFor(NewServiceOrderActivity.class, 10000);
        assertTrue(app.waitUntilStored(() -> "28.1127".equals(order.get("ZzequipgpsLatB")), 10000));
        assertTrue(String.valueOf(order.get("ZzequipRegionB")), String.valueOf(order.get("ZzequipRegionB")).contains("劳动东路 88 号"));
    }

    /** On an accepted maintenance order's route plan the engineer picks a warehouse on the way, sets out and pauses for a reason; the order keeps its route. */
    @Test
    public void theEngineerSetsOutByAWarehouseAndPauses() {
        Map<String, Object> order = order("8000000182", "ENGH", "待工程师接收");
        order.put("ProcessTypeK", "ZV02");
        AppDriver app = orders(null);
        accept(app, "8000000182");
        shows(app, "立即出发");

        app.click("rbtn_channel");
        app.waitFor(SelectWarehouseActivity.class, 10000);
        tapRow(app, "长沙中心库");
        app.click("tv_submit");
        app.waitFor(DriveNavActivity.class, 10000);
        shows(app, "途径仓库(长沙中心库)");
        shows(app, "立即出发");
        app.click("start_nav_single_btn");
        // under way to his seeded order 8000000102 already, he is told so and carries on
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("8000000102"), 10000));
        app.click("btncancel");

        assertTrue(app.waitUntil(() -> app.view("map_bottom_pause_btn").isShown(), 10000)); // set out: the backend has answered
        assertEquals("START", order.get("ZzeagleEyeId"));
        Object setOut = order.get("Zstarttime");
        app.settle(1100); // a second on the way
        app.click("map_bottom_pause_btn");
        tapRow(app, "车辆故障");
        app.tap(shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(com.selbelia.crm.R.id.tv_next));
        app.click("btnConfirm");
        assertTrue(app.waitUntil(() -> !app.view("map_bottom_pause_btn").isShown(), 10000)); // paused: the backend has answered
        assertEquals("STOP", order.get("ZzeagleEyeId"));
        assertEquals("003", order.get("ZzstopReason"));
        assertEquals(setOut, order.get("Zstarttime")); // the set-out time stays
        // paused, his time on the way (reported on arrival) stops counting, a minute on too, when the trace service is checked
        long onTheWay = PreferenceUtils.getTrackPeriod("8000000182", false);
        assertTrue(onTheWay > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals(onTheWay, PreferenceUtils.getTrackPeriod("8000000182", false));

        app.back();
        tab(app, "已接单");
        tapRow(app, "8000000182");
        app.waitFor(DriveNavActivity.class, 10000);
        shows(app, "立即出发");
        assertTrue(app.waitUntil(() -> app.view("rbtn_channel").isShown() && !app.view("rbtn_direct").isShown(), 10000)); // by the warehouse, as set out
        app.settle(1200); // the start button's click debounce is global: it lets clicks through again (a later test's too)
    }

    /** Under way on the second leg, the engineer opens its track (set out from the backend's time): no blank-start prompt. */
    private static void trackOfTheSecondLeg(AppDriver app) {
        app.click("map_bottom_arrived_btn");
        app.waitFor(OrderHistoryTrackActivity.class, 10000);
        app.settle(1000);
        assertTrue(app.events.toString(), app.events.stream().noneMatch(e -> e.contains("APP无法识别")));
        app.back();
        app.waitFor(DriveNavActivity.class, 10000);
    }

    /** The list of the tab on screen. */
    private static View shownList(AppDriver app) {
        return AppDriver.find(app.current().getWindow().getDecorView(), v -> v instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout
                && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** From the home screen to the track screen of an order of the engineer's, set out for and at its arrival. */
    private static AppDriver arrivingAt(Map<String, Object> order) {
        AppDriver app = orders(null);
        setOut(app, (String) order.get("ObjectId"));
        app.click("map_bottom_arrived_btn");
        app.waitFor(OrderHistoryTrackActivity.class, 10000);
        shows(app, (String) order.get("ObjectId"));
        return app;
    }

    /**
     * An engineer under way reports his arrival at a repair order from the track screen, then sets out on its
     * second leg, for its service address; with the app opened again he is still under way.
     */
    @Test
    public void theEngineerUnderWayRecordsHisArrivalAndSetsOutOnTheSecondLeg() {
        Map<String, Object> order = order("8000000183", "ENGH", "待工程师接收");
        order.put("ProcessTypeK", "ZV04");
        AppDriver app = arrivingAt(order);
        app.click("history_arrived_btn");

        assertTrue(app.waitUntil(() -> "ARRI".equals(order.get("Status")), 10000));
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "8000000183");
        app.back();
        app.waitFor(NewServiceOrderActivity.class, 10000);
        tab(app, "已接单");
        String listed = AppDriver.texts(app.current().getWindow().getDecorView()); // the arrived order leaves 已接单, the others stay
        assertTrue(listed, !listed.contains("8000000183") && listed.contains("8000000102"));
        app.settle(1200); // the button's click debounce is global: it lets clicks through again

        tab(app, "已到达");
        tapRow(app, "8000000183");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "8000000183"); // the order has loaded
        app.click("tv_go_address");
        app.waitFor(DriveNavActivity.class, 10000);
        shows(app, "立即出发");
        app.click("start_nav_single_btn");
        assertTrue(app.waitUntil(() -> app.view("map_bottom_pause_btn").isShown(), 10000));

        AppDriver again = orders("已到达"); // the app opened again on the way
        tapRow(again, "8000000183");
        again.waitFor(OrderDetailPreActivity.class, 10000);
        shows(again, "8000000183");
        again.click("tv_go_address");
        again.waitFor(DriveNavActivity.class, 10000);
        assertTrue(again.waitUntil(() -> again.view("map_bottom_pause_btn").isShown(), 10000));
        trackOfTheSecondLeg(again);
        again.settle(1200); // the start button's click debounce is global: it lets clicks through again (a later test's too)
    }

    /** An abnormal arrival goes to the CRM's web form for the order; back from it, the app shows the order. */
    @Test
    public void anAbnormalArrivalIsReportedOnTheWebForm() {
        AppDriver app = arrivingAt(order("8000000189", "ENGH", "待工程师接收"));
        app.click("tv_right");
        WebActivity form = app.waitFor(WebActivity.class, 10000);
        assertTrue(form.getIntent().getStringExtra("url").contains("/CrmServForm/mo/service/abnormal?OBJECT_ID=8000000189&PROCESS_TYPE="));
        app.back();
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "8000000189");
        app.settle(1200);
    }

    /**
     * Arrived at his first order, the engineer records from its track the arrival of one of his other
     * orders; that order then lists under the track.
     */
    @Test
    public void fromTheTrackOfHisArrivedOrderTheEngineerRecordsTheOtherOrdersArrival() {
        Map<String, Object> other = order("8000000188", "ENGH", "待工程师接收");
        Map<String, Object> track = order("8000000187", "ENGH", "待工程师接收");
        AppDriver app = orders(null);
        accept(app, "8000000188");
        app.back().waitFor(NewServiceOrderActivity.class, 10000);
        setOut(app, "8000000187");
        app.click("map_bottom_arrived_btn");
        app.waitFor(OrderHistoryTrackActivity.class, 10000);
        shows(app, "8000000187");
        app.click("history_arrived_btn");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "8000000187"); // the order has loaded
        app.click("tv_track_detail");
        app.waitFor(OrderHistoryTrackActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.view("history_batch_arrived_btn").isShown(), 10000));
        app.click("history_batch_arrived_btn");
        View[] row = new View[1];
        assertTrue(app.waitUntil(() -> (row[0] = AppDriver.find(app.dialog().getWindow().getDecorView(), v -> v.getParent() instanceof
                androidx.recyclerview.widget.RecyclerView && AppDriver.texts(v).contains("8000000188"))) != null, 10000));
        app.tap(row[0]);
        int listed = ((androidx.recyclerview.widget.RecyclerView) row[0].getParent()).getAdapter().getItemCount();
        assertTrue(listed >= 2);
        assertEquals("已选 1 / " + listed + " 个", app.<android.widget.TextView>view("select_order_tips").getText().toString());
        app.click("right_btn");

        assertTrue(app.waitUntil(() -> app.events.stream().anyMatch(e -> e.startsWith("dialog: ") && e.contains("成功到达 1 个")), 10000));
        assertEquals("ARRI", other.get("Status"));
        assertEquals("ARRI", track.get("Status"));
        app.click("btnConfirm");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        shows(app, "8000000187");
        app.click("tv_track_detail");
        app.waitFor(OrderHistoryTrackActivity.class, 10000);
        app.click("track_relate_ll");

        app.waitFor(OrderListActivity.class, 10000);
        shows(app, "8000000188");
        String related = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(related, !related.contains("8000000102"));
    }

    /** With no network the engineer keeps his arrival (photo and distance) and reports it once online. */
    @Test
    public void anArrivalKeptOfflineIsReportedOnceOnline() throws Exception {
        Map<String, Object> order = order("8000000186", "ENGH", "待工程师接收");
        order.put("ProcessTypeK", "ZV02"); // a maintenance order, its type named as the backend names it
        order.put("ProcessTypeDesc", LocalBackend.start().store.find("home/dictionary", d -> "PROCESS_TYPE".equals(d.get("CLASS")) && "ZV02".equals(d.get("DOMVA"))).get(0).get("DTEXT"));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();

        AppDriver app = orders(null);
        setOut(app, "8000000186");
        assertTrue(!app.view("map_bottom_offline_arrived_btn").isShown()); // online: no offline arrival
        shadowOf(network).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.waitUntil(() -> app.view("map_bottom_offline_arrived_btn").isShown(), 10000));
        app.click("map_bottom_offline_arrived_btn");
        app.waitFor(OfflineArriActivity.class, 10000);
        app.click("iv_takePhoto");
        // The camera app writes its picture into the file it was handed and answers OK.
        File[] photos = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("OFFONLINE_ARRI_"));
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app.current()).callOnActivityResult(8888, Activity.RESULT_OK, null);
        assertEquals("请输入里程（公里）", app.<android.widget.EditText>view("edit_input").getHint().toString());
        app.type("edit_input", "12.5");
        app.click("tv_submit");
        app.waitFor(IndexActivity.class, 10000);

        shadowOf(network).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        tab(app, "已接单");
        tapRow(app, "8000000186");
        app.waitFor(DriveNavActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.view("map_bottom_pause_btn").isShown(), 10000)); // the order has loaded
        app.click("map_bottom_offline_arrived_btn");
        app.waitFor(OfflineArriActivity.class, 10000);
        shows(app, "离线到达上报");
        shows(app, (String) order.get("ProcessTypeDesc")); // the order's type as the lists name it
        String kept = AppDriver.texts(app.current().getWindow().getDecorView());
        app.click("tv_submit");

        assertTrue(app.waitUntilStored(() -> "ARRI".equals(order.get("Status")), 10000));
        assertEquals("12.5", order.get("Zzdistance"));
        assertTrue(kept, !String.valueOf(order.get("OfflarriTimec")).isEmpty() && kept.contains(String.valueOf(order.get("OfflarriTimec")))); // the photo's time shown
        app.waitFor(NewServiceOrderActivity.class, 10000);
        app.pullDown(shownList(app)); // 已接单 pulled down drops the arrived order
        assertTrue(app.waitUntil(() -> !AppDriver.texts(shownList(app)).contains("8000000186"), 10000));
    }

    /** My devices, listed by GPS state; searched, they come ten at a time: dragged to the results' end, the next follow. */
    @Test
    public void myDevicesAreListedByGpsState() {
        AppDriver app = home();
        menu(app, "MYDEVICE");
        app.waitFor(MyDeviceActivity.class, 10000);
        app.tap(app.withText("列表模式"));
        shows(app, "全部 (12)");
        shows(app, "SY215C10001");
        app.tap((View) app.withText("离线").getParent());
        shows(app, "SY365H10002");

        EditText search = (EditText) ((ViewGroup) app.view("search_view")).getChildAt(0);
        app.type(search, "挖掘机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = app.view("search_results_list");
        assertTrue(app.waitUntil(() -> found.getAdapter().getItemCount() == 11, 10000)); // ten devices and the footer
        for (int drags = 0; drags < 12 && found.getAdapter().getItemCount() == 11; drags++) {
            app.dragUp(found);
        }
        assertTrue(app.waitUntil(() -> found.getAdapter().getItemCount() == 12, 10000)); // eleven and the footer
        assertTrue(AppDriver.texts(AppDriver.row(found, 10)).contains("SY500H10013"));
    }

    /** The old host's order search (started by nothing: opened directly) comes ten at a time: dragged on to its end, no order shows twice. */
    @Test
    public void theOldOrderSearchShowsNoOrderTwice() {
        AppDriver app = home();
        FinanceTestSupport.start(app, ServiceMainActivity.class, new Intent());
        EditText search = (EditText) ((ViewGroup) app.view("search_view")).getChildAt(0);
        app.type(search, "8000000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = app.view("search_results_list");
        assertTrue(app.waitUntil(() -> found.getAdapter().getItemCount() == 11, 10000)); // ten orders and the footer
        java.util.function.BooleanSupplier atTheEnd = () -> AppDriver.texts(AppDriver.row(found, found.getAdapter().getItemCount() - 1)).contains("没有更多了");
        for (int drags = 0; drags < 24 && !atTheEnd.getAsBoolean(); drags++) {
            app.dragUp(found);
        }
        assertTrue(atTheEnd.getAsBoolean());
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < found.getAdapter().getItemCount() - 1; i++) {
            String id = ((android.widget.TextView) AppDriver.row(found, i).findViewById(com.selbelia.crm.R.id.tv_order_no)).getText().toString();
            assertTrue(id + " twice", shown.add(id));
        }
    }
}
