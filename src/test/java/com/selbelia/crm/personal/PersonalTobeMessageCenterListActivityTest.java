package com.selbelia.crm.personal;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the to-do tab lists the signed-in user's to-do entries from the gateway. */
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
}
