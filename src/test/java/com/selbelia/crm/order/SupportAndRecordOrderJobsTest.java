package com.selbelia.crm.order;

import static com.selbelia.crm.gorder.OrdersSession.home;
import static com.selbelia.crm.gorder.OrdersSession.tab;
import static com.selbelia.crm.gorder.OrdersSession.menu;
import static com.selbelia.crm.gorder.OrdersSession.shows;
import static com.selbelia.crm.gorder.OrdersSession.stored;
import static com.selbelia.crm.gorder.OrdersSession.tapRow;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.selbelia.crm.order.activity.ServiceRecordOrderDetailActivity;
import com.selbelia.crm.order.activity.SupportOrderDetailPreActivity;
import com.selbelia.crm.order.activity.SupportOrderHistoryTrackActivity;
import com.selbelia.crm.testing.AppDriver;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workbench's technical-support and service-record order entries, and an order's track. */
@RunWith(RobolectricTestRunner.class)
public class SupportAndRecordOrderJobsTest {

    /** The supporter opens a support order waiting for him and accepts it (E0003 through the status bridge). */
    @Test
    public void aSupportOrderIsAcceptedFromItsDetail() {
        AppDriver app = home();
        menu(app, "order_support");
        tapRow(app, "7100000001");
        app.waitFor(SupportOrderDetailPreActivity.class, 10000);
        shows(app, "待接收");
        app.click("tv_accept");

        Map<String, Object> order = stored("orders/support_orders", "TEC_ID", "7100000001");
        assertTrue(app.waitUntil(() -> "E0003".equals(order.get("STATUS")), 10000));
        shows(app, "已接收");
    }

    /** The engineer ends a service record he has arrived at (E0004 through the status bridge). */
    @Test
    public void anArrivedServiceRecordIsEnded() {
        AppDriver app = home();
        menu(app, "order_record");
        tab(app, "已到达");
        tapRow(app, "7300000002");
        app.waitFor(ServiceRecordOrderDetailActivity.class, 10000);
        shows(app, "已到达");
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.view("ll_order_id")).contains("订单号： | 7300000002"), 10000));
        app.click("btn_end");

        Map<String, Object> order = stored("orders/record_orders", "OBJECT_ID", "7300000002");
        assertTrue(app.waitUntil(() -> "E0004".equals(order.get("STATUS")), 10000));
        shows(app, "已结束");
    }

    /** A support order in progress shows the supporter's recorded track on the map. */
    @Test
    public void theTrackOfASupportOrderIsDrawn() {
        AppDriver app = home();
        menu(app, "order_support");
        tab(app, "处理中");
        tapRow(app, "7100000002");
        app.waitFor(SupportOrderDetailPreActivity.class, 10000);
        shows(app, "已到达");
        app.click("ll_track_detail");

        app.waitFor(SupportOrderHistoryTrackActivity.class, 10000);
        TextureMapView map = app.view("mv_map");
        assertTrue(app.waitUntil(() -> {
            for (Overlay overlay : map.getMap().getOverlays()) {
                if (overlay instanceof Polyline && ((Polyline) overlay).getPoints().size() >= 3) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
