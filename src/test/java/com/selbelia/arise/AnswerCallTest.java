package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.arise.view.LiveStatusRelativeLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ExpertOnline;
import com.selbelia.glcrm.ExpertOnline.Peer;
import com.selvovel.glxsslivesdk.view.LLMarkingView;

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

/**
 * The expert side: a call from a glasses user reaches the open expert home, is answered,
 * and the caller's session opens with the user in it; there the expert mutes, goes full screen and marks.
 */
@RunWith(RobolectricTestRunner.class)
// A Robolectric sandbox of its own: the expert-online sign-in completes once per sandbox (ExpertHomeTest's is in the default one).
@Config(instrumentedPackages = "com.selbelia.arise")
public class AnswerCallTest {
    private AppDriver app;
    private Peer glasses;

    @After
    public void hangUp() throws Exception {
        glasses.close();
        ExpertOnline.close(app);
    }

    @Test
    public void answersACallFromTheGlassesAndJoinsTheSession() throws Exception {
        app = new AppDriver();
        glasses = new Peer("2001", "ZHAOLIU", "Live@2024");
        ExpertOnline.open(app);
        // the glasses call the expert once it shows online (its IM client on the broker), as their expert list does
        assertTrue(app.waitUntil(() -> "1".equals(String.valueOf(app.backend.store.first("arise/users", "id", "3001").get("mqttStatus"))), 10000));
        glasses.send("3001", new JSONObject().put("command", "call").put("userid", "2001").put("name", "ZHAOLIU")
                .put("fullname", "赵六").put("identity", "ANCHOR")
                .put("description", new JSONObject().put("faultDes", "臂架抖动").put("productInfo", "泵车").toString()));
        CallActivity call = app.waitFor(CallActivity.class, 10000);
        assertEquals("泵车", ((TextView) call.findViewById(R.id.tv_device_information)).getText().toString());
        assertEquals("臂架抖动", ((TextView) call.findViewById(R.id.tv_accident_details)).getText().toString());
        assertEquals("赵六", ((TextView) call.findViewById(R.id.user_name)).getText().toString());
        app.tap(call.findViewById(R.id.iv_accept));
        assertTrue(app.waitUntil(() -> glasses.received("accept") != null, 10000));

        // the glasses side creates the session and confirms it
        String created = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/v1/session/session")
                .put(RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("uid", "2001")
                        .put("data", new JSONObject().put("name", "ZHAOLIU-glass").put("groupid", "g-service").put("type", 0)).toString()))
                .build()).execute().body().string();
        String session = new JSONObject(created).getJSONObject("data").getString("id");
        glasses.send("3001", new JSONObject().put("command", "confirm").put("userid", "2001").put("sessionid", session));
        LiveActivity live = app.waitFor(LiveActivity.class, 10000);
        assertTrue(app.waitUntil(() -> app.backend.store.first("selvovel/members", "sessionid", session) != null, 10000));
        assertEquals("3001", app.backend.store.first("selvovel/members", "sessionid", session).get("id"));

        // the expert mutes the microphone once the session streams
        LiveStatusRelativeLayout video = live.findViewById(R.id.rl_live);
        assertTrue(app.waitUntil(() -> video.tvRecordTime.getText().length() > 0, 10000));
        // over the black video in portrait the status words are white and each control's box holds its words
        ExpertOnline.showControls(app, video);
        assertEquals(Color.WHITE, video.tvGroupSize.getCurrentTextColor());
        for (ImageView control : new ImageView[] {video.ivStop, video.mMuteImage, video.mMarkImage}) {
            TextView words = (TextView) ((ViewGroup) AppDriver.reach(control).getParent()).getChildAt(1);
            RectF box = new RectF(control.getDrawable().getBounds());
            control.getImageMatrix().mapRect(box);
            assertTrue(words.getText() + " fits its box", box.height() >= words.getLayout().getHeight() + words.getTotalPaddingTop() + words.getTotalPaddingBottom()
                    && box.width() >= words.getLayout().getLineWidth(0) + words.getTotalPaddingLeft() + words.getTotalPaddingRight());
        }
        app.tap(ExpertOnline.showControls(app, video).mMuteImage);
        assertTrue(((AudioManager) app.app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        assertEquals(R.drawable.selvovel_icon_live_mute_pressed, shadowOf(video.mMuteImage.getBackground()).getCreatedFromResId());

        // full screen turns the device to landscape: the chat goes, the video fills the screen
        app.tap(ExpertOnline.showControls(app, video).mMarkImage);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        app.turn("+land");
        assertEquals(View.GONE, live.findViewById(R.id.send_msg_layout).getVisibility());
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // there the expert drags a mark over the middle of the video: it reaches the glasses (in 1/10000 of the picture)
        glasses.listen(session);
        LLMarkingView marks = AppDriver.reach(video.markingView);
        int w = marks.getWidth(), h = marks.getHeight();
        shadowOf(marks).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSPARENT, w, h);
        marks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 4, h / 4, 0));
        marks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w * 3 / 4, h * 3 / 4, 0));
        assertTrue(app.waitUntil(() -> glasses.received("mark") != null, 10000));
        JSONObject mark = glasses.received("mark");
        assertEquals(session, mark.getString("sessionid"));
        assertEquals(2500, mark.getInt("x"), 20);
        assertEquals(5000, mark.getInt("height"), 20);
    }
}
