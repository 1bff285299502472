package com.selbelia.crm.overseas.ordermanage;

import static com.selbelia.crm.gorder.OrdersSession.await;
import static com.selbelia.crm.gorder.OrdersSession.texts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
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
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // The screen fills its rows on a thread of its own and tells the list on the main thread: lay it out only then.
        await(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertTrue(texts(list.findViewById(R.id.listView)), texts(list.findViewById(R.id.listView)).contains("4600000101"));
    }
}
