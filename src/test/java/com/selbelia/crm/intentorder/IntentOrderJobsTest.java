package com.selbelia.crm.intentorder;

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

/** Intent orders from the workbench's intent-order query menu: the list (I1) and an order's wizard (I2). */
@RunWith(RobolectricTestRunner.class)
public class IntentOrderJobsTest {

    /** I1 and I2: the query lists my intent orders of a customer name; one opens in the wizard with its record and is saved again. */
    @Test
    public void findsAnIntentOrderAndSavesIt() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000005", "yixiang");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt2", "王").click("searchBtn");
        ListView orders = SalesTestSupport.list(app.waitFor(MyIntentOrderListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) == 1, 10000));
        app.clickRow(orders, "3000001");
        app.waitFor(IntentorderCreateActivity.class, 10000);
        TextView source = app.view("txtBussinessSource");
        assertTrue(app.waitUntil(() -> "6000001".equals(source.getText().toString()), 10000));
        app.type("editDiscountNote", "赠送保养两次").click("btnSubmit");
        assertTrue(app.waitUntil(() -> String.valueOf(app.backend.store.first("sales/quotations", "OBJECT_ID", "3000001")).contains("赠送保养两次"), 10000));
    }
}
