package com.selbelia.crm.collection;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.testing.AppDriver;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import localbackend.StartRoutes;

/** Steps the finance tests share: ZHANGSAN signed in through the sign-in screen against the local backend. */
public final class FinanceTestSupport {
    private FinanceTestSupport() {
    }

    /** From the launcher through the sign-in screen (ZHANGSAN) to the home screen, with a new install's local tables. */
    public static AppDriver home() throws Exception {
        return home("ZHANGSAN");
    }

    /** The same for user (password Crm@2024, ZHAOLIU's Live@2024), passing the SMS check where the server asks for it. */
    public static AppDriver home(String user) throws Exception {
        AppDriver app = new AppDriver();
        app.waitUntil(() -> SanyCrmApplication.getInstance().isInit3Success, 15000);
        try (InputStream in = app.app.getAssets().open("SANYCRM_DROP_DATA.db")) {
            Files.copy(in, app.app.getDatabasePath("SANYCRM_DROP_DATA.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        com.selbelia.crm.customer.SalesTestSupport.chooseVersion(app.toLogin()).signIn(user, "ZHAOLIU".equals(user) ? "Live@2024" : "Crm@2024").waitUntil(() -> app.on("IndexActivity") || app.on("LoginsmsActivity"), 20000);
        if (app.on("LoginsmsActivity")) {
            app.click("login_sms_getcode_button").waitUntil(() -> StartRoutes.smsCodeOf(user) != null, 10000);
            app.type("login_sms_code_editext", StartRoutes.smsCodeOf(user)).click("login_sms_submit");
        }
        app.home();
        return app;
    }

    /** Taps the workbench entry wcId once the menus have loaded (unless its second-level menu shows), then the row named entry there. */
    public static void menu(AppDriver app, String wcId, String entry) {
        if (app.on("SecondLevelMenuActivity")) {
            app.clickRow(app.view("listView"), entry);
            return;
        }
        GridView[] grid = new GridView[1];
        int[] at = {-1};
        app.waitUntil(() -> {
            for (String id : new String[]{"gridView1", "gridView2", "gridView3"}) {
                GridView g = app.view(id);
                for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
                    if (wcId.equals(((MenuService) g.getAdapter().getItem(i)).getWcId())) {
                        grid[0] = g;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        }, 15000);
        app.clickRow(grid[0], at[0]);
        app.waitFor(SecondLevelMenuActivity.class, 10000);
        app.clickRow(app.view("listView"), entry);
    }

    /** From 我的拜访's list, + opens a new visit for the customer picked from my customers. */
    public static void newVisit(AppDriver app, String customer) {
        app.click("dateBtn");
        app.waitFor(com.selbelia.crm.visit.VisitCreateActivity.class, 10000);
        app.click("imgChoiceCustomer");
        app.waitFor(com.selbelia.crm.customer.CustomerListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("my_customer_listview")), customer);
        app.waitFor(com.selbelia.crm.visit.VisitCreateActivity.class, 10000);
    }

    /** Turns the date picker showing to the day and taps its OK, as a finger does (month 1-12). */
    public static void pickDate(AppDriver app, int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) app.dialog();
        picker.updateDate(year, month - 1, day);
        app.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Turns the time picker showing to the time and taps its OK. */
    public static void pickTime(AppDriver app, int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) app.dialog();
        picker.updateTime(hour, minute);
        app.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Starts a screen nothing in the app starts (a deep link would), above the home screen. */
    public static <T extends Activity> T start(AppDriver app, Class<T> screen, Intent intent) {
        app.app.startActivity(intent.setClass(app.app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return app.waitFor(screen, 20000);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A finger pulls the pull-to-refresh list up at its end; returns once the reply is in. */
    public static void pullUp(AppDriver app, PullToRefreshListView list) {
        AppDriver.reach(list);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            float y = list.getHeight() * (action == android.view.MotionEvent.ACTION_DOWN ? 0.8f : 0.2f);
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        if (!list.isRefreshing() || !app.waitUntil(() -> !list.isRefreshing(), 10000)) {
            throw new AssertionError("the pull brought no reply");
        }
    }

    /** The list of a pull-to-refresh view (its row 0 is the pull header). */
    public static ListView rowsOf(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /** The texts of row position of a list, joined by "|". */
    public static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The texts of the TextViews under root, in order, joined by "|". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView) {
            out.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
