package com.selbelia.crm.overseas.ordermanage;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** O13: overseas parts orders from the service-support menu's query screen (FSV0002 list, FSV0003 detail, FSV0001 save). */
@RunWith(RobolectricTestRunner.class)
public class OverseasPartsOrderListActivityTest {

    /** The query finds an order by number; it opens with its record, gets a new contract number and is submitted. */
    @Test
    public void findsAnOrderAndSubmitsIt() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZV00000002", "haiwaipeijiandingdan");
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", "4600000103").click("searchBtn");
        ListView orders = SalesTestSupport.list(app.waitFor(OverseasPartsOrderListActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) == 1, WAIT));
        app.clickRow(orders, "4600000103");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT);
        TextView soldTo = app.view("SoldToParty");
        assertTrue(app.waitUntil(() -> "Jakarta Heavy Equipment".equals(soldTo.getText().toString()), WAIT));
        app.type("txtExternaledit", "PO-JKT-003B").click("layoutStatus");
        app.clickRow(app.waitFor(ArrayDictActivity.class, WAIT).findViewById(R.id.listView), "已提交");
        app.waitFor(OverseasPartsDetailActivity.class, WAIT).findViewById(R.id.btnSubmit).performClick();
        Map<String, Object> order = app.backend.store.first("orders/overseas_orders", "OBJECT_ID", "4600000103");
        assertTrue(app.events.toString(), app.waitUntil(() -> "SUBM".equals(order.get("STATUS")) && "PO-JKT-003B".equals(order.get("PO_NUMBER_UC")), WAIT));
    }
}
