package com.selbelia.crm.overseas.ordermanage;

import static com.selbelia.crm.gorder.OrdersSession.await;
import static com.selbelia.crm.gorder.OrdersSession.texts;

import android.content.Intent;
import android.view.View;

import com.selbelia.crm.R;
import com.selbelia.crm.gorder.OrdersSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** O13: the overseas parts-order list shows the signed-in user's orders from FSV0002. */
@RunWith(RobolectricTestRunner.class)
public class OverseasPartsOrderListActivityTest {

    @Test
    public void listsThePartsOrders() {
        OrdersSession.signIn("ZHANGSAN");
        OverseasPartsOrderListActivity list = OrdersSession.start(OverseasPartsOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OverseasPartsOrderListActivity.class));
        View rows = list.findViewById(R.id.listView);
        await(() -> texts(rows).contains("4600000101"));
    }
}
