package com.selvovel.glxsslivesdk;

import static com.selvovel.glxsslivesdk.LiveTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.interfaces.LLImEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localbackend.LocalBackend;
import localbackend.SelvovelRoutes;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Call signalling of LLImClient with peers that are plain MQTT clients on the local broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSignallingTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<MqttClient> peers = new CopyOnWriteArrayList<>();
    private LLImClient im;

    @Before
    public void login() throws Exception {
        im = LiveTestSupport.connect(LocalBackend.start(), "1001").createImClient();
        im.setEventHandler(new LLImEventHandler() {
            @Override
            public void onLogined() {
                events.add("logined");
            }

            @Override
            public void onCalled(LLCallInfor info) {
                events.add("called " + info.callUserID + " " + info.sessionId + " " + info.identity);
            }

            @Override
            public void onUserAccept(String userId, String sessionId) {
                events.add("accepted " + userId + " " + sessionId);
            }

            @Override
            public void onConfirm(String userId, String sessionId) {
                events.add("confirmed " + userId + " " + sessionId);
            }
        });
        im.login("1001");
        await(() -> events.contains("logined"));
        assertTrue(im.isLogin());
    }

    @After
    public void destroy() throws Exception {
        for (MqttClient peer : peers) {
            peer.disconnect();
            peer.close();
        }
        LLGlxssLiveClient.destroy();
    }

    /** A peer listening on its own topic; what it receives lands in inbox. */
    private MqttClient peer(String userId, List<JSONObject> inbox) throws Exception {
        MqttClient peer = new MqttClient("tcp://" + LocalBackend.HOST + ":" + SelvovelRoutes.MQTT_PORT, "peer-" + userId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(userId);
        options.setPassword("123456".toCharArray());
        peer.connect(options);
        peer.subscribe(userId, (topic, message) -> inbox.add(new JSONObject(new String(message.getPayload()))));
        peers.add(peer);
        return peer;
    }

    private static void send(MqttClient peer, String topic, JSONObject message) throws Exception {
        peer.publish(topic, message.toString().getBytes(), 0, false);
    }

    @Test
    public void aCallReachesThePeerAndItsAcceptComesBack() throws Exception {
        List<JSONObject> inbox = new CopyOnWriteArrayList<>();
        MqttClient peer = peer("2002", inbox);
        LLCallInfor call = new LLCallInfor();
        call.callUserID = "2002";
        call.sessionId = "s-1";
        call.userName = "expert";
        call.identity = LLImClient.Identity.ANCHOR;
        assertEquals(0, im.call(call));
        await(() -> !inbox.isEmpty());
        assertEquals("call", inbox.get(0).getString("command"));
        assertEquals("1001", inbox.get(0).getString("userid"));
        assertEquals("ANCHOR", inbox.get(0).getString("identity"));

        send(peer, "1001", new JSONObject().put("command", "accept").put("userid", "2002").put("sessionid", "s-1"));
        await(() -> events.contains("accepted 2002 s-1"));

        LLCallInfor other = new LLCallInfor();
        other.callUserID = "3003";
        other.identity = LLImClient.Identity.AUDIENCE;
        assertEquals(2318, im.call(other));
    }

    @Test
    public void aSecondCallerIsRefusedAsBusyWhileACallIsOn() throws Exception {
        List<JSONObject> firstInbox = new CopyOnWriteArrayList<>();
        List<JSONObject> secondInbox = new CopyOnWriteArrayList<>();
        MqttClient first = peer("2002", firstInbox);
        MqttClient second = peer("3003", secondInbox);
        send(first, "1001", new JSONObject().put("command", "call").put("userid", "2002").put("sessionid", "s-2").put("identity", "audience"));
        await(() -> events.contains("called 2002 s-2 AUDIENCE"));

        send(second, "1001", new JSONObject().put("command", "call").put("userid", "3003").put("sessionid", "s-3"));
        await(() -> !secondInbox.isEmpty());
        assertEquals("refuse", secondInbox.get(0).getString("command"));
        assertEquals(2304, secondInbox.get(0).getInt("code"));
        assertEquals(1, events.stream().filter(e -> e.startsWith("called")).count());
        assertTrue(firstInbox.isEmpty());
    }

    /** On a phone set to Turkish, upper-casing "i" gives a dotted capital: commands and identities still match. */
    @Test
    @Config(qualifiers = "tr")
    public void aCallAndItsConfirmArriveOnAPhoneSetToTurkish() throws Exception {
        MqttClient peer = peer("2002", new CopyOnWriteArrayList<>());
        send(peer, "1001", new JSONObject().put("command", "call").put("userid", "2002").put("sessionid", "s-4").put("identity", "audience"));
        await(() -> events.contains("called 2002 s-4 AUDIENCE"));
        send(peer, "1001", new JSONObject().put("command", "confirm").put("userid", "2002").put("sessionid", "s-4"));
        await(() -> events.contains("confirmed 2002 s-4"));
    }
}
