package com.selbelia.crm.workorder;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.gorder.OrdersSession;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.pay.ui.activity.PDFViewActivity;
import com.selbelia.crm.pay.ui.activity.QrPaymentActivity;
import com.selbelia.crm.pay.ui.activity.SelectPayTypeActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicePaymentJobTest {

    /** Once the engineer finishes an order with a fee on site (80), he collects its fee from its detail: its amount, a
     *  payment QR code issued for it, and its fee list. */
    @Test
    public void collectsThePaymentOfAnOrderByQrCode() throws Exception {
        AppDriver app = home("ZHANGSAN");
        OrdersSession.menu(app, "ZV00000003");
        app.waitFor(NewServiceOrderActivity.class, 10000);
        OrdersSession.tab(app, "已到达");
        EditText search = app.view("edit_input");
        app.type(search, "邵阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OrdersSession.tapRow(app, "8000000309");
        app.waitFor(OrderDetailPreActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.view("tv_complete_site").isShown(), 10000));
        app.click("tv_complete_site");
        assertTrue(app.waitUntil(() -> app.dialog() != null, 10000));
        app.click("btnConfirm");
        assertTrue(app.waitUntil(() -> app.view("tv_payment").isShown(), 10000));
        app.click("tv_payment");
        app.waitFor(SelectPayTypeActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ((TextView) app.view("tv_money1")).getText().length() > 0, 10000));
        app.click("ll_scan");
        app.waitFor(QrPaymentActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ((ImageView) app.view("iv_qr")).getDrawable() != null, 10000));
        assertNotNull(app.backend.store.first("service/payments", "SrvId", "8000000309"));
        assertTrue(app.view("tv_money_list").isShown());
        app.click("tv_money_list");
        app.waitFor(PDFViewActivity.class, 10000);
        assertTrue(app.events.toString(), app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("1 / 1"), 10000));
    }
}
