package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusBean;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReport;
import cn.rongcloud.rtc.engine.binstack.json.module.StatusReportParser;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinHeader;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.connection.AudioVideoClient;
import cn.rongcloud.rtc.engine.connection.RongRTCVideoSender;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.signal.SignalTransferManager;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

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
            public void onControlAudioVideoDevice(int code) {
                events.add("control " + code);
            }

            @Override
            public void onNotifyControlAudioVideoDevice(String userId, RongRTCEngine.RongRTCDeviceType type, boolean isOpen) {
                events.add("device " + userId + " " + type + " " + isOpen);
            }

            @Override
            public void onWhiteBoardURL(String url) {
                events.add("whiteboard " + url);
            }

            @Override
            public void onNetworkSentLost(int lossRate) {
                events.add("sent lost " + lossRate);
            }

            @Override
            public void onNetworkReceiveLost(int lossRate) {
                events.add("received lost " + lossRate);
            }
        });
        bob = new RtcTestPeer(RtcSignalServer.address(), "bob", "1room7");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        boolean connected = BinClient.getInstance().isConnected();
        engine.leaveChannel();
        if (connected) {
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
        for (int round = 0; round < 5 && sent == null; round++) {
            StatusReport r = reports.poll(2, TimeUnit.SECONDS);
            sent = r != null && r.bitRateSend > 0 ? r : null;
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
    public void publishesTheMicrophoneOfADeviceWithoutACamera() throws Exception {
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("video bob", next("video"));
        // no camera and no video sender: alice's audio track still reaches bob
        assertTrue(bob.answerNaming("msid:alice "));
    }

    @Test
    public void reportsNoReceiveLossWhileNothingIsLost() throws Exception {
        engine.enableSendLostReport(true);
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("video bob", next("video"));
        // bob's tracks report no packets received and none lost
        assertEquals("received lost 0", next("received lost"));
    }

    @Test
    public void controlsTheLocalCameraAndMicrophone() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        RongRTCVideoView local = RongRTCEngine.createVideoView(RuntimeEnvironment.getApplication());
        engine.setLocalVideoView(local);
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("video bob", next("video"));

        // front camera first: to the back one (not mirrored) and to the front one again (mirrored)
        engine.switchCamera();
        engine.switchCamera();
        for (long end = System.currentTimeMillis() + 5000; local.getScaleX() != -1f && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-1f, local.getScaleX(), 0f);

        engine.closeLocalVideo(true);
        assertEquals("control 0", next("control"));
        BinMessage closed = bob.next(4, 7);
        BinMessageAssert.header(closed, -5, "alice");
        assertEquals(2, closed.getHeader((byte) 22).getInt64());
        assertEquals(1, closed.getHeader((byte) 10).getInt64());
        engine.muteMicrophone(true);
        assertEquals(2, bob.next(4, 7).getHeader((byte) 10).getInt64());
        engine.closeLocalVideo(false);
        assertEquals(1, bob.next(4, 7).getHeader((byte) 22).getInt64());

        BinRequest bobOpens = bob.request(3, 16);
        bobOpens.addHeader(new BinHeader((byte) 22, 1L));
        bobOpens.addHeader(new BinHeader((byte) 10, 2L));
        bob.send(bobOpens);
        assertEquals("device bob Microphone true", next("device"));

        engine.setEnableSpeakerphone(true);
        assertTrue(((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void getsTheWhiteboardOfTheRoom() throws Exception {
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("state 5005", next("state"));
        engine.requestWhiteBoardURL();
        assertEquals("whiteboard http://127.0.0.1:8089/rtc/ewb?channel=1room7&type=android", next("whiteboard"));
        BinMessageAssert.header(bob.next(16, 2), -5, "alice");
        assertTrue(engine.isWhiteBoardExist());
    }

    @Test
    public void sendsRoleRequestsToTheUserConcerned() throws Exception {
        bob.join("rtc-token-bob", 1);
        engine.joinChannel("alice", "Alice", "rtc-token-alice", "room7");
        assertEquals("joined bob BOB RongRTC_User_Normal", next("joined"));
        SignalTransferManager signal = RongRTCContext.getInstance().getSingleManager();

        signal.changeRole("bob", RongRTCEngine.RongRTCActionType.DegradeToObserver.getValue());
        BinMessage degrade = bob.next(17, 1);
        BinMessageAssert.header(degrade, 1, "alice");
        assertEquals(1, degrade.getHeader((byte) 22).getInt64());
        signal.apply(RongRTCEngine.RongRTCActionType.GetHostAuthority.getValue());
        assertEquals(2, bob.next(17, 2).getHeader((byte) 22).getInt64());
        // the debug hook: "3" manageAction for the first joined user, index 1, camera
        signal.test("311");
        BinMessage manage = bob.next(17, 3);
        assertEquals(1, manage.getHeader((byte) 10).getInt64());
    }

    @Test
    public void recordsTheCallAudioToAFile() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                SystemClock.sleep(10);
                java.util.Arrays.fill(buffer, offset, offset + size, (byte) 7);
                return size;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "call.pcm");
        assertEquals(-1, engine.startAudioRecording(file.getPath()));
        engine.initialAudioVideoClient();
        assertEquals(0, engine.startAudioRecording(file.getPath()));
        Thread.sleep(200);
        assertEquals(0, engine.stopAudioRecording());
        byte[] audio = java.nio.file.Files.readAllBytes(file.toPath());
        assertTrue(audio.length > 0);
        assertEquals(7, audio[audio.length - 1]);
        assertEquals(-1, engine.stopAudioRecording());
    }

    @Test
    public void aRoleChangeKeepsTheUsersScreenSharing() {
        engine.initialAudioVideoClient();
        AudioVideoClient client = RongRTCContext.getInstance().getAudioVideoClient();
        client.onUserJoined("bob", "BOB", RongRTCContext.ConfigParameter.TALK_TYPE_AUDIO_VIDEO, 1);
        client.changeUserState("bob", RongRTCContext.ConfigParameter.TALK_TYPE_NONE);
        assertEquals(RongRTCContext.ConfigParameter.TALK_TYPE_NONE, client.joinedUsers.get("bob").getTalkType());
        assertEquals(1, client.joinedUsers.get("bob").getScreenSharingStatus());
    }

    @Test
    public void aJoinWithAnUnknownTokenIsRefused() throws Exception {
        engine.joinChannel("alice", "Alice", "no-such-token", "room7");
        assertEquals("state 401", next("state"));
    }
}
