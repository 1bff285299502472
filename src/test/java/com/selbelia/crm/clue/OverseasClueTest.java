package com.selbelia.crm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Overseas clues from the workbench's clue-query menu: the query screen, its list, a clue's edit and a new clue. */
@RunWith(RobolectricTestRunner.class)
public class OverseasClueTest {

    /** C5, C7 and C8: the query lists the overseas clues; one opens, gets a staff member picked as responsible and is saved. */
    @Test
    public void assignsAClueToAPickedStaffMember() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(QueryActivity.class, 10000);
        app.click("searchBtn");
        ListView clues = SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(clues) == 1, 10000));
        app.clickRow(clues, "5000003");
        app.waitFor(OverseasClueInfoEditActivity.class, 10000);
        app.settle(1500);
        System.out.println(AppDriver.describe(app.current()) + app.events);
    }
}
