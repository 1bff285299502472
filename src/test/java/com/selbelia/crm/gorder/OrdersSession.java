package com.selbelia.crm.gorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.testing.AppDriver;

import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper of the orders part: signs in through the login screen, waits for replies, reads screens. */
public final class OrdersSession {
    private OrdersSession() {
    }

    /** From the launcher through the sign-in screen to the home screen, as the engineer ZHANGSAN. */
    public static AppDriver home() {
        // Robolectric keeps library singletons from one test to the next: blankj's SPUtils still holds the last
        // test's preferences, so this test's app start took its menu database as copied already. Copy it as a
        // first start does.
        try {
            FileIOUtils.writeFileFromIS(RuntimeEnvironment.getApplication().getDatabasePath("SANYCRM_DROP_DATA.db"),
                    RuntimeEnvironment.getApplication().getAssets().open("SANYCRM_DROP_DATA.db"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        AppDriver app = com.selbelia.crm.customer.SalesTestSupport.chooseVersion(new AppDriver().toLogin()).signIn("ZHANGSAN", "Crm@2024");
        app.home();
        return app;
    }

    /** Taps the workbench entry of that menu id once the menus have loaded. */
    public static void menu(AppDriver app, String wcId) {
        assertTrue(wcId, app.waitUntil(() -> {
            for (int id : new int[]{R.id.gridView1, R.id.gridView2, R.id.gridView3}) {
                android.widget.GridView grid = app.current().findViewById(id);
                for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    if (wcId.equals(((MenuService) grid.getAdapter().getItem(i)).getWcId())) {
                        app.clickRow(grid, i);
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
        app.pump();
    }

    /** Taps the tab of the screen's tab bar that has that text; its page slides into view. */
    public static void tab(AppDriver app, String text) {
        View root = app.current().getWindow().getDecorView();
        View bar = AppDriver.find(root, v -> v instanceof com.google.android.material.tabs.TabLayout);
        app.tap((View) AppDriver.find(bar, v -> v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())).getParent());
        app.settle(700); // the pages slide to it
    }

    /** Waits until the shown list (of the popup showing, else of the top screen) holds a row with that text, scrolls to it and taps it. */
    public static void tapRow(AppDriver app, String text) {
        View[] row = new View[1];
        assertTrue(text, app.waitUntil(() -> {
            android.widget.PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
            View root = popup != null && popup.isShowing() ? popup.getContentView() : app.current().getWindow().getDecorView();
            return (row[0] = rowWith(app, root, text)) != null;
        }, 15000));
        app.tap(row[0]);
    }

    /** The row with that text of a list in view under v (the shown page's, not a page beside it), scrolled to. */
    private static View rowWith(AppDriver app, View v, String text) {
        if (v instanceof RecyclerView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View row;
                try {
                    row = AppDriver.row(list, i);
                } catch (AssertionError e) {
                    continue; // a row a finger can't use (e.g. the one chosen already)
                }
                if (AppDriver.texts(row).contains(text)) {
                    return row;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowWith(app, ((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A copy of the engineer's seeded service order 8000000101 under a number of its own (other tests read the seeded one), first in his lists. */
    public static java.util.Map<String, Object> serviceOrderCopy(String id) {
        localbackend.Store store = LocalBackend.start().store;
        java.util.Map<String, Object> copy = new java.util.LinkedHashMap<>(store.first("service/orders", "ObjectId", "8000000101"));
        copy.put("ObjectId", id);
        synchronized (store) {
            store.rows("service/orders").add(0, copy);
        }
        return copy;
    }

    /** On the service-order list's first tab (待工程师接收), the engineer opens the order and accepts it (接单); its navigation follows. */
    public static void accept(AppDriver app, String id) {
        tapRow(app, id);
        app.waitFor(com.selbelia.crm.order.activity.OrderDetailPreActivity.class, 10000);
        shows(app, id);
        app.click("tv_accept");
        app.click("btnConfirm");
        app.waitFor(com.selbelia.crm.transparentService.ui.activity.DriveNavActivity.class, 10000);
    }

    /** The engineer accepts the order (see accept) and sets out for it through 立即出发 (told first that he is under way to 8000000102, he carries on). */
    public static void setOut(AppDriver app, String id) {
        accept(app, id);
        shows(app, "立即出发");
        app.click("start_nav_single_btn");
        assertTrue(app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("8000000102"), 10000));
        app.click("btncancel");
        assertTrue(app.waitUntil(() -> app.view("map_bottom_pause_btn").isShown(), 10000));
        app.settle(1200); // the start button's click debounce is global: it lets clicks through again
    }

    /** The backend's stored record of that key. */
    public static java.util.Map<String, Object> stored(String collection, String key, String id) {
        return LocalBackend.start().store.first(collection, key, id);
    }

    /** Waits until the top screen shows the text. */
    public static void shows(AppDriver app, String text) {
        assertTrue(text + " not in " + AppDriver.describe(app.current()),
                app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains(text), 15000));
    }

    /** Runs the main looper until the condition holds (replies come from the local backend on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under v, after laying it out on a phone-sized screen. */
    public static String texts(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return collect(v, new StringBuilder()).toString();
    }

    private static StringBuilder collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return b;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
        return b;
    }
}
