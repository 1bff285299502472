package com.selbelia.crm.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.BpmApproveActivity;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

/** The BPM shortcut opens the user's BPM to-do page that the gateway hands out. */
@RunWith(RobolectricTestRunner.class)
public class BpmApproveActivityTest {

    @Test
    public void bpmShortcutLoadsTheUsersApprovalPage() {
        IndexActivity home = HomeTestSupport.signIn();
        AppDriver.tapRow((GridView) home.findViewById(R.id.gridView4), 2);
        BpmApproveActivity bpm = HomeTestSupport.open(home, BpmApproveActivity.class);
        WebView page = bpm.findViewById(R.id.webView);
        HomeTestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith(LocalBackend.start().baseUrl() + "/bpm/todo?user=ZHANGSAN"));
    }

    /** A pushed BPM message shows a notice; tapping it opens the BPM approval screen. */
    @Test
    public void aBpmPushShowsANoticeThatOpensTheApprovalPage() throws Exception {
        HomeTestSupport.signIn();
        AppDriver app = HomeTestSupport.driver;
        app.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE).setPackage(app.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "待审批").putExtra(JPushInterface.EXTRA_MESSAGE, "您有3条流程待审批")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"BPM\",\"count\":\"3\"}"));
        app.pump();
        Notification notice = shadowOf((NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        notice.contentIntent.send();
        app.waitFor(BpmApproveActivity.class, 10000);
    }
}
