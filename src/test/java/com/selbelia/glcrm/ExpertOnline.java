package com.selbelia.glcrm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.view.LiveStatusRelativeLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ui.activity.ExpertListActivity;
import com.selvovel.glass3.core.camera.IUVCService;
import com.selvovel.glass3.core.camera.UVCService;
import com.selvovel.glass3.core.key.KeyService;
import com.selvovel.glass3.core.lcd.LCDService;
import com.selvovel.glass3.platform.service.SelvoVelPlatformService;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;
import localbackend.SelvovelRoutes;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

/**
 * The way into the expert-online screens as a user takes it (sign-in, then the workbench's expert-online
 * entry), R10 glasses on the USB port, and the other side of a call: a live-server user on its own device,
 * i.e. signed in to the live server and listening on its IM topic of the local MQTT broker.
 */
public final class ExpertOnline {
    private ExpertOnline() {
    }

    /** Signs in as ZHANGSAN and opens the expert home from the workbench. */
    public static MainActivity open(AppDriver app) {
        return open(app, "ZHANGSAN", "Crm@2024");
    }

    /** Signs in as user and opens the expert home from the workbench. */
    public static MainActivity open(AppDriver app, String user, String password) {
        // the permissions the user gave the app (storage, microphone, camera, drawing over other apps)
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        app.toLogin().signIn(user, password);
        HomeTestSupport.tapMenu(app.home(), "EXPERTOL");
        return app.waitFor(MainActivity.class, 20000);
    }

    /** Closes the screens the test opened and signs the expert-online user out, as leaving the app does. */
    public static void close(AppDriver app) {
        app.finishAll();
        SelvoVelLoginManager.logOut(false);
    }

    /** Glasses on the USB port. */
    public static UsbDevice plugInGlasses() {
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice glasses = ReflectionHelpers.callConstructor(UsbDevice.class);
        ReflectionHelpers.setField(glasses, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(glasses, "mVendorId", 11785);
        ReflectionHelpers.setField(glasses, "mProductId", 49);
        ReflectionHelpers.setField(glasses, "mConfigurations", new android.hardware.usb.UsbConfiguration[0]);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(glasses, true);
        // The SDK's services, bound in-process as the device would.
        for (Class<? extends Service> type : Arrays.asList(SelvoVelPlatformService.class, UVCService.class, LCDService.class, KeyService.class)) {
            // the camera service answers only an intent naming its interface
            Intent intent = new Intent(app, type).setAction(type == UVCService.class ? IUVCService.class.getName() : null);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
        return glasses;
    }

    /** From the expert home's expert list, a video call to that user with the glasses on. */
    public static void call(AppDriver app, String name) {
        app.click("rl_zhuanjia");
        ExpertListActivity experts = app.waitFor(ExpertListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> row(experts, R.id.recycler, name) != null && experts.isGlassConnected(), 10000));
        app.tap(row(experts, R.id.recycler, name));
        app.tap(app.dialog().findViewById(R.id.linear_video));
        app.waitFor(CallActivity.class, 10000);
    }

    /** Another device signs userName in to the live server. */
    public static void signIn(String userName, String password) throws Exception {
        String login = new JSONObject().put("data", new JSONObject().put("name", userName).put("password", password)
                .put("nametype", "free").put("type", "android")).toString();
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/v2/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"), login)).build()).execute().close();
    }

    /** The other device: signs userName in to the live server and listens on userId's IM topic. */
    public static final class Peer {
        public final String userId;
        public final List<JSONObject> inbox = new CopyOnWriteArrayList<>();
        public final MqttClient client;

        public Peer(String userId, String userName, String password) throws Exception {
            this.userId = userId;
            signIn(userName, password);
            client = new MqttClient("tcp://" + LocalBackend.HOST + ":" + SelvovelRoutes.MQTT_PORT, "peer-" + userId, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(userId);
            options.setPassword("123456".toCharArray());
            client.connect(options);
            listen(userId);
        }

        /** Receives what is published on that topic too (a session's, once in it). */
        public void listen(String topic) throws Exception {
            client.subscribe(topic, (t, message) -> inbox.add(new JSONObject(new String(message.getPayload(), "UTF-8"))));
        }

        public void send(String topic, JSONObject message) throws Exception {
            client.publish(topic, message.toString().getBytes("UTF-8"), 0, false);
        }

        /** The first message received with that command, or null. */
        public JSONObject received(String command) {
            for (JSONObject message : inbox) {
                if (command.equals(message.optString("command"))) {
                    return message;
                }
            }
            return null;
        }

        public void close() throws Exception {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        }
    }

    /** A tap on a session's video, which shows its controls again (they hide 5 s after the last tap). */
    public static LiveStatusRelativeLayout showControls(AppDriver app, LiveStatusRelativeLayout video) {
        app.tap(video.markingView);
        return video;
    }

    /** The message broker drops the app's IM connection (the peers' stay), as a network outage would. */
    public static void dropAppConnection() {
        Object broker = System.getProperties().get("localbackend.mqtt");
        for (Object client : (Collection<?>) ReflectionHelpers.callInstanceMethod(broker, "listConnectedClients")) {
            String id = ReflectionHelpers.callInstanceMethod(client, "getClientID");
            if (!id.startsWith("peer-")) {
                ReflectionHelpers.callInstanceMethod(broker, "disconnectClient", ReflectionHelpers.ClassParameter.from(String.class, id));
            }
        }
    }

    /**
     * Runs what is due on the main looper, without moving its clock, until the condition holds: a live
     * session's delayed stream start (the devices' cameras) stays out of the way.
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The row of a list showing that text, as a finger scrolls the list to each row in turn; null when none shows it,
     * or the screen doesn't show the list yet (a pager's page the screen makes once its reply came).
     */
    public static View row(Activity screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row;
            try {
                row = AppDriver.row(list, i);
            } catch (AssertionError e) {
                if (!String.valueOf(e.getMessage()).contains("is not laid out")) {
                    throw e;
                }
                return null; // a row just added: the list lays it out on a later frame
            }
            if (AppDriver.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }
}
