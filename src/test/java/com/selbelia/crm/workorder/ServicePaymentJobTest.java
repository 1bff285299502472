package com.selbelia.crm.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.pay.ui.activity.QrPaymentActivity;
import com.selbelia.crm.pay.ui.activity.SelectPayTypeActivity;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ServicePaymentJobTest {

    /** S26: collecting the fee of a finished order shows its amount, then a payment QR code issued for it. */
    @Test
    public void collectsThePaymentOfAnOrderByQrCode() throws Exception {
        ServiceSession.signIn("ZHANGSAN", "Crm@2024");
        ServiceOverviewModel order = new ServiceOverviewModel();
        order.setOrderId("8000000104");
        SelectPayTypeActivity select = Robolectric.buildActivity(SelectPayTypeActivity.class,
                new Intent().putExtra("DATA", order)).setup().get();
        TextView total = select.findViewById(R.id.tv_money1);
        ServiceSession.await(() -> total.getText().length() > 0);
        select.findViewById(R.id.ll_scan).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(QrPaymentActivity.class.getName(), next.getComponent().getClassName());

        QrPaymentActivity pay = Robolectric.buildActivity(QrPaymentActivity.class, next).setup().get();
        ImageView qr = pay.findViewById(R.id.iv_qr);
        ServiceSession.await(() -> qr.getDrawable() != null);
        assertNotNull(LocalBackend.start().store.first("service/payments", "SrvId", "8000000104"));
    }
}
