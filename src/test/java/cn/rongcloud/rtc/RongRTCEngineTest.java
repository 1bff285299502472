package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusBean;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReport;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReportParser;
import cn.rongcloud.rtc.engine.connection.RongRTCVideoSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localbackend.RtcSignalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongRTCEngineTest {
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private RongRTCEngine engine;
    private RtcTestPeer bob;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        engine = RongRTCEngine.init(app, RtcSignalServer.address());
        engine.setRongRTCEngineEventHandler(new RongRTCEngineEventHandler() {
            @Override
            public void onConnectionStateChanged(int code) {
                events.add("state " + code);
            }

            @Override
            public void onUserJoined(String userId, String userName, RongRTCEngine.UserType type, long talkType, int screenSharingStatus) {
                events.add("joined " + userId + " " + userName + " " + type);
            }

            @Override
            public void onNotifyUserVideoCreated(String userId, String userName, RongRTCEngine.UserType type, long talkType, int screenSharingStatus) {
                events.add("video " + userId);
            }

            @Override
            public void onUserLeft(String userId) {
                events.add("left " + userId);
            }

            @Override
            public void onLeaveComplete(boolean success) {
                events.add("leave " + success);
            }

            @Override
            public void onNetworkSentLost(int lossRate) {
                events.add("sent lost " + lossRate);
            }
        });
        bob = new RtcTestPeer(RtcSignalServer.address(), "bob", "1room7");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        if (BinClient.getInstance().isConnected()) {
            engine.leaveChannel();
            // the leave's answer also closes the signalling connection
            next("leave");
        }
    }

    /** The next event starting with prefix, running the main looper while waiting. */
    private String next(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null && event.startsWith(prefix)) {
                return event;
            }
        }
        return "no " + prefix;
    }

    @Test
    public void joinsARoomReceivesAPeerAndLeaves() throws Exception {
        bob.join("rtc-token-bob", 1);
        bob.next(2, 2);

        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("state 5005", next("state"));
        assertEquals("joined bob BOB RongRTC_User_Normal", next("joined"));
        assertEquals("video bob", next("video"));
        BinMessageAssert.header(bob.next(4, 1), -5, "alice");

        bob.close();
        assertEquals("left bob", next("left"));
        engine.leaveChannel();
        assertEquals("leave true", next("leave"));
    }

    @Test
    public void sendsTheApplicationsFramesAndReportsWhatWasSent() throws Exception {
        LinkedBlockingQueue<StatusReport> reports = new LinkedBlockingQueue<>();
        StatusReportParser.debugCallbacks = reports::add;
        engine.enableSendLostReport(true);
        RongRTCVideoSender sender = engine.createVideoSender(320, 240, 15);
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("video bob", next("video"));
        // alice publishes audio and video, so bob is asked to offer again and gets her tracks
        assertTrue(bob.answerNaming("msid:alice "));

        for (int i = 0; i < 10; i++) {
            sender.sendByteBufferFrame(new byte[320 * 240 * 3 / 2], 320, 240, 0);
        }
        StatusReport sent = null;
        for (StatusReport r; sent == null && (r = reports.poll(5, TimeUnit.SECONDS)) != null; ) {
            sent = r.bitRateSend > 0 ? r : null;
        }
        // 10 frames of 115200 bytes, in kilobits: 10 * 115200 * 8 / 1024
        assertEquals(9000, sent.bitRateSend);
        StatusBean video = sent.statusVideoSends.values().iterator().next();
        assertEquals(240, video.frameHeight);
        assertEquals("H264", video.codecName);
        assertEquals("sent lost 0", next("sent lost"));
        StatusReportParser.debugCallbacks = null;
    }

    @Test
    public void aJoinWithAnUnknownTokenIsRefused() throws Exception {
        engine.joinChannel("alice", "Alice", "no-such-token", "room7");
        assertEquals("state 401", next("state"));
    }
}
