package com.selbelia.crm.workorder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.partsserach.PartsSerachActivity;
import com.selbelia.crm.purchase.PurchaseListActivity;
import com.selbelia.crm.stockup.StockupListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ServiceSupportJobsTest {

    /** S20: the equipment screen of an order's device shows the device's master data. */
    @Test
    public void showsTheEquipmentOfAnOrder() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        EquipmentInfoActivity info = Robolectric.buildActivity(EquipmentInfoActivity.class,
                new Intent().putExtra("ProductId", "SY215C10001").putExtra("orderId", "8000000101")).setup().get();
        TextView category = info.findViewById(R.id.item_equipment_category_text);
        ServiceSession.await(() -> category.getText().length() > 0);
        assertEquals("SY215C 挖掘机", category.getText().toString());
        assertEquals("长沙建工机械有限公司", ((TextView) info.findViewById(R.id.item_customer_name_text)).getText().toString());
    }

    /** S21: the parts search lists the materials of a number with their price. */
    @Test
    public void searchesPartsByNumber() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        PartsSerachActivity search = Robolectric.buildActivity(PartsSerachActivity.class, new Intent()).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.autoTxtSearch)).setText("60012345");
        search.findViewById(R.id.layoutBtnSearch).performClick();
        ListView rows = ((PullToRefreshListView) search.findViewById(R.id.listView)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        ServiceSession.await(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
        assertEquals("密封件组件", String.valueOf(((java.util.Map<?, ?>) adapter.getItem(0)).get("Maktx")));
    }

    /** S16: a technical-support request for an order reaches the gateway with its text. */
    @Test
    public void requestsTechnicalSupportForAnOrder() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        TechnicalSupportActivity support = Robolectric.buildActivity(TechnicalSupportActivity.class,
                new Intent().putExtra("ObjectId_ord", "5000000102")).setup().get();
        ((EditText) support.findViewById(R.id.jszc_zcnr)).setText("动臂油缸渗油");
        support.findViewById(R.id.jszc_btn).performClick();
        ServiceSession.await(() -> LocalBackend.start().store.first("service/technicalSupport", "Order", "5000000102") != null);
        assertEquals("动臂油缸渗油",
                LocalBackend.start().store.first("service/technicalSupport", "Order", "5000000102").get("Text"));
    }

    private static ListAdapter rowsOf(android.app.Activity screen) {
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    /** S23: the agent purchase-request query (menu key caigou) lists the requests of a number. */
    @Test
    public void listsAgentPurchaseRequests() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        PurchaseListActivity purchases = Robolectric.buildActivity(PurchaseListActivity.class, new Intent()
                .putExtra("strCustomerName", "").putExtra("strPurchaseNo", "7000000101").putExtra("strDate", "")).setup().get();
        ListAdapter adapter = rowsOf(purchases);
        ServiceSession.await(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
    }

    /** S24: the stock-up query (menu key beihuo) lists the stock-ups of a customer. */
    @Test
    public void listsStockUpsOfACustomer() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        StockupListActivity stockups = Robolectric.buildActivity(StockupListActivity.class, new Intent()
                .putExtra("strCustomerName", "长沙建工").putExtra("strProductName", "").putExtra("strContractId", "")
                .putExtra("strDate", "")).setup().get();
        ListAdapter adapter = rowsOf(stockups);
        ServiceSession.await(() -> adapter.getCount() > 0);
        assertEquals(1, adapter.getCount());
    }
}
