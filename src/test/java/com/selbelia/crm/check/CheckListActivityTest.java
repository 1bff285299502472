package com.selbelia.crm.check;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the service menu's delivery-note search lists the notes of the customer searched for. */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Test
    public void searchListsTheCustomersDeliveryNotes() {
        IndexActivity home = HomeTestSupport.signIn();
        SecondLevelMenuActivity menu = HomeTestSupport.secondLevel(home, "ZV00000002", "yanshou");
        QueryActivity query = HomeTestSupport.open(menu, QueryActivity.class);
        ((EditText) query.findViewById(R.id.editTxt1)).setText("株洲路桥");
        query.findViewById(R.id.searchBtn).performClick();

        CheckListActivity notes = HomeTestSupport.open(query, CheckListActivity.class);
        ListView rows = ((PullToRefreshListView) notes.findViewById(R.id.listView)).getRefreshableView();
        int headers = rows.getHeaderViewsCount();
        HomeTestSupport.await(() -> rows.getAdapter().getCount() - headers - rows.getFooterViewsCount() > 0);
        assertEquals(1, rows.getAdapter().getCount() - headers - rows.getFooterViewsCount());
        TextView customer = rows.getAdapter().getView(headers, null, rows).findViewById(R.id.title);
        assertEquals("株洲路桥", customer.getText().toString());
    }
}
