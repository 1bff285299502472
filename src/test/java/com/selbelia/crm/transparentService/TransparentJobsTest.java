package com.selbelia.crm.transparentService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParser;
import com.selbelia.crm.device.MyDeviceActivity;
import com.selbelia.crm.transparentService.ui.activity.SelectWarehouseActivity;
import com.selbelia.crm.transparentService.ui.event.WareHouseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import localbackend.LocalBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The engineer's service-order and device jobs, screen by screen against the local backend, signed in as ZHANGSAN. */
@RunWith(RobolectricTestRunner.class)
public class TransparentJobsTest {
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBackend backend = LocalBackend.start();
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder password = new StringBuilder();
        for (byte b : aes.doFinal("Crm@2024".getBytes(StandardCharsets.UTF_8))) {
            password.append(String.format("%02X", b));
        }
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(backend.baseUrl() + "/crm-gw/CrmUserService/getTokenApp")
                .post(new FormBody.Builder().add("username", "ZHANGSAN").add("password", password.toString()).build())
                .build()).execute().body().string();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("JWTAuth", JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString())
                .putString("BpId", "0010000101").commit();
        app.getSharedPreferences("user_name", Context.MODE_PRIVATE).edit().putString("userName", "ZHANGSAN").commit();
    }

    private void open(Class<? extends Activity> type) {
        activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private String shown() {
        return texts(activity.getWindow().getDecorView());
    }

    /** Runs the main looper (the requests answer on other threads) until the screen shows the text. */
    private void waitShown(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !shown().contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(shown(), shown().contains(text));
    }

    private View withText(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void myDevicesListsTheEngineersDevicesByGpsState() throws Exception {
        open(MyDeviceActivity.class);
        withText("列表模式").performClick();
        waitShown("全部 (3)");
        assertTrue(shown(), shown().contains("SY215C10001"));
        ((View) withText("离线").getParent()).performClick();
        waitShown("SY365H10002");
    }

    @Test
    public void serviceOrderListShowsTheOrdersToAccept() throws Exception {
        open(ServiceMainActivity.class);
        waitShown("8000000101");
        assertTrue(shown(), !shown().contains("8000000102"));
    }

    @Test
    public void warehousePickListsTheAgentsWarehousesNearestFirst() throws Exception {
        EventBus.getDefault().postSticky(new WareHouseEvent("0040000001", new LatLng(27.88, 112.92)));
        open(SelectWarehouseActivity.class);
        waitShown("湘潭配件库");
        assertTrue(shown(), shown().indexOf("湘潭配件库") < shown().indexOf("长沙中心库") && !shown().contains("岳阳配件库"));
    }
}
