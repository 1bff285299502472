package com.selbelia.crm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.workorder.WorkOrderOverdueListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void aPushOpensTheMessageCenterWhereReadingMarksTheMessageAndOpensItsOrder() throws Exception {
        AppDriver app = signedIn();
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
        app.clickRow(types.getRefreshableView(), "服务消息");

        app.waitFor(MessageCenterActivity.class, 10000);
        PullToRefreshListView messages = app.view("listView");
        app.waitUntil(() -> messages.getRefreshableView().getCount() > 2, 10000);
        String shows = AppDriver.texts(messages);
        assertTrue(shows, shows.contains("服务单 8000000101 三天后到期") && shows.contains("服务单已到期"));
        app.clickRow(messages.getRefreshableView(), "三天后到期");

        app.waitFor(WorkOrderOverdueListActivity.class, 10000);
        assertEquals("Y", app.backend.store.first("start/messages", "pk_id", "1").get("status"));
    }
}
