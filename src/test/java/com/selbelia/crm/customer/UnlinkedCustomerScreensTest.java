package com.selbelia.crm.customer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer screens no screen of the app starts (the hub's financing tile belongs to a tile set no
 * version shows): opened directly after the sign-in, with the extras their code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedCustomerScreensTest {

    private static Intent customer(Class<?> screen) {
        return new Intent().setClassName("com.selbelia.crm", screen.getName()).putExtra("bpNumber", "0020000101").putExtra("bpType", "1");
    }

    /** The financing history and the assets of a customer. */
    @Test
    public void listsFinancingHistoryAndAssets() throws Exception {
        SalesTestSupport.home();
        CustomerFinancingActivity financing = Robolectric.buildActivity(CustomerFinancingActivity.class, customer(CustomerFinancingActivity.class)).setup().get();
        SalesTestSupport.waitUntil(() -> SalesTestSupport.rows(SalesTestSupport.list(financing, R.id.customer_contract_listView)) > 0);
        CustomerAssetActivity assets = Robolectric.buildActivity(CustomerAssetActivity.class, customer(CustomerAssetActivity.class)).setup().get();
        ListView list = assets.findViewById(R.id.zcxx_listView);
        SalesTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(com.selbelia.crm.testing.AppDriver.texts(assets.getWindow().getDecorView()).startsWith("1,460,000.00"));
    }
}
