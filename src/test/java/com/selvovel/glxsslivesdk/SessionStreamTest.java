package com.selvovel.glxsslivesdk;

import static com.selvovel.glxsslivesdk.LiveTestSupport.GROUP;
import static com.selvovel.glxsslivesdk.LiveTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;
import com.selvovel.glxsslivesdk.stream.LiveParameters;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Streaming in a joined session over the RTC engine stand-in, with a remote expert in the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionStreamTest {
    private static final String RTC_APP = "rtc-app";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LLGlxssLiveClient client;
    private String sessionId;
    private LLSessionClient session;

    @Before
    public void joinSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        client = LiveTestSupport.connect(LocalBackend.start(), "1001");
        LLSessionInfo info = new LLSessionInfo();
        info.name = "stream";
        info.groupid = GROUP;
        AtomicReference<String> created = new AtomicReference<>();
        client.createSession(info, new LLOnImCallBack() {
            @Override
            public void onSuccess(String result) {
                created.set(result);
            }

            @Override
            public void onFailed(String error, int code) {
                created.set("{}");
            }
        });
        await(() -> created.get() != null);
        info.id = sessionId = new JSONObject(created.get()).getString("id");
        client.joinSession(info, new LLSessionEventHandler() {
            @Override
            public void onJoined(LLSessionInfo sessionInfo) {
                events.add("joined");
            }

            @Override
            public void onStreamPushed() {
                events.add("pushed");
            }

            @Override
            public void onUserEnableVideo(String uid, boolean enable) {
                events.add("video " + uid + " " + enable);
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        });
        await(() -> events.contains("joined"));
        session = client.getJoinedSessions().get(sessionId);
    }

    @After
    public void destroy() {
        LLGlxssLiveClient.destroy();
    }

    @Test
    public void theStreamJoinsTheSessionChannelShowsTheExpertAndIsRecorded() throws Exception {
        List<String> expertSees = new CopyOnWriteArrayList<>();
        RtcEngine expert = RtcEngine.create(RuntimeEnvironment.getApplication(), RTC_APP, new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                expertSees.add("joined " + uid);
            }
        });
        expert.setExternalVideoSource(true, false, true);
        expert.enableVideo();
        assertEquals(0, expert.joinChannel("", sessionId, "", 2002));
        AgoraVideoFrame frame = new AgoraVideoFrame();
        frame.buf = new byte[640 * 360 * 3 / 2];
        frame.stride = 640;
        frame.height = 360;
        expert.pushExternalVideoFrame(frame);

        LiveParameters parameters = new LiveParameters(LiveParameters.VideoResolution.VD_640x360, LiveParameters.FRAME_FPS.FRAME_RATE_FPS_15, 1200);
        parameters.isEnableVideo = false;
        parameters.isEnableRecording = true;
        parameters.recordType = LiveParameters.RecordType.AUDIO;
        parameters.recordServerType = 1;
        assertEquals(0, session.streamConfigure(LiveParameters.StreamType.PUBLIC_STREAM, parameters, RTC_APP));
        assertEquals(0, session.startStream());
        await(() -> events.contains("pushed") && events.contains("video 2002 true") && expertSees.contains("joined 1001"));
        assertEquals(0, session.showUserPreview(new SurfaceView(RuntimeEnvironment.getApplication()), "2002"));
        assertEquals(2157, session.showUserPreview(new SurfaceView(RuntimeEnvironment.getApplication()), "4004"));

        LLQueryVideoFileModel model = new LLQueryVideoFileModel();
        model.setSessionId(sessionId);
        AtomicReference<String> files = new AtomicReference<>();
        client.queryVideoFileList(model, new LLOnImCallBack() {
            @Override
            public void onSuccess(String result) {
                files.set(result);
            }

            @Override
            public void onFailed(String error, int code) {
                files.set("failed " + code);
            }
        });
        await(() -> files.get() != null);
        assertEquals("audio", new JSONObject(files.get()).getJSONArray("list").getJSONObject(0).getString("type"));
        expert.leaveChannel();
    }

    @Test
    public void onlyThePublicStreamTypeIsOffered() {
        LiveParameters parameters = new LiveParameters(LiveParameters.VideoResolution.VD_640x360, LiveParameters.FRAME_FPS.FRAME_RATE_FPS_15, 1200);
        assertEquals(1002, session.streamConfigure(LiveParameters.StreamType.INTERNATIONAL_STREAM, parameters, RTC_APP));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, events.contains("error 2513"));
        assertEquals(2509, session.disableAudio());
        assertEquals(1006, session.streamConfigure(LiveParameters.StreamType.PUBLIC_STREAM, parameters, ""));
    }
}
