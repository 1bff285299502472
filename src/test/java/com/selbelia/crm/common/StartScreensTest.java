package com.selbelia.crm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.customer.CreatePersonActivity;
import com.selbelia.crm.customer.CustomerCenterActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.visit.VisitCreateActivity;
import com.selbelia.crm.visit.VisitListActivity;
import com.selbelia.crm.workorder.WorkOrderListActivity;
import com.selbelia.crm.workorder.WorkOrderOverdueListActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.webcontainer.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

/** The start part's shared screens, each reached the way the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private static AppDriver signedIn() {
        AppDriver app = new AppDriver().toLogin();
        app.signIn("ZHANGSAN", "Crm@2024");
        app.waitFor(IndexActivity.class, 20000);
        return app;
    }

    /** Signed in, the workbench menu wcId's entry of that name tapped. */
    private static AppDriver menu(String wcId, String entry) {
        AppDriver app = signedIn();
        HomeTestSupport.tapMenu(app.home(), wcId);
        app.waitFor(SecondLevelMenuActivity.class, 10000);
        app.clickRow(app.view("listView"), entry);
        return app;
    }

    /** The workbench's my-customers list, once it shows its rows. */
    private static AppDriver myCustomers() {
        AppDriver app = menu("ZS00000001", "我的客户");
        app.waitFor(CustomerListActivity.class, 10000);
        PullToRefreshListView customers = app.view("my_customer_listview");
        app.waitUntil(() -> customers.getRefreshableView().getCount() > 1, 10000);
        return app;
    }

    @Test
    public void aDictionaryPickerFillsTheNewCustomersLanguage() {
        AppDriver app = myCustomers();
        app.click("txtAdd");
        AppDriver.tapRow(((AlertDialog) app.dialog()).getListView(), 0);
        app.pump();
        app.waitFor(CreatePersonActivity.class, 10000);
        app.click("layoutLanguage");
        app.waitFor(ArrayDictActivity.class, 10000);
        app.clickRow(app.view("listView"), "英文");

        app.waitFor(CreatePersonActivity.class, 10000);
        TextView language = app.view("txtLanguage");
        assertEquals("英文", language.getText().toString());
        assertEquals("EN", language.getTag());
    }

    @Test
    public void aRegionPickerFillsTheVisitsStartPlace() {
        AppDriver app = myCustomers();
        PullToRefreshListView customers = app.view("my_customer_listview");
        app.clickRow(customers.getRefreshableView(), "王建国");
        app.waitFor(CustomerCenterActivity.class, 10000);
        GridView tiles = app.view("gridView1");
        AppDriver.tapRow(tiles, 0);
        app.pump();
        app.waitFor(VisitListActivity.class, 10000);
        app.click("dateBtn");
        app.waitFor(VisitCreateActivity.class, 10000);
        app.click("layoutStartProvince");
        app.waitFor(RegionChooiceActivity.class, 10000);
        ListView regions = ((PullToRefreshListView) app.view("listView")).getRefreshableView();
        app.clickRow(regions, "湖南省").clickRow(regions, "长沙市").clickRow(regions, "岳麓区");

        app.waitFor(VisitCreateActivity.class, 10000);
        assertEquals("湖南省长沙市岳麓区", ((TextView) app.view("txtStartProvince")).getText().toString());
    }

    @Test
    public void aPushOpensTheMessageCenterWhereReadingMarksTheMessageAndOpensItsOrder() throws Exception {
        AppDriver app = signedIn();
        app.home();
        app.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE).setPackage(app.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "服务单即将到期").putExtra(JPushInterface.EXTRA_MESSAGE, "服务单 8000000101 三天后到期"));
        app.pump();
        NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("服务单即将到期", shadowOf(notice).getContentTitle().toString());
        notice.contentIntent.send();
        app.waitFor(MessageTypeActivity.class, 10000);
        PullToRefreshListView types = app.view("listView");
        app.waitUntil(() -> types.getRefreshableView().getCount() > 1, 10000);
        assertEquals("1", unread(types, "服务消息"));
        app.clickRow(types.getRefreshableView(), "服务消息");

        app.waitFor(MessageCenterActivity.class, 10000);
        PullToRefreshListView messages = app.view("listView");
        app.waitUntil(() -> messages.getRefreshableView().getCount() > 2, 10000);
        String shows = AppDriver.texts(messages);
        assertTrue(shows, shows.contains("服务单 8000000101 三天后到期") && shows.contains("服务单已到期"));
        // a long press on the message already read deletes that message once confirmed, and the other stays
        ListView rows = messages.getRefreshableView();
        int read = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            read = AppDriver.texts(rows.getAdapter().getView(i, null, rows)).contains("8000000102") ? i : read;
        }
        java.util.List<java.util.Map<String, Object>> stored = app.backend.store.rows("smp/Messages");
        java.util.List<java.util.Map<String, Object>> before = new java.util.ArrayList<>(stored);
        AppDriver.row(rows, read).performLongClick();
        app.pump();
        AppDriver.press(((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(app.events.toString(), app.waitUntil(() -> "删除成功".equals(app.lastToast()), 10000));
        synchronized (app.backend.store) { // the backend's messages as they were, for OnlineStoreJobsTest, which deletes the same one
            stored.clear();
            stored.addAll(before);
        }
        String left = AppDriver.texts(messages);
        assertTrue(left, left.contains("8000000101") && !left.contains("8000000102"));
        app.clickRow(messages.getRefreshableView(), "三天后到期");

        app.waitFor(WorkOrderOverdueListActivity.class, 10000);
        assertEquals("Y", app.backend.store.first("start/messages", "pk_id", "1").get("status"));

        // the message center opened again counts no unread service message
        notice.contentIntent.send();
        PullToRefreshListView again = app.waitFor(MessageTypeActivity.class, 10000).findViewById(R.id.listView);
        app.waitUntil(() -> again.getRefreshableView().getCount() > 1, 10000);
        assertEquals("", unread(again, "服务消息"));
    }

    /** The unread count a message type's row shows ("" when it shows none). */
    private static String unread(PullToRefreshListView types, String type) {
        ListView list = types.getRefreshableView();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(type)) {
                TextView count = row.findViewById(R.id.count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no row " + type);
    }

    @Test
    public void aPartsCodeScannedFromAPictureOpensItsUnpackPage() throws Exception {
        AppDriver app = signedIn();
        // The home's reminder of the order under way leads to its navigation screen, whose parts icon opens the parts menu.
        AppDriver.press(HomeTestSupport.dialog("导航中订单提示").findViewById(R.id.btnConfirm));
        app.waitFor(DriveNavActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.view("map_bottom_pause_btn").isShown(), 10000)); // the order has loaded
        app.click("iv_right");
        app.waitFor(SecondLevelMenuActivity.class, 10000);
        shadowOf(app.app).grantPermissions(android.Manifest.permission.CAMERA); // the user allows the camera when asked
        app.clickRow(app.view("listView"), "配件扫描");
        app.waitFor(ScanActivity.class, 10000);
        app.click("gallery");
        app.waitUntil(() -> !app.on("ScanActivity"), 10000);

        // The user picks a picture of the code in the gallery.
        BitMatrix code = new QRCodeWriter().encode("https://parts.example/?P60012345", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = new File(app.app.getCacheDir(), "code.png");
        ImageIO.write(image, "png", picture);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setAndroidQToPath(picture.getPath());
        app.current().finish();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));

        WebActivity page = app.waitFor(WebActivity.class, 10000);
        assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").endsWith("/CrmServForm/mo/mountings/unpack?userSource=crm&code=P60012345"));
    }

    @Test
    public void searchCriteriaFromTheServiceMenuListTheMatchingOrders() {
        AppDriver app = menu("ZV00000002", "服务订单查询");
        app.waitFor(QueryActivity.class, 10000);
        app.select("spinner2", "待工程师接收").click("searchBtn");

        WorkOrderListActivity list = app.waitFor(WorkOrderListActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("待工程师接收"), 10000);
        String shows = AppDriver.texts(list.getWindow().getDecorView());
        assertTrue(shows, shows.contains("5000000101") && shows.contains("5000000107") && !shows.contains("已接收"));
    }
}
