package com.selbelia.crm.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.index.bean.Menu;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.testing.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Signs in through the login screen against the local backend and waits for the app's replies; taps and types as a finger can (AppDriver.reach). */
public final class HomeTestSupport {
    public static final String USER = "ZHANGSAN";
    public static final String PASSWORD = "Crm@2024";

    private HomeTestSupport() {
    }

    /** The driver of the app the test signed in to (see signedIn). */
    public static AppDriver driver;

    /** Whether the driver runs this test's app (an earlier test's stays in this JVM). */
    private static boolean live() {
        return driver != null && driver.app == RuntimeEnvironment.getApplication();
    }

    /** Runs the app until done holds (the app's requests answer on other threads). */
    public static void await(BooleanSupplier done) {
        if (live()) {
            if (!driver.waitUntil(done, 20000)) {
                throw new AssertionError("timed out waiting; events: " + driver.events);
            }
            return;
        }
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the screen of that class the app starts next (screens started before it are passed over). */
    public static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
        return open(from, screen).getIntent();
    }

    /** The screen of that class, once the app has started it (from the screen given) and it is on top. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return driver.waitFor(screen, 20000);
    }

    /** Closes the screens an earlier test left open in this JVM, as a new process would have none (their event subscriptions go too). */
    private static void closeEarlierScreens() {
        for (boolean closed = driver == null; !closed; ) {
            try {
                driver.finishAll();
                closed = true;
            } catch (RuntimeException alreadyClosed) {
                // closed by the app itself: the screens below it are closed next
            }
        }
        driver = null;
    }

    /** The toast with that text, once one shows (the app's toasts show their text in their own view). */
    public static void toast(String text) {
        await(() -> {
            for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                if (t.getView() != null && AppDriver.texts(t.getView()).contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Where the service car was last seen far from the phone's fix, the home screen asks whether it is in use: the user answers 正常. */
    public static void answerTheCarPrompt() {
        driver.settle(1500);
        Dialog prompt = driver.dialog();
        if (prompt != null && AppDriver.texts(prompt.getWindow().getDecorView()).contains("该服务车是否正常使用")) {
            driver.tap(prompt.findViewById(R.id.btncancel));
        }
    }

    /** Taps the workbench's line status, then the row with that text in the list of statuses it opens. */
    public static void pickLineStatus(IndexActivity home, String text) {
        AppDriver.press(home.findViewById(R.id.tv_line_status));
        View[] row = new View[1];
        await(() -> {
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root.getHeight() == 0) {
                    // Robolectric leaves a wrap-content popup window unsized: lay it out as the screen would
                    root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
                    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                }
                row[0] = row[0] != null ? row[0] : AppDriver.find(root,
                        v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView && AppDriver.texts(v).contains(text));
            }
            return row[0] != null;
        });
        AppDriver.press(row[0]);
    }

    /** The shown prompt dialog with that title, once one shows. */
    public static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.isShowing() ? d.findViewById(R.id.txtTitle) : null;
                if (t != null && title.equals(t.getText().toString())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the workbench's menu entry of that id, once the menus have loaded. */
    public static void tapMenu(IndexActivity home, String wcId) {
        GridView[] found = new GridView[1];
        int[] at = {-1};
        await(() -> {
            for (int id : new int[]{R.id.gridView1, R.id.gridView2, R.id.gridView3}) {
                GridView grid = home.findViewById(id);
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    if (wcId.equals(((MenuService) grid.getAdapter().getItem(i)).getWcId())) {
                        found[0] = grid;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        AppDriver.tapRow(found[0], at[0]);
    }

    /** Opens the workbench's menu entry wcId and taps its second-level entry of that key. */
    public static SecondLevelMenuActivity secondLevel(IndexActivity home, String wcId, String key) {
        tapMenu(home, wcId);
        SecondLevelMenuActivity menu = open(home, SecondLevelMenuActivity.class);
        ListView entries = menu.findViewById(R.id.listView);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (key.equals(((Menu) entries.getAdapter().getItem(i)).getSecondLevelKey())) {
                AppDriver.tapRow(entries, i);
                return menu;
            }
        }
        throw new AssertionError("no entry " + key + " under " + wcId);
    }

    /** Searches for the text from the service-support menu's entry key: the rows the result screen lists. */
    public static List<View> serviceSearch(IndexActivity home, String key, String text, Class<? extends Activity> results) {
        QueryActivity query = open(secondLevel(home, "ZV00000002", key), QueryActivity.class);
        driver.type((EditText) query.findViewById(R.id.editTxt1), text).tap(query.findViewById(R.id.searchBtn));
        ListView list = ((PullToRefreshListView) open(query, results).findViewById(R.id.listView)).getRefreshableView();
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Launches the app, passes the first-run guide and signs in as the engineer ZHANGSAN on the sign-in screen. */
    public static AppDriver signedIn() {
        return signedIn(USER);
    }

    /** The same as another user with the password Crm@2024. */
    public static AppDriver signedIn(String user) {
        closeEarlierScreens();
        driver = new AppDriver();
        return driver.toLogin().signIn(user, PASSWORD);
    }

    /** Signs in (see signedIn) up to the home screen, its reminder of an order under navigation closed. */
    public static IndexActivity signIn() {
        return signedIn().home();
    }
}
