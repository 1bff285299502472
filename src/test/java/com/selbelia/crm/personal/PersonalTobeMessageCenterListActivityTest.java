package com.selbelia.crm.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import java.util.Map;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The to-do tab lists the signed-in user's to-do entries from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTobeMessageCenterListActivityTest {

    @Test
    public void toDoTabListsTheUsersEntries() {
        IndexActivity home = HomeTestSupport.signIn();
        AppDriver.tapRow((GridView) home.findViewById(R.id.gridView4), 0);
        PersonalTobeMessageCenterListActivity todo = HomeTestSupport.open(home, PersonalTobeMessageCenterListActivity.class);
        ListView rows = ((PullToRefreshListView) todo.findViewById(R.id.listView)).getRefreshableView();
        HomeTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        TextView first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.title);
        assertEquals("服务订单 8000012001 待接收", first.getText().toString());
    }

    /** A user with nothing to read pulls the to-read tab down: it asks again and the pull ends. */
    @Test
    public void emptyToReadTabReloadsWhenPulledDown() throws Exception {
        AppDriver app = FinanceTestSupport.home("LISI");
        AppDriver.tapRow((GridView) app.view("gridView4"), 0);
        PersonalTobeMessageCenterListActivity todo = app.waitFor(PersonalTobeMessageCenterListActivity.class, 10000);
        app.tap(((TabLayout) app.view("tl_tab")).getTabAt(1).view);
        View toRead = todo.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ToreadFragment).findFirst().get().getView();
        TextView hint = toRead.findViewById(R.id.tv_content);
        assertTrue(app.waitUntil(() -> hint.isShown() && todo.getString(R.string.hint_not_record).equals(hint.getText().toString()), 10000));
        PullToRefreshListView list = toRead.findViewById(R.id.listView);
        pullDown(list);
        assertTrue(list.isRefreshing());
        assertTrue(app.waitUntil(() -> !list.isRefreshing(), 10000));
    }

    /** A to-do handled elsewhere leaves the personal centre's to-do list once it is pulled down. */
    @Test
    public void aToDoHandledElsewhereLeavesTheListWhenPulledDown() throws Exception {
        Map<String, Object> todo = LocalBackend.start().store.insert("home/todos", Map.of("USER", "ZHAOLIU", "TYPE", "TODO",
                "value4", "服务订单 8000012009 待接收", "changeDate", "20261216093000", "processType", "ZV01", "status", "SEND", "orderId", "8000012009"));
        try {
            AppDriver app = FinanceTestSupport.home("ZHAOLIU");
            app.tap(app.view("layoutTabBar").findViewById(R.id.txtPersonalCenter));
            AppDriver.tapRow((GridView) app.view("gridView"), 0);
            PersonalTobeListActivity todos = app.waitFor(PersonalTobeListActivity.class, 10000);
            assertTrue(app.waitUntil(() -> AppDriver.texts(todos.getWindow().getDecorView()).contains("8000012009"), 10000));
            LocalBackend.start().store.delete("home/todos", t -> t == todo);
            pullDown(todos.findViewById(R.id.listView));
            assertTrue(app.waitUntil(() -> !AppDriver.texts(todos.getWindow().getDecorView()).contains("8000012009"), 10000));
        } finally {
            LocalBackend.start().store.delete("home/todos", t -> t == todo);
        }
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(PullToRefreshListView list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], at[0] + 100, at[1] + 20 + step[1], 0));
        }
    }
}
