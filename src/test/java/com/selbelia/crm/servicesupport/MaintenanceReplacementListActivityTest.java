package com.selbelia.crm.servicesupport;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The service-support menu searches the maintenance-replacement orders by order number. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceReplacementListActivityTest {

    @Test
    public void searchListsTheMatchingOrder() {
        List<View> rows = HomeTestSupport.serviceSearch(HomeTestSupport.signIn(), "weixiuhuanjian", "5100000101", MaintenanceReplacementListActivity.class);
        assertEquals(1, rows.size());
        assertEquals("长沙宏远土石方", ((TextView) rows.get(0).findViewById(R.id.txtCustomer)).getText().toString());
    }
}
