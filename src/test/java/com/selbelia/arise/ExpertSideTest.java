package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.activity.live.InviteListActivity;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ExpertOnline;
import com.selbelia.glcrm.ExpertOnline.Peer;
import com.selbelia.glcrm.ui.activity.ClassificationActivity;
import com.selbelia.glcrm.ui.activity.ConsultationDetailsActivity;
import com.selbelia.glcrm.ui.activity.ConsultationRecordActivity;
import com.selbelia.glcrm.ui.activity.JoinKnowLibraryActivity;
import com.selbelia.glcrm.ui.activity.SearchKnowledgeBaseActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The expert's side (ZHAOLIU, a CRM user with the expert role): a consultation the expert took
 * part in goes into the knowledge base from its record; in a user's session the expert invites
 * a glasses user of the group from the session's member list, whose device is called into it (on the message
 * broker) or sent a push (signed in, off the broker).
 * One test: the expert-online sign-in completes once per Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
// A Robolectric sandbox of its own: the expert-online sign-in completes once per sandbox.
@Config(instrumentedPackages = "com.selbelia.arise.activity")
public class ExpertSideTest {
    private AppDriver app;
    private Peer caller;
    private Peer invited;

    @After
    public void hangUp() throws Exception {
        caller.close();
        invited.close();
        ExpertOnline.close(app);
    }

    /** Taps the row of a list on the top screen once it shows that text. */
    private void tapRow(int listId, String text) {
        assertTrue(text, app.waitUntil(() -> ExpertOnline.row(app.current(), listId, text) != null, 10000));
        app.tap(ExpertOnline.row(app.current(), listId, text));
    }

    /** Taps the tag showing that text in the dialog on top (once it shows). */
    private void tapTag(String text) {
        assertTrue(app.waitUntil(() -> app.dialog() != null, 10000));
        app.tap(AppDriver.find(app.dialog().getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())));
    }

    /** The words of every window on the screen (a toast shown as a window of its own included). */
    @SuppressWarnings("unchecked")
    private static String windows() {
        return ((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")).stream()
                .map(AppDriver::texts).collect(Collectors.joining(" | "));
    }

    @Test
    public void putsAConsultationIntoTheKnowledgeBaseAndInvitesAUserIntoASession() throws Exception {
        app = new AppDriver();
        caller = new Peer("3002", "LISI", "Crm@2024");
        invited = new Peer("3001", "ZHANGSAN", "Crm@2024");
        ExpertOnline.open(app, "ZHAOLIU", "Live@2024");
        // no glasses on: the home says so, and not that the IM connection is lost
        String home = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(home.contains("眼镜未连接") && !home.contains("消息服务器连接断开"));

        // a consultation record -> into the knowledge base (title, weight, category, tag, open to all, summary)
        app.click("rl_jilu");
        app.waitFor(ConsultationRecordActivity.class, 10000);
        tapRow(R.id.recycler, "赵专家,周专家");
        ConsultationDetailsActivity record = app.waitFor(ConsultationDetailsActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(record.getWindow().getDecorView()).contains("8000001203"), 10000));
        app.click("rel_zhishiku");
        app.waitFor(JoinKnowLibraryActivity.class, 10000);
        app.type("edit_biaoti", "回转异响的处理").type("edit_quanzhong", "5").type("edit_jianjie", "回转减速机缺油，加注齿轮油后消失");
        // no categories on the server yet: the picker opens empty, with no error shown
        List<Map<String, Object>> categories = new ArrayList<>(app.backend.store.rows("glcrm/categories"));
        app.backend.store.delete("glcrm/categories", c -> true);
        app.click("edit_xinghao");
        app.waitFor(ClassificationActivity.class, 10000);
        assertFalse(app.waitUntil(() -> windows().contains("Exception"), 2000));
        app.back().waitFor(JoinKnowLibraryActivity.class, 10000);
        categories.forEach(c -> app.backend.store.insert("glcrm/categories", c));
        app.click("edit_xinghao");
        app.waitFor(ClassificationActivity.class, 10000);
        tapRow(R.id.recyclerView_right, "液压系统");
        app.waitFor(JoinKnowLibraryActivity.class, 10000);
        app.click("edit_biaoqian");
        tapTag("常见故障");
        app.tap(app.dialog().findViewById(R.id.iv_close));
        app.click("edit_zhuangtai");
        tapTag("是");
        app.click("edit_zhuangtai"); // looked at again and closed without a pick: still 是
        app.tap(app.dialog().findViewById(R.id.iv_close));
        app.click("tv_queren");
        app.waitFor(ConsultationDetailsActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(record.getWindow().getDecorView()).contains("已转入知识库"), 10000));
        Map<String, Object> item = app.backend.store.first("glcrm/knowledge", "title", "回转异响的处理");
        assertEquals("11", item.get("knowledgeCategory"));
        assertEquals("201", item.get("tags"));
        assertEquals("2", item.get("isOpen"));
        assertEquals("2001", String.valueOf(item.get("submitter")));
        for (int i = 0; i < 8 && !app.on("MainActivity"); i++) {
            app.back();
        }
        // open to all: a search finds it, its categories by name
        app.click("ll_search");
        app.waitFor(SearchKnowledgeBaseActivity.class, 10000);
        app.type("yun_search_view", "回转异响").click("tv_cancel");
        ZhiShiListActivity found = app.waitFor(ZhiShiListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(found.getWindow().getDecorView()).contains("回转异响的处理"), 10000));
        assertTrue(AppDriver.texts(found.getWindow().getDecorView()).contains("液压系统"));
        app.back().back();

        // a user calls, the expert answers, the caller opens the session
        caller.send("2001", new JSONObject().put("command", "call").put("userid", "3002").put("name", "LISI")
                .put("fullname", "李四").put("identity", "ANCHOR").put("description", "{}"));
        app.tap(app.waitFor(CallActivity.class, 10000).findViewById(R.id.iv_accept));
        assertTrue(app.waitUntil(() -> caller.received("accept") != null, 10000));
        String created = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/v1/session/session")
                .put(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("uid", "3002")
                        .put("data", new JSONObject().put("name", "LISI-web").put("groupid", "g-service").put("type", 0)).toString()))
                .build()).execute().body().string();
        String session = new JSONObject(created).getJSONObject("data").getString("id");
        caller.send("2001", new JSONObject().put("command", "confirm").put("userid", "3002").put("sessionid", session));
        LiveActivity live = app.waitFor(LiveActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.backend.store.first("selvovel/members", "sessionid", session) != null, 10000));

        // the session's member list (for experts) -> invite -> the group's users -> ZHANGSAN, a glasses user
        app.tap(ExpertOnline.showControls(app, live.findViewById(R.id.rl_live)).tvGroupSize);
        View invite = shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(R.id.pw_ivite_tv);
        app.tap(invite);
        InviteListActivity users = app.waitFor(InviteListActivity.class, 10000);
        app.clickRow(users.findViewById(R.id.listview), "张三");
        assertEquals(View.GONE, users.findViewById(R.id.empty).getVisibility());
        app.waitFor(LiveActivity.class, 10000);
        assertTrue(app.waitUntil(() -> invited.received("call") != null, 10000));
        assertEquals(session, invited.received("call").getString("sessionid"));
        assertEquals("2001", invited.received("call").getString("userid"));

        // ZHANGSAN refuses and leaves the broker (signed in still): invited again, his glasses get the push platform's notice
        invited.send("2001", new JSONObject().put("command", "refuse").put("userid", "3001").put("sessionid", session).put("code", 2306));
        invited.client.disconnect();
        assertTrue(app.waitUntil(() -> "0".equals(String.valueOf(app.backend.store.first("arise/users", "id", "3001").get("mqttStatus")))
                && invite.isEnabled(), 10000));
        app.tap(ExpertOnline.showControls(app, live.findViewById(R.id.rl_live)).tvGroupSize);
        app.tap(invite);
        app.clickRow(app.waitFor(InviteListActivity.class, 10000).findViewById(R.id.listview), "张三");
        assertTrue(app.waitUntil(() -> app.backend.store.first("glcrm/pushes", "to", "3001") != null, 10000));
        assertEquals("赵六用户正在呼叫", app.backend.store.first("glcrm/pushes", "to", "3001").get("text"));
    }
}
