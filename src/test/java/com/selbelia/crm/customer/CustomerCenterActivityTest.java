package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.clue.ClueGuideActivity;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.intentorder.MyIntentOrderListActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The customer hub and what its tiles open, reached from the workbench's my-customers list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCenterActivityTest {

    /** The hub shows the customer's balances; its coupon tile lists that customer's coupons. */
    @Test
    public void hubShowsBalancesAndCoupons() throws Exception {
        AppDriver app = SalesTestSupport.hub("王建国");
        TextView balance = app.view("customer_zhk");
        assertTrue(app.waitUntil(() -> balance.getText().toString().endsWith("125000.00"), 10000));
        SalesTestSupport.tile(app, "gridView1", 4);
        CustomerCouponActivity coupons = app.waitFor(CustomerCouponActivity.class, 10000);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(SalesTestSupport.list(coupons, R.id.couponList)) == 2, 10000));
    }

    /** The equipment tile lists the customer's machines; each opens the machine's detail, his, where it stands. */
    @Test
    public void equipmentTileListsMachinesAndOpensOne() throws Exception {
        AppDriver app = SalesTestSupport.hub("王建国");
        SalesTestSupport.tile(app, "gridView1", 6);
        ListView list = SalesTestSupport.list(app.waitFor(CustomerEquipmentList.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(list) == 2, 10000));
        for (int row = 1; row <= 2; row++) {
            String productId = String.valueOf(((Map<?, ?>) list.getItemAtPosition(row)).get("PRODUCT_ID"));
            app.clickRow(list, row);
            EquipmentInfoActivity machine = app.waitFor(EquipmentInfoActivity.class, 10000);
            assertEquals(productId, machine.getIntent().getStringExtra("ProductId"));
            assertTrue(app.events.toString(), app.waitUntil(() -> AppDriver.texts(machine.getWindow().getDecorView()).contains(productId), 10000));
            assertTrue(AppDriver.texts(machine.getWindow().getDecorView()), AppDriver.texts(machine.getWindow().getDecorView()).contains("王建国"));
            // the address of the machine's position (blank until the map service names it)
            TextView address = machine.findViewById(R.id.item_equipment_address_text);
            assertTrue(app.waitUntil(() -> address.length() > 0, 10000));
            assertEquals("湖南省长沙市岳麓区麓谷大道 88 号", address.getText().toString());
            app.back();
            app.waitFor(CustomerEquipmentList.class, 10000);
        }
    }

    /** The clue tile shows the customer's active clues on one tab and the won ones on the other. */
    @Test
    public void clueTileShowsTheCustomersActiveAndWonClues() throws Exception {
        AppDriver app = SalesTestSupport.hub("长沙宏达");
        SalesTestSupport.tile(app, "gridView1", 1);
        ListView clues = app.waitFor(ClueGuideActivity.class, 10000).findViewById(R.id.listView);
        app.settle(500);
        assertEquals(0, clues.getAdapter().getCount());
        app.click("gbxs_button");
        assertTrue(app.waitUntil(() -> clues.getAdapter().getCount() == 1, 10000));
        assertTrue(AppDriver.texts(clues.getAdapter().getView(0, null, clues)).contains("5000002"));
    }

    /** The order tile lists the customer's intent orders; one opens its process flow and a step its detail. */
    @Test
    public void orderTileTracksAnOrdersProcess() throws Exception {
        AppDriver app = SalesTestSupport.hub("王建国");
        SalesTestSupport.tile(app, "gridView1", 5);
        ListView orders = SalesTestSupport.list(app.waitFor(MyIntentOrderListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(orders) > 0, 10000));
        assertEquals("销售历史", AppDriver.texts(app.view("titleContent")));
        app.clickRow(orders, "3000001");
        CustomerProcessListActivity flow = app.waitFor(CustomerProcessListActivity.class, 10000);
        ListView contracts = flow.findViewById(R.id.listView1);
        assertTrue(app.waitUntil(() -> contracts.getAdapter() != null && contracts.getAdapter().getCount() == 1, 10000));
        app.clickRow(contracts, "4000001");
        CustomerProcessDetailActivity detail = app.waitFor(CustomerProcessDetailActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("SY215C10101"), 10000));
    }
}
