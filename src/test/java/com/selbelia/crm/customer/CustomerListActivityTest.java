package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import com.selbelia.crm.testing.AppDriver;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest {

    /** The list shows the server's customers, a search filters them, a long press deletes one. */
    @Test
    public void searchesAndDeletesCustomers() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000001", "wodekehu");
        LocalBackend backend = app.backend;
        int total = backend.store.rows("sales/accounts").size();
        CustomerListActivity activity = app.waitFor(CustomerListActivity.class, 10000);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_customer_listview)).getRefreshableView();
        TextView title = activity.findViewById(R.id.customer_mylxr_value);
        SalesTestSupport.waitUntil(() -> title.getText().toString().contains("(" + total + ")"));

        app.type("searchValue", "李明").click("btn_search");
        SalesTestSupport.waitUntil(() -> title.getText().toString().contains("(1)"));
        Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(1);
        assertEquals("0020000103", row.get("BpNumber"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        app.tap(SalesTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.shanchu)));
        SalesTestSupport.waitUntil(() -> title.getText().toString().contains("(0)"));
        assertNull(backend.store.first("sales/accounts", "BP_NUMBER", "0020000103"));
        assertTrue(list.getAdapter().getCount() <= 2);
    }

    /** The star on a row keeps the customer among the favourites, which the favourites view then lists; deleted there, it leaves both lists. */
    @Test
    public void favouritesACustomer() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000001", "wodekehu");
        ListView list = SalesTestSupport.list(app.waitFor(CustomerListActivity.class, SalesTestSupport.WAIT), R.id.my_customer_listview);
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(list) > 1);
        Map<?, ?> first = (Map<?, ?>) list.getItemAtPosition(1);
        Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(2);
        app.tap(AppDriver.row(list, 2).findViewById(R.id.customer_star));

        app.click("customer_sc_value");
        assertEquals(1, SalesTestSupport.rows(list));
        assertEquals(row.get("BpNumber"), ((Map<?, ?>) list.getItemAtPosition(1)).get("BpNumber"));
        app.withText((String) row.get("PartnerName"));

        // deleted in the favourites view, it leaves the list of all customers too, the others staying there
        // (the customer goes back into the backend's store afterwards, at its place, for the tests that use it)
        java.util.List<Map<String, Object>> accounts = app.backend.store.rows("sales/accounts");
        Map<String, Object> stored = app.backend.store.first("sales/accounts", "BP_NUMBER", row.get("BpNumber"));
        int at = accounts.indexOf(stored);
        try {
            deleteTheFavourite(app, list, first, row);
        } finally {
            synchronized (app.backend.store) {
                if (!accounts.contains(stored)) {
                    accounts.add(at, stored);
                }
            }
        }
    }

    private static void deleteTheFavourite(AppDriver app, ListView list, Map<?, ?> first, Map<?, ?> row) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        app.tap(SalesTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.current().getString(R.string.shanchu)));
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(list) == 0);
        app.click("customer_sc_value");
        java.util.List<Object> numbers = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Map) {
                numbers.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("BpNumber"));
            }
        }
        assertTrue(numbers.toString(), numbers.contains(first.get("BpNumber")));
        assertFalse(numbers.toString(), numbers.contains(row.get("BpNumber")));
    }

}
