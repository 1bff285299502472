package com.selbelia.crm.customer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.index.bean.Menu;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Shared steps of the sales tests: a signed-in user against the local backend, waiting for replies. */
public final class SalesTestSupport {
    private SalesTestSupport() {
    }

    /** How long a step may take on a loaded machine (the waits end as soon as their condition holds). */
    public static final long WAIT = 60000;

    /** Launches the app and signs ZHANGSAN in on the login screen, up to the home screen. */
    public static AppDriver home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> SanyCrmApplication.getInstance().isInit3Success);
        // the local tables a new version's first start copies, also where a database without them was opened first
        if (!hasDictionary(app.getDatabasePath("SANYCRM_DROP_DATA.db"))) {
            com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(app.getDatabasePath("SANYCRM_DROP_DATA.db"),
                    app.getAssets().open("SANYCRM_DROP_DATA.db"));
        }
        AppDriver driver = chooseVersion(new AppDriver().toLogin()).signIn("ZHANGSAN", "Crm@2024");
        driver.home();
        // the home screen's agent sync (domestic version) writes the local tables (a screen reading them meanwhile finds them locked)
        if ("".equals(SanyCrmApplication.getInstance().getVersionType())) {
            driver.waitUntil(() -> !CommonUtils.getAgentDataBaseData(app, "Flag", "=", "BRANCH").isEmpty(), WAIT);
        }
        return driver;
    }

    private static boolean hasDictionary(java.io.File file) {
        if (!file.exists()) {
            return false;
        }
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = db.rawQuery("SELECT count(*) FROM com_selbelia_crm_index_bean_Menu", null)) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Launches the app, signs ZHANGSAN in on the login screen, taps the workbench menu wcId and, on the
     * second-level menu it opens, the entry of that key.
     */
    public static AppDriver menu(String wcId, String key) throws Exception {
        return menu(home(), wcId, key);
    }

    /** From the home screen, taps the workbench menu wcId and the entry of that key on the second-level menu it opens. */
    public static AppDriver menu(AppDriver driver, String wcId, String key) {
        driver.waitFor(IndexActivity.class, WAIT);
        // the workbench acts on a tap once its menu list has loaded, which may come after the grid shows
        for (int tries = 0; tries < WAIT / 1000 && !driver.on("SecondLevelMenuActivity"); tries++) {
            HomeTestSupport.tapMenu((IndexActivity) driver.current(), wcId);
            driver.waitUntil(() -> driver.on("SecondLevelMenuActivity"), 1000);
        }
        ListView entries = driver.waitFor(SecondLevelMenuActivity.class, WAIT).findViewById(R.id.listView);
        for (int i = 0; i < entries.getCount(); i++) {
            if (key.equals(((Menu) entries.getItemAtPosition(i)).getSecondLevelKey())) {
                return driver.clickRow(entries, i);
            }
        }
        throw new AssertionError("no menu entry " + key + " under " + wcId);
    }

    /** The version the next sign-in chooses: "" domestic, "X" overseas. */
    private static String version = "";

    /** The next sign-in (home(), FinanceTestSupport.home) chooses the overseas version on the sign-in screen's settings. */
    public static void overseas() {
        version = "X";
    }

    /** Whether the next sign-in switches the language to English first. */
    private static boolean english;

    /** The next sign-in switches the sign-in screen's settings to English (多语言) first. */
    public static void english() {
        english = true;
    }

    /** On the sign-in screen, chooses the version overseas() and the language english() asked for as a user does: 登录设置 -> 版本 -> 海外版, 多语言. */
    public static AppDriver chooseVersion(AppDriver app) {
        if ("X".equals(version) || english) {
            app.click("imgBtnSettings").waitFor(com.selbelia.crm.login.LoginSettingsActivity.class, WAIT);
            if ("X".equals(version)) {
                app.click("layoutVersion").waitFor(com.selbelia.crm.login.ServiceAddressListActivity.class, WAIT);
                app.clickRow(app.view("listView"), app.app.getString(R.string.haiwaiban));
                app.waitFor(com.selbelia.crm.login.LoginSettingsActivity.class, WAIT);
            }
            if (english) {
                app.click("btnLanguage");
            }
            app.back().waitFor(com.selbelia.crm.login.LoginNewActivity.class, WAIT);
        }
        version = "";
        english = false;
        return app;
    }

    /** From the workbench's my-customers menu, the hub of the customer of that name. */
    public static AppDriver hub(String name) throws Exception {
        AppDriver app = menu("ZS00000001", "wodekehu");
        ListView customers = list(app.waitFor(CustomerListActivity.class, WAIT), R.id.my_customer_listview);
        app.waitUntil(() -> rows(customers) > 0, WAIT);
        app.clickRow(customers, name);
        app.waitFor(CustomerCenterActivity.class, WAIT);
        return app;
    }

    /** Taps the tile at position of the grid (id name) on the top screen. */
    public static void tile(AppDriver app, String grid, int position) {
        app.clickRow((GridView) app.view(grid), position);
    }

    /** Picks the row of that text on the dictionary picker the field opens, back to the screen of the field. */
    public static void pick(AppDriver app, String field, String row) {
        Class<?> screen = app.current().getClass();
        app.click(field);
        app.clickRow(app.waitFor(com.selbelia.crm.common.ArrayDictActivity.class, WAIT).findViewById(R.id.listView), row);
        app.waitUntil(() -> screen.isInstance(app.current()), WAIT);
    }

    /** Taps the button of that text on the dialog showing now, once one shows. */
    public static void answer(AppDriver app, String button) {
        app.waitUntil(() -> app.dialog() != null && findText(app.dialog().getWindow().getDecorView(), button) != null, WAIT);
        app.tap(findText(app.dialog().getWindow().getDecorView(), button));
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The list inside a pull-to-refresh list. */
    public static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Data rows a list shows (header and footer rows left out). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The first view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
