package com.selbelia.crm.servicesupport;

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

/** Job 27: the service-support menu searches the maintenance-replacement orders by order number. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceReplacementListActivityTest {

    @Test
    public void searchListsTheMatchingOrder() {
        IndexActivity home = HomeTestSupport.signIn();
        SecondLevelMenuActivity menu = HomeTestSupport.secondLevel(home, "ZV00000002", "weixiuhuanjian");
        QueryActivity query = HomeTestSupport.open(menu, QueryActivity.class);
        ((EditText) query.findViewById(R.id.editTxt1)).setText("5100000101");
        query.findViewById(R.id.searchBtn).performClick();

        MaintenanceReplacementListActivity orders = HomeTestSupport.open(query, MaintenanceReplacementListActivity.class);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.listView)).getRefreshableView();
        int headers = rows.getHeaderViewsCount();
        HomeTestSupport.await(() -> rows.getAdapter().getCount() - headers - rows.getFooterViewsCount() > 0);
        assertEquals(1, rows.getAdapter().getCount() - headers - rows.getFooterViewsCount());
        TextView customer = rows.getAdapter().getView(headers, null, rows).findViewById(R.id.txtCustomer);
        assertEquals("长沙宏远土石方", customer.getText().toString());
    }
}
