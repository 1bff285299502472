package com.selbelia.crm.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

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

    /** C5, C7 and C8: the query finds a clue by number; it opens, gets a staff member picked as responsible and is saved. */
    @Test
    public void assignsAClueToAPickedStaffMember() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt2", "5000004").click("searchBtn");
        ListView clues = SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(clues) == 1, 10000));
        app.clickRow(clues, "5000004");
        app.waitFor(OverseasClueInfoEditActivity.class, 10000);
        TextView responsible = app.view("personnel_editText");
        assertTrue(app.waitUntil(() -> "张三".equals(responsible.getText().toString()), 10000));
        app.click("personnel");
        app.waitFor(ChooseStaffActivity.class, 10000);
        app.type("searchValue", "李四").click("btn_search");
        ListView staff = SalesTestSupport.list(app.current(), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(staff) == 1, 10000));
        app.clickRow(staff, "LISI");
        app.waitFor(OverseasClueInfoEditActivity.class, 10000);
        assertEquals("李四", responsible.getText().toString());
        app.click("btnSubmit");
        assertTrue(app.waitUntil(() -> "0010000102".equals(app.backend.store.first("sales/leads", "OBJECT_ID", "5000004").get("PERSON_RESP")), 10000));
    }
}
