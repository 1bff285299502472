package com.selbelia.crm.gorder.activity;

import static com.selbelia.crm.gorder.OrdersSession.home;
import static com.selbelia.crm.gorder.OrdersSession.shows;
import static com.selbelia.crm.gorder.OrdersSession.tapRow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.gorder.OrdersSession;
import com.selbelia.crm.testing.AppDriver;

import java.util.Map;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbench's pre-order entry lists the grab pool, searches it, and a tapped order shows its dispatch record and is grabbed. */
@RunWith(RobolectricTestRunner.class)
public class GrabbingOrderListActivityTest {

    private static AppDriver grabPool() {
        AppDriver app = home();
        app.click("rl_grabbing_order");
        app.waitFor(GrabbingOrderListActivity.class, 10000);
        return app;
    }

    @Test
    public void listsTheGrabPoolAndSearchesIt() {
        AppDriver app = grabPool();
        shows(app, "SY365H20002");
        app.click("fl_drop"); // the order-type filter: 召请 leaves out the 技改 order
        View types = ((ViewGroup) app.view("v_bg").getParent()).getChildAt(2); // the drop list over the pages (whose lists share its id)
        app.tap(AppDriver.row(types, 4));
        assertTrue(app.waitUntil(() -> !AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY365H20002"), 10000));
        app.click("fl_drop");
        app.tap(AppDriver.row(types, 0));
        shows(app, "SY365H20002");
        // the rebound rows show no mileage line, as none of the pool's orders has a mileage
        assertFalse(AppDriver.texts(app.current().getWindow().getDecorView()).contains("工作里程"));

        EditText search = app.view("edit_input");
        app.type(search, "长沙建工");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitUntil(() -> !AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY365H20002"), 10000));
    }

    /** A type filter after a pull-down refresh looks through the orders the refresh brought, a new one among them. */
    @Test
    public void aFilterAfterARefreshShowsTheNewOrders() {
        localbackend.Store store = LocalBackend.start().store;
        try {
            AppDriver app = grabPool();
            shows(app, "SY365H20002");
            View types = ((ViewGroup) app.view("v_bg").getParent()).getChildAt(2);
            app.click("fl_drop");
            app.tap(AppDriver.row(types, 4)); // 召请
            assertTrue(app.waitUntil(() -> !AppDriver.texts(app.current().getWindow().getDecorView()).contains("SY365H20002"), 10000));
            Map<String, Object> called = new java.util.LinkedHashMap<>(store.first("orders/pre_orders", "preOrderId", "PO20240001"));
            called.put("preOrderId", "PO20249001");
            called.put("deviceName", "SY215C99001");
            called.put("status", "1");
            store.insert("orders/pre_orders", called); // a new 召请 order comes into the pool
            View pulled = AppDriver.find(app.current().getWindow().getDecorView(), v -> v instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout
                    && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
            RecyclerView list = (RecyclerView) ((ViewGroup) pulled).getChildAt(0);
            app.pullDown(pulled);
            java.util.function.Supplier<String> rows = () -> {
                StringBuilder shown = new StringBuilder();
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    shown.append(AppDriver.texts(AppDriver.row(list, i)));
                }
                return shown.toString();
            };
            assertTrue(app.waitUntil(() -> rows.get().contains("SY215C99001") && rows.get().contains("SY365H20002"), 10000));
            app.click("fl_drop");
            app.tap(AppDriver.row(types, 4));
            assertTrue(app.waitUntil(() -> !rows.get().contains("SY365H20002"), 10000));
            assertTrue(rows.get().contains("SY215C99001"));
        } finally {
            store.delete("orders/pre_orders", o -> "PO20249001".equals(o.get("preOrderId")));
        }
    }

    @Test
    public void aTappedPreOrderIsGrabbed() {
        AppDriver app = grabPool();
        tapRow(app, "SY215C10001");
        app.waitFor(NewGrabbingOrderActivity.class, 10000);
        // its dispatch record lists who it was reassigned from, and why
        app.click("tv_dispatch_record");
        app.waitFor(DispatchRecordActivity.class, 10000);
        shows(app, "李四");
        shows(app, "13800000002");
        shows(app, "工程师在外地");
        app.back().waitFor(NewGrabbingOrderActivity.class, 10000);
        app.click("tv_grabbing_order");

        Map<String, Object> stored = LocalBackend.start().store.first("orders/pre_orders", "preOrderId", "PO20240001");
        assertTrue(app.waitUntil(() -> "2".equals(stored.get("status")), 10000));
        assertTrue(app.waitUntil(() -> "创建".contentEquals(((android.widget.TextView) app.view("tv_grabbing_order")).getText()), 10000));
    }

    /** A tab of more than a page (a hundred orders) dragged on at its end shows the next page beneath the first. */
    @Test
    public void aTabLongerThanAPageLoadsTheNextBeneathIt() {
        localbackend.Store store = LocalBackend.start().store;
        Map<String, Object> cancelled = store.first("orders/pre_orders", "preOrderId", "PO20240005");
        for (int i = 0; i < 100; i++) { // the engineer's cancelled orders: 102 with the seeded two
            Map<String, Object> copy = new java.util.LinkedHashMap<>(cancelled);
            copy.put("preOrderId", "PO2023" + (1000 + i));
            copy.put("deviceName", "SY60C9" + (1000 + i));
            store.insert("orders/pre_orders", copy);
        }
        try {
            AppDriver app = grabPool();
            OrdersSession.tab(app, "已取消");
            RecyclerView list = (RecyclerView) AppDriver.find(app.current().getWindow().getDecorView(), v -> v instanceof RecyclerView
                    && v.getId() == com.selbelia.crm.R.id.rv_list && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
            assertTrue(app.waitUntil(() -> list.getAdapter().getItemCount() == 100, 10000));
            AppDriver.row(list, 99); // scrolled to its end, a finger drags it up
            app.dragUp(list);
            assertTrue(app.waitUntil(() -> list.getAdapter().getItemCount() == 102, 10000));
            assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("SY60C50005"));
        } finally {
            store.delete("orders/pre_orders", o -> String.valueOf(o.get("preOrderId")).startsWith("PO2023"));
        }
    }
}
