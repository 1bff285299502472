package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.arise.activity.live.view.LiveGlassView;
import com.selbelia.arise.view.LiveStatusRelativeLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ExpertOnline;
import com.selbelia.glcrm.ExpertOnline.Peer;
import com.selbelia.glcrm.ui.activity.ConsultationDetailsActivity;
import com.selbelia.glcrm.ui.activity.ConsultationRecordActivity;
import com.selvovel.glass3.library.key.Key;
import com.selvovel.glass3.platform.GlassesSdkTest;
import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.glxsslivesdk.view.LLMarkingView;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The glasses side: with glasses on, the user calls an online expert from
 * the expert list, the expert's device accepts, the session opens and is recorded for the
 * consultation records; in it the user chats with the expert, sees the expert's mark and sends a
 * picture taken with the glasses' key, and rates the session at its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlassesSdkTest.GlassesFirmware.class, instrumentedPackages = "com.selvovel.glass3.library.proxy")
public class LiveAssistanceTest {
    private AppDriver app;
    private Peer expert;

    @After
    public void hangUp() throws Exception {
        expert.close();
        ExpertOnline.close(app);
    }

    @Test
    public void callsAnOnlineExpertFromTheGlassesAndWorksTheSession() throws Exception {
        UsbDevice glasses = ExpertOnline.plugInGlasses();
        app = new AppDriver();
        expert = new Peer("2001", "ZHAOLIU", "Live@2024");
        ExpertOnline.open(app);
        ExpertOnline.call(app, "赵六");
        assertTrue(app.waitUntil(() -> expert.received("call") != null, 10000));
        assertEquals("3001", expert.received("call").getString("userid"));

        expert.send("3001", new JSONObject().put("command", "accept").put("userid", "2001"));
        LiveActivity live = app.waitFor(LiveActivity.class, 10000);
        // the glasses side joins the session it created, confirms it to the expert and records it
        assertTrue(app.waitUntil(() -> expert.received("confirm") != null, 10000));
        String session = expert.received("confirm").getString("sessionid");
        assertTrue(app.waitUntil(() -> app.backend.store.first("glcrm/sessions", "code", session) != null
                && "赵六".equals(app.backend.store.first("glcrm/sessions", "code", session).get("expertNames")), 10000));

        // the glasses' camera streams: the screen's live timer runs
        LiveStatusRelativeLayout video = live.findViewById(R.id.rl_live);
        assertTrue(app.waitUntil(() -> video.tvRecordTime.getText().length() > 0, 10000));

        // the glasses' display mirrors the session: its time runs, its group line counts the user alone until the expert joins
        LiveGlassView mirror = ReflectionHelpers.getField(ReflectionHelpers.getField(live, "mLiveViewHelper"), "mLiveGlassView");
        assertTrue(app.waitUntil(() -> mirror.rootView.isAttachedToWindow() && mirror.glxssTvRecordTime.getText().length() > 0, 10000));
        assertTrue(mirror.rootView.getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY);
        String time = mirror.glxssTvRecordTime.getText().toString();
        assertTrue(app.waitUntil(() -> !time.equals(mirror.glxssTvRecordTime.getText().toString()), 10000));
        assertTrue(app.waitUntil(() -> "张三(1人)".equals(mirror.glxssTvGroupSize.getText().toString()), 10000));
        View noExpert = mirror.rootView.findViewById(R.id.glass_not_export_tv);
        assertEquals(View.VISIBLE, noExpert.getVisibility());
        assertEquals(View.GONE, mirror.glassConnectingTv.getVisibility());
        assertEquals(View.GONE, mirror.glassConnectFailedTv.getVisibility());
        expert.send(session, new JSONObject().put("command", "joinsession").put("sessionid", session).put("userid", "2001").put("username", "赵六"));
        assertTrue(app.waitUntil(() -> "张三(2人)".equals(mirror.glxssTvGroupSize.getText().toString()), 10000));
        assertEquals(View.GONE, noExpert.getVisibility());

        // in the session: the expert's message shows, the user's answer goes to the session's log
        expert.listen(session);
        expert.send(session, new JSONObject().put("command", "message").put("sessionid", session).put("senderid", "2001")
                .put("sendername", "赵六").put("type", 1).put("targettype", 2).put("content", "先检查平衡阀"));
        assertTrue(app.waitUntil(() -> ExpertOnline.row(live, R.id.ryv_msg, "先检查平衡阀") != null, 10000));
        EditText input = live.findViewById(R.id.edt_msg);
        app.type(input, "平衡阀正常");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(app.waitUntil(() -> app.backend.store.first("selvovel/messages", "content", "平衡阀正常") != null, 10000));
        assertEquals("3001", app.backend.store.first("selvovel/messages", "content", "平衡阀正常").get("senderid"));

        // the expert marks a spot (in 1/10000 of the picture): it is drawn over the user's camera view
        expert.send(session, new JSONObject().put("command", "mark").put("sessionid", session).put("userid", "2001")
                .put("style", 0).put("x", 2500).put("y", 5000).put("width", 5000).put("height", 2500));
        LLMarkingView marks = video.markingView;
        assertTrue(app.waitUntil(() -> ReflectionHelpers.getField(marks, "mRect") != null, 10000));
        assertEquals(new Rect(320, 360, 960, 540), ((LLRect) ReflectionHelpers.getField(marks, "mRect")).toRect());

        // a long press of the glasses' key takes a picture, uploads it and sends its address to the session
        Key.press(glasses, 4, 1);
        assertTrue(app.waitUntil(() -> app.backend.store.first("selvovel/messages", "type", 3.0) != null, 15000));
        String picture = String.valueOf(app.backend.store.first("selvovel/messages", "type", 3.0).get("fileurl"));
        Map<String, Object> uploaded = app.backend.store.first("arise/files", "userId", "3001");
        assertEquals("http://127.0.0.1:8089/im/3001/" + uploaded.get("name"), picture);
        assertTrue(picture.contains("_" + session + "_"));

        // ending the session asks the glasses user to rate it: four stars, then the screen closes
        app.click("tv_back");
        View rating = shadowOf(app.app).getLatestPopupWindow().getContentView();
        app.touch(rating.findViewById(R.id.rating_bar_evaluate), 0.78f); // on the fourth of five stars
        app.tap(rating.findViewById(R.id.tv_yes));
        app.tap(rating.findViewById(R.id.iv_close_dialog));
        assertTrue(app.waitUntil(live::isFinishing, 10000));
        assertEquals(4, app.backend.store.first("glcrm/sessions", "code", session).get("satisfaction"));

        // the record ends with the session (glcrm 8): its detail shows the end time and the duration
        assertTrue(app.waitUntil(() -> Integer.valueOf(2).equals(app.backend.store.first("glcrm/sessions", "code", session).get("status")), 10000));
        for (int i = 0; i < 8 && !app.on("MainActivity"); i++) {
            app.back();
        }
        app.click("rl_jilu");
        ConsultationRecordActivity records = app.waitFor(ConsultationRecordActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ExpertOnline.row(records, R.id.recycler, "赵六") != null, 10000));
        app.tap(ExpertOnline.row(records, R.id.recycler, "赵六"));
        ConsultationDetailsActivity record = app.waitFor(ConsultationDetailsActivity.class, 10000);
        TextView span = record.findViewById(R.id.tv_group_consultation_time);
        assertTrue(app.waitUntil(() -> span.getText().toString().matches(".+—\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), 10000));
        // its duration is the time from the start to the end shown
        String[] times = span.getText().toString().split("—");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long seconds = (format.parse(times[1]).getTime() - format.parse(times[0]).getTime()) / 1000;
        assertEquals(seconds < 60 ? seconds + "秒" : seconds / 60 + "分" + seconds % 60 + "秒",
                ((TextView) record.findViewById(R.id.tv_group_consultation_duration)).getText().toString());

        // the message broker drops the app's connection, the glasses still on: the records say the IM connection is lost
        app.back();
        ExpertOnline.dropAppConnection();
        assertTrue(app.waitUntil(() -> AppDriver.texts(records.getWindow().getDecorView()).contains("消息服务器连接断开"), 10000));
        assertFalse(AppDriver.texts(records.getWindow().getDecorView()).contains("眼镜未连接"));
    }
}
