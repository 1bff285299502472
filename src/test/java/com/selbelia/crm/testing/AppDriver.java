package com.selbelia.crm.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import localbackend.LocalBackend;

/**
 * Runs the app under Robolectric the way Android would: launches the launcher through the manifest,
 * starts each activity and service the app asks for, hands results back to the activity that asked,
 * and pumps the main looper while the app's threads talk to the local backend. It taps, types and picks
 * only as a finger can on the phone screen the tests run at (robolectric.properties): see reach. Shared by
 * the start command (StartApp) and the job tests.
 */
public class AppDriver {
    /** An activity on the back stack and the request code it was started with (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Activity parent;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Activity parent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.parent = parent;
        }
    }

    public final LocalBackend backend = LocalBackend.start();
    public final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Entry> stack = new ArrayDeque<>();
    /** What happened that isn't a screen: toasts, outside intents, started services. */
    public final List<String> events = new ArrayList<>();
    private boolean print;
    private int toastCount;
    private Dialog lastDialog;
    /** Results of finished screens, each waiting until the screen that asked for it comes back: asker, request, result, data. */
    private final List<Object[]> results = new ArrayList<>();

    public AppDriver() {
        bindableServices();
        dropDataOfTheFirstStart();
    }

    /**
     * A new version's first start copies the dictionary database from the assets; blankj's SPUtils
     * keeps the version an earlier test in this JVM stored, so the copy is made here when it is missing.
     */
    private void dropDataOfTheFirstStart() {
        waitUntil(() -> com.selbelia.crm.common.SanyCrmApplication.getInstance().isInit3Success, 20000);
        File db = app.getDatabasePath("SANYCRM_DROP_DATA.db");
        if (!db.exists()) {
            try (java.io.InputStream in = app.getAssets().open("SANYCRM_DROP_DATA.db")) {
                db.getParentFile().mkdirs();
                java.nio.file.Files.copy(in, db.toPath());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Android creates a service when the app binds it; Robolectric hands the app only a binder set
     * up in advance. The services meant to be bound (those with their own Binder class) get theirs.
     */
    private void bindableServices() {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_SERVICES);
            for (android.content.pm.ServiceInfo service : info.services == null ? new android.content.pm.ServiceInfo[0] : info.services) {
                Class<?> type;
                try {
                    type = Class.forName(service.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                for (Class<?> inner : type.getDeclaredClasses()) {
                    if (android.os.Binder.class.isAssignableFrom(inner)) {
                        Intent intent = new Intent(app, type);
                        Service created = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), created.onBind(intent));
                        break;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** With print on, each screen and event is written to standard output as it appears. */
    public AppDriver print(boolean on) {
        print = on;
        return this;
    }

    /** Launches the app's launcher activity as the home screen would. */
    public AppDriver launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, -1, null);
        return this;
    }

    /** Whether the top activity's class has this simple name. */
    public boolean on(String activity) {
        return current() != null && current().getClass().getSimpleName().equals(activity);
    }

    /** From the launcher to the sign-in screen, passing the first-run guide by its skip button. */
    public AppDriver toLogin() {
        launch();
        waitUntil(() -> on("SplashActivity") || on("LoginNewActivity"), 20000);
        if (on("SplashActivity")) {
            click("tv_jump");
        }
        waitUntil(() -> on("LoginNewActivity"), 20000);
        return this;
    }

    /** Types the user and password on the sign-in screen and signs in. */
    public AppDriver signIn(String user, String password) {
        return type("editUserName", user).type("editPassword", password).click("btnLogin");
    }

    /**
     * Waits for the home screen the sign-in opens and answers its prompts as a user does: the reminder of an
     * order under navigation (导航中订单提示, shown once its check answers where the user has one: 取消) and the
     * one of a service car last seen far from here (该服务车是否正常使用: 正常, it is in use).
     */
    public com.selbelia.crm.index.activity.IndexActivity home() {
        com.selbelia.crm.index.activity.IndexActivity home = waitFor(com.selbelia.crm.index.activity.IndexActivity.class, 60000);
        java.util.Map<String, Object> engineer = backend.store.first("service/engineers", "User",
                com.selbelia.crm.common.SanyCrmApplication.getInstance().getCurrentUserId());
        boolean[] reminded = {engineer == null || backend.store.find("service/orders", o -> engineer.get("BpId").equals(o.get("Srvengineer"))
                && "ACPT".equals(o.get("Status")) && "START".equals(o.get("ZzeagleEyeId"))).isEmpty()};
        long[] settled = {Long.MAX_VALUE};
        if (!waitUntil(() -> {
            Dialog prompt = dialog();
            String shows = prompt == null ? "" : texts(prompt.getWindow().getDecorView());
            if (shows.contains("导航中订单提示") || shows.contains("该服务车是否正常使用")) {
                reminded[0] |= shows.contains("导航中订单提示");
                tap(prompt.findViewById(com.selbelia.crm.R.id.btncancel));
            }
            settled[0] = reminded[0] ? Math.min(settled[0], System.currentTimeMillis() + 1500) : settled[0];
            return System.currentTimeMillis() > settled[0];
        }, 60000)) {
            throw new AssertionError("no reminder of the order under navigation; events: " + events);
        }
        return home;
    }

    /** The activity on top, or null. */
    public Activity current() {
        Entry top = stack.peek();
        return top == null ? null : top.controller.get();
    }

    /**
     * Pumps the app until the top activity is of the given class (or the timeout, in real time,
     * passes) and returns it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMs) {
        waitUntil(() -> type.isInstance(current()), timeoutMs);
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found "
                    + (current() == null ? "nothing" : current().getClass().getSimpleName()) + "; events: " + events);
        }
        return (T) current();
    }

    /** Pumps the app until the condition holds or the timeout (real time) passes; returns the condition. */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * waitUntil for a condition on what the backend stores, checked under the store's lock that the routes write under:
     * once it holds, the write that made it so is over, and what that write stored beside it can be read. The condition
     * only reads the store (no screen: the app's code could be waiting on the backend).
     */
    public boolean waitUntilStored(java.util.function.BooleanSupplier condition, long timeoutMs) {
        return waitUntil(() -> {
            synchronized (backend.store) {
                return condition.getAsBoolean();
            }
        }, timeoutMs);
    }

    /** Lets the app run for a while (its own delays included). */
    public void settle(long ms) {
        waitUntil(() -> false, ms);
    }

    /** One round: run what is due on the main looper, then follow what the app started or finished. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(83));
        frame();
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            // Robolectric hands the started screens back last first; Android starts them in the order asked
            Deque<ShadowActivity.IntentForResult> queued = new ArrayDeque<>();
            for (ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult(); next != null;
                    next = shadowOf(app).getNextStartedActivityForResult()) {
                queued.push(next);
            }
            if (!queued.isEmpty()) {
                for (ShadowActivity.IntentForResult next : queued) {
                    start(next.intent, top == null ? -1 : next.requestCode, top);
                }
                changed = true;
                continue;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
                continue;
            }
            if (top != null && top.isFinishing()) {
                finishTop();
                changed = true;
                continue;
            }
            // Android destroys a screen the app finished beneath the top one too (it no longer hears the app's events)
            for (Entry beneath : stack) {
                if (beneath.controller.get() != top && beneath.controller.get().isFinishing()) {
                    stack.remove(beneath);
                    close(beneath);
                    changed = true;
                    break;
                }
            }
        }
        reportToastsAndDialogs();
    }

    private void start(Intent intent, int requestCode, Activity parent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : found) {
                if (app.getPackageName().equals(info.activityInfo.packageName)) {
                    component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            event("outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no class for " + component.getClassName(), e);
        }
        if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
            boolean all = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
            while (!stack.isEmpty() && (all || stack.stream().anyMatch(e -> type.isInstance(e.controller.get())))) {
                Entry top = stack.pop();
                top.controller.close();
                if (!all && type.isInstance(top.controller.get())) {
                    break;
                }
            }
        }
        Entry below = stack.peek();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
        stack.push(new Entry(controller, requestCode, parent));
        if (print) {
            System.out.println();
            System.out.println("=== screen: " + type.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(describe(controller.get()));
        }
    }

    private void finishTop() {
        close(stack.pop());
        Entry below = stack.peek();
        if (below != null && !below.controller.get().isFinishing()) {
            // Android hands a result to the screen that asked for it when that screen comes back, before it resumes
            for (java.util.Iterator<Object[]> it = results.iterator(); it.hasNext(); ) {
                Object[] result = it.next();
                if (result[0] == below.controller.get()) {
                    it.remove();
                    shadowOf(below.controller.get()).callOnActivityResult((Integer) result[1], (Integer) result[2], (Intent) result[3]);
                }
            }
            below.controller.restart().resume();
            if (print) {
                System.out.println();
                System.out.println("=== back to: " + below.controller.get().getClass().getSimpleName());
                System.out.println(describe(below.controller.get()));
            }
        }
    }

    /** Destroys a finished screen from the state it is in, keeping its result for the screen that asked for it. */
    private void close(Entry finished) {
        int resultCode = shadowOf(finished.controller.get()).getResultCode();
        Intent data = shadowOf(finished.controller.get()).getResultIntent();
        finished.controller.close();
        if (finished.requestCode >= 0 && finished.parent != null) {
            results.add(new Object[]{finished.parent, finished.requestCode, resultCode, data});
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            return;
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
            event("service started: " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            event("no service class " + component.getClassName());
        }
    }

    private void reportToastsAndDialogs() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        while (toastCount < toasts.size()) {
            Toast toast = toasts.get(toastCount++);
            String text = toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
            event("toast: " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            event("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private void event(String text) {
        events.add(text);
        if (print) {
            System.out.println("  -- " + text);
        }
    }

    /** The last toast's text, or "". */
    public String lastToast() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith("toast: ")) {
                return events.get(i).substring(7);
            }
        }
        return "";
    }

    /** The dialog showing now (the last shown of those still showing), or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    // ----- acting on the screen -----

    /** The view with this id name on the top activity (or the dialog showing), failing if absent. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View found = null;
        Dialog dialog = dialog();
        if (dialog != null && id != 0) {
            found = dialog.findViewById(id);
        }
        if (found == null && current() != null && id != 0) {
            found = current().findViewById(id);
        }
        // a dialog still showing under a later one (e.g. a loading dialog shown and dismissed since)
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; found == null && id != 0 && i >= 0; i--) {
            found = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
        }
        if (found == null) {
            throw new AssertionError("no view " + idName + " on " + (current() == null ? "nothing" : current().getClass().getSimpleName()));
        }
        return (V) found;
    }

    public AppDriver type(String idName, String text) {
        return type((TextView) view(idName), text);
    }

    /** Types into a field a finger can reach and a keyboard can type into. */
    public AppDriver type(TextView field, String text) {
        reach(field);
        if (!field.onCheckIsTextEditor() || !field.isFocusable()) {
            throw new AssertionError(name(field) + " takes no typing (not an editable field) on " + screen());
        }
        field.requestFocus();
        field.setText(text);
        return this;
    }

    public AppDriver click(String idName) {
        return tap(view(idName));
    }

    /** Taps a view a finger can reach (see reach). */
    public AppDriver tap(View v) {
        press(v);
        pump();
        return this;
    }

    /**
     * Taps a view a finger can reach (see reach), for screens the driver didn't start: a view that listens for
     * clicks is clicked; any other gets a real touch, which Android hands on to what lies under the finger (a
     * view the app made unclickable takes none), and a touch nothing takes is refused.
     */
    public static void press(View v) {
        reach(v);
        if (v.isClickable() && v.hasOnClickListeners()) {
            v.performClick();
            return;
        }
        android.graphics.Rect seen = new android.graphics.Rect();
        v.getGlobalVisibleRect(seen);
        View window = v.getRootView();
        boolean taken = window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        if (!taken) {
            throw new AssertionError(name(v) + " takes no tap (not clickable) on " + screen(v));
        }
        frame();
    }

    /** Touches a view a finger can reach at this fraction of its width (a rating bar's star), through its window as a touch goes. */
    public AppDriver touch(View v, float fraction) {
        reach(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + fraction * v.getWidth();
        float y = at[1] + v.getHeight() / 2f;
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        pump();
        return this;
    }

    /** A finger pulls a pull-to-refresh layout down at its top. */
    public AppDriver pullDown(View layout) {
        reach(layout);
        for (int[] move : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 20}, {android.view.MotionEvent.ACTION_MOVE, 400}, {android.view.MotionEvent.ACTION_UP, 400}}) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
        }
        pump();
        return this;
    }

    /** A finger drags a list up from near its bottom, through its window as a touch goes. */
    public AppDriver dragUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() - 10;
        for (int[] step : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 350}, {android.view.MotionEvent.ACTION_MOVE, 700}, {android.view.MotionEvent.ACTION_UP, 700}}) {
            list.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, step[0], x, y - step[1], 0));
        }
        pump();
        return this;
    }

    /** Opens a drop-down (Spinner) a finger can reach and picks the item whose text contains the given text. */
    public AppDriver select(String idName, String text) {
        return select((AdapterView<?>) view(idName), text);
    }

    public AppDriver select(AdapterView<?> spinner, String text) {
        reach(spinner);
        int[] at = {-1};
        // the items may still be loading: a screen fills its drop-downs once its reply came (its wait dialog may be gone sooner)
        waitUntil(() -> {
            android.widget.Adapter items = spinner.getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                View item = items instanceof android.widget.SpinnerAdapter
                        ? ((android.widget.SpinnerAdapter) items).getDropDownView(i, null, spinner) : items.getView(i, null, spinner);
                if (texts(item).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        if (at[0] < 0) {
            throw new AssertionError("no item " + text + " in " + name(spinner) + " (" + (spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount())
                    + " items) on " + screen() + "; events: " + events);
        }
        spinner.setSelection(at[0]);
        pump();
        return this;
    }

    /** Taps the row of a list (ListView, GridView ...) whose text contains the given text. */
    public AppDriver clickRow(AdapterView<?> list, String text) {
        int[] at = {-1};
        // the rows may still be loading (or another tab's rows still shown)
        waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        if (at[0] < 0) {
            throw new AssertionError("no row with " + text + " in " + name(list));
        }
        return clickRow(list, at[0]);
    }

    /** Taps the row at this position of a list, once the list is scrolled to it (see row). */
    public AppDriver clickRow(AdapterView<?> list, int position) {
        tapRow(list, position);
        pump();
        return this;
    }

    /** Taps the row at this position of a list as a finger would (see row); for screens the driver didn't start. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = row(list, position);
        if (list.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
            throw new AssertionError("row " + position + " of " + name(list) + " is disabled on " + screen(list));
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * The row at this position of a list (AbsListView or RecyclerView) as it is laid out once the list is
     * scrolled to it, as a finger would scroll; fails when the list or the row can't be reached.
     */
    public static View row(View list, int position) {
        reach(list);
        View row = null;
        if (list instanceof android.widget.AbsListView) {
            android.widget.AbsListView rows = (android.widget.AbsListView) list;
            if (position < rows.getFirstVisiblePosition() || position > rows.getLastVisiblePosition()) {
                rows.setSelection(position);
                frame();
            }
            row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        } else if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
            rows.scrollToPosition(position);
            frame();
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        }
        if (row == null) {
            throw new AssertionError("row " + position + " of " + name(list) + " is not laid out on " + screen(list));
        }
        return reach(row);
    }

    /**
     * Brings a view into its window as a finger would, by scrolling its scrolling ancestors (ScrollView,
     * NestedScrollView, HorizontalScrollView, lists, RecyclerView) to it, and fails, naming the view, unless
     * it is shown, enabled, has a size, lies in the window and no window that takes every touch (a dialog)
     * covers it, once a passing one (a loading dialog) has gone. Static: the library tests that build their
     * own screens reach through it too.
     */
    public static <V extends View> V reach(V v) {
        frame();
        for (long end = System.nanoTime() + 20_000_000_000L; cover(v) != null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(83));
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        View cover = cover(v);
        if (cover != null) {
            throw new AssertionError(name(v) + " lies under a window showing \"" + texts(cover) + "\" on " + screen(v));
        }
        if (!v.isShown()) {
            throw new AssertionError(name(v) + " is hidden on " + screen(v));
        }
        if (!v.isEnabled()) {
            throw new AssertionError(name(v) + " is disabled on " + screen(v));
        }
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            throw new AssertionError(name(v) + " has no size (" + v.getWidth() + "x" + v.getHeight() + " px) on " + screen(v));
        }
        android.graphics.Rect seen = new android.graphics.Rect();
        // scrolled again where a layout that came in between moved it on (a finger scrolls on too)
        for (int scrolls = 0; scrolls < 2 && (scrolls == 0 || !inView(v, seen)); scrolls++) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            frame();
        }
        if (!inView(v, seen)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            View window = v.getRootView();
            throw new AssertionError(name(v) + " is off screen (at " + at[0] + "," + at[1] + ", " + v.getWidth() + "x" + v.getHeight()
                    + " px; the window is " + window.getWidth() + "x" + window.getHeight() + " px, nothing scrolls it in) on " + screen(v));
        }
        return v;
    }

    /** A fingertip's worth of the view (8dp at xhdpi) lies in its window. */
    private static boolean inView(View v, android.graphics.Rect seen) {
        return v.getGlobalVisibleRect(seen) && seen.width() >= Math.min(16, v.getWidth()) && seen.height() >= Math.min(16, v.getHeight());
    }

    /** The window above the view's own that takes every touch (a dialog, an activity), or null. */
    private static View cover(View v) {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        View own = v.getRootView();
        if (!windows.contains(own)) {
            return null;
        }
        for (View window : windows) {
            int flags = window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags : 0;
            // a window that can't take focus or isn't modal lets touches outside it through (android.view.WindowManager.LayoutParams)
            Activity owner = owner(window);
            // a closed screen's windows go with it (Android removes the windows it leaked)
            if (window != own && (owner == null || !owner.isDestroyed()) && above(windows, window, own) && window.getVisibility() == View.VISIBLE
                    && (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                return window;
            }
        }
        return null;
    }

    /** Whether window a lies above b: an activity's dialogs and popups lie above it, in the order shown, and below the activities started after it. */
    private static boolean above(List<View> windows, View a, View b) {
        int[] la = layer(windows, a);
        int[] lb = layer(windows, b);
        return la[0] != lb[0] ? la[0] > lb[0] : la[1] > lb[1];
    }

    private static int[] layer(List<View> windows, View window) {
        Activity owner = owner(window);
        int base = owner != null ? windows.indexOf(owner.getWindow().peekDecorView()) : -1;
        return base < 0 || base == windows.indexOf(window) ? new int[]{windows.indexOf(window), 0} : new int[]{base, 1 + windows.indexOf(window)};
    }

    /** The activity a window (other than the activity's own) belongs to, or null. */
    private static Activity owner(View window) {
        android.content.Context context = window.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) context).getBaseContext() != null) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** One frame: what changed is laid out. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        // a phone draws each frame, and drawing is what moves a scroll or a slide on (computeScroll)
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            scrollOn(root);
        }
    }

    private static void scrollOn(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.computeScroll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                scrollOn(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A view's id name (or class) and its text, for messages. */
    private static String name(View v) {
        String name = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made in code
            }
        }
        return v instanceof TextView ? name + " \"" + ((TextView) v).getText() + "\"" : name;
    }

    private String screen() {
        return current() == null ? "nothing" : current().getClass().getSimpleName();
    }

    /** The activity (or window) a view is on, for messages. */
    private static String screen(View v) {
        android.content.Context context = v.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) context).getBaseContext() != null) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context.getClass().getSimpleName();
    }

    /** Closes every screen still open, top first (a test's screens don't outlive it). */
    public void finishAll() {
        results.clear();
        while (!stack.isEmpty()) {
            stack.pop().controller.close();
        }
    }

    /** Turns the device ("+land", "+port") and hands the new configuration to the top activity, as Android does (the app's language stays). */
    public AppDriver turn(String qualifiers) {
        android.os.LocaleList language = current().getResources().getConfiguration().getLocales();
        RuntimeEnvironment.setQualifiers(qualifiers);
        android.content.res.Configuration turned = new android.content.res.Configuration(app.getResources().getConfiguration());
        turned.setLocales(language);
        Activity before = current();
        stack.peek().controller.configurationChange(turned);
        if (current() != before) { // recreated: shown again, as Android does
            stack.peek().controller.visible();
        }
        pump();
        return this;
    }

    /**
     * Presses back. As on a phone it goes to the window on top, which has the focus: a dialog showing over the top
     * activity closes (where it can be cancelled), a popup that takes keys closes, and only else the activity has it.
     * A loading window (one showing a progress bar or a loading animation) that goes by itself is waited out first,
     * as before a tap (reach).
     */
    public AppDriver back() {
        View own = current().getWindow().getDecorView();
        waitUntil(() -> focused(own) == own || find(focused(own), v -> (v instanceof android.widget.ProgressBar
                || v.getBackground() instanceof android.graphics.drawable.AnimationDrawable) && v.isShown()) == null, 10000);
        View top = focused(own);
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.getWindow().getDecorView() == top).findFirst().orElse(null);
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top != own) {
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            current().onBackPressed();
        }
        pump();
        return this;
    }

    /** The window on top of an activity's own that takes keys (a dialog, a focusable popup), or the activity's own. */
    private static View focused(View own) {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        View focused = own;
        for (View window : windows.contains(own) ? windows : new ArrayList<View>()) {
            int flags = window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags : 0;
            if (window.getVisibility() == View.VISIBLE && (owner(window) == null || !owner(window).isDestroyed())
                    && (flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 && above(windows, window, focused)) {
                focused = window;
            }
        }
        return focused;
    }

    /** A view whose text contains the given text, on the top activity. */
    public View withText(String text) {
        View found = find(current().getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().contains(text));
        if (found == null) {
            throw new AssertionError("no text " + text + " on " + current().getClass().getSimpleName());
        }
        return found;
    }

    /** The first view of the tree, depth first, that passes the test, or null. */
    public static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ----- what a screen shows -----

    /** The texts a view tree shows, in order, separated by " | ". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) v).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                if (out.length() > 0) {
                    out.append(" | ");
                }
                out.append(text.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A screen's title and the texts it shows. */
    public static String describe(Activity activity) {
        return "  title: " + activity.getTitle() + "\n  shows: " + texts(activity.getWindow().getDecorView());
    }

    /** Saves the top activity as a PNG under target/screenshots (needs native graphics: see StartApp). */
    public File screenshot(String name) throws Exception {
        View root = current().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
