package com.selvovel.glxsslivesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovel.glxsslivesdk.im.ImParameter;
import com.selvovel.glxsslivesdk.interfaces.LLGlxssEventHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;
import localbackend.SelvovelRoutes;

import org.robolectric.RuntimeEnvironment;

/** Joins the live SDK to the local backend and waits for what arrives on the main thread. */
final class LiveTestSupport {
    static final String GROUP = "group-1";

    private LiveTestSupport() {
    }

    static ImParameter parameter(LocalBackend backend, String userId) {
        ImParameter parameter = new ImParameter();
        parameter.serverUrl = "tcp://" + LocalBackend.HOST + ":" + SelvovelRoutes.MQTT_PORT;
        parameter.userId = userId;
        parameter.userName = "user" + userId;
        parameter.groupId = GROUP;
        parameter.sessionUrl = backend.baseUrl();
        parameter.sessionAppId = "app-1";
        parameter.sessionAppSecret = "secret";
        return parameter;
    }

    /** A fresh client for userId, connected to the broker. */
    static LLGlxssLiveClient connect(LocalBackend backend, String userId) throws Exception {
        LLGlxssLiveClient.destroy();
        AtomicBoolean connected = new AtomicBoolean();
        LLGlxssLiveClient client = LLGlxssLiveClient.getInstance().create(RuntimeEnvironment.getApplication(),
                parameter(backend, userId), new LLGlxssEventHandler() {
                    @Override
                    public void onConnected() {
                        connected.set(true);
                    }
                });
        await(connected::get);
        return client;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
