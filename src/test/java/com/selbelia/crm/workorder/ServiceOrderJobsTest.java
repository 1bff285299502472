package com.selbelia.crm.workorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrderJobsTest {

    /** The order list of a number, as the service-order query (menu key fuwudingdan) opens it. */
    private static WorkOrderListActivity search(String number) {
        Intent intent = new Intent().setClassName("com.selbelia.crm", WorkOrderListActivity.class.getName())
                .putExtra("ObjectId_input", number).putExtra("ProductId_input", "").putExtra("Status", "");
        return Robolectric.buildActivity(WorkOrderListActivity.class, intent).setup().get();
    }

    private static ListView rowsOf(WorkOrderListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
    }

    private static ListAdapter adapterOf(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    private static String status(String number) {
        return String.valueOf(LocalBackend.start().store.first("service/orders", "ObjectId", number).get("Status"));
    }

    /** S1: the service-order search lists the orders of a number from the gateway. */
    @Test
    public void searchesServiceOrdersByNumber() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        ListView rows = rowsOf(search("8000000101"));
        ListAdapter adapter = adapterOf(rows);
        ServiceSession.await(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
        assertEquals("长沙建工机械有限公司",
                ((TextView) adapter.getView(0, null, rows).findViewById(R.id.gsmc)).getText().toString());
    }

    /** S3: an engineer opens an order waiting for him from the list and accepts it (status 60). */
    @Test
    public void engineerAcceptsAnOrderFromTheList() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        WorkOrderListActivity list = search("8000000107");
        ListView rows = rowsOf(list);
        ServiceSession.await(() -> adapterOf(rows).getCount() > 0);
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkOrderReceiveActivity.class.getName(), next.getComponent().getClassName());

        WorkOrderReceiveActivity receive = Robolectric.buildActivity(WorkOrderReceiveActivity.class, next).setup().get();
        ServiceSession.await(() -> ((TextView) receive.findViewById(R.id.item_sbbm)).getText().length() > 0);
        receive.findViewById(R.id.btnReceive).performClick();
        ServiceSession.await(() -> "ACPT".equals(status("8000000107")));
    }

    /** S12: a finished order opens its completion report, read from the gateway into the report's store. */
    @Test
    public void opensTheCompletionReportOfAFinishedOrder() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        WorkOrderListActivity list = search("8000000104");
        ListView rows = rowsOf(list);
        ServiceSession.await(() -> adapterOf(rows).getCount() > 0);
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ServiceCompletionActivity.class.getName(), next.getComponent().getClassName());

        ServiceCompletionActivity report = Robolectric.buildActivity(ServiceCompletionActivity.class, next).setup().get();
        SharedPreferences stored = report.getSharedPreferences("OrderComplete", 0);
        ServiceSession.await(() -> !stored.getString("ObjectId_output", "").isEmpty());
        assertEquals("8000000104", stored.getString("ObjectId_output", ""));
        assertEquals("赵师傅", stored.getString("Zzeqconnector", ""));
    }
}
