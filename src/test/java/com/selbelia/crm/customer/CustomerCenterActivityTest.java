package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.equipment.EquipmentInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerCenterActivityTest {
    private static final String BP = "0020000101";

    @Before
    public void signIn() throws Exception {
        SalesTestSupport.signIn();
    }

    private static Intent customer(Class<?> screen) {
        return new Intent().setClassName("com.selbelia.crm", screen.getName()).putExtra("BpNumber", BP)
                .putExtra("BpType", "1").putExtra("PartnerName", "王建国").putExtra("bpNumber", BP).putExtra("PartnerNo", BP);
    }

    /** S3: the hub shows the customer's balances and its coupon tile opens the coupons of that customer. */
    @Test
    public void hubShowsBalancesAndOpensTiles() throws Exception {
        CustomerCenterActivity hub = Robolectric.buildActivity(CustomerCenterActivity.class, customer(CustomerCenterActivity.class)).setup().get();
        TextView balance = hub.findViewById(R.id.customer_zhk);
        SalesTestSupport.waitUntil(() -> balance.getText().toString().endsWith("125000.00"));
        GridView tiles = hub.findViewById(R.id.gridView1);
        tiles.performItemClick(null, 4, 4);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(CustomerCouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BP, next.getStringExtra("bpNumber"));
    }

    /** S8: the coupons of a customer. */
    @Test
    public void listsCoupons() throws Exception {
        CustomerCouponActivity coupons = Robolectric.buildActivity(CustomerCouponActivity.class, customer(CustomerCouponActivity.class)).setup().get();
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(SalesTestSupport.list(coupons, R.id.couponList)) == 2);
    }

    /** S9: the service history of a customer. */
    @Test
    public void listsServiceHistory() throws Exception {
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, customer(CustomerServiceActivity.class)).setup().get();
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(SalesTestSupport.list(service, R.id.customer_contract_listView)) == 1);
    }

    /** S10: the customer's equipment; a row opens the equipment's detail. */
    @Test
    public void listsEquipmentAndOpensOne() throws Exception {
        CustomerEquipmentList equipment = Robolectric.buildActivity(CustomerEquipmentList.class, customer(CustomerEquipmentList.class)).setup().get();
        ListView list = SalesTestSupport.list(equipment, R.id.listView);
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(list) == 2);
        String productId = String.valueOf(((Map<?, ?>) list.getItemAtPosition(1)).get("PRODUCT_ID"));
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(equipment).getNextStartedActivity();
        assertEquals(EquipmentInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(productId, next.getStringExtra("ProductId"));
    }
}
