package com.selbelia.crm.workorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.utils.AESEncryptUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A signed-in service user (token from the gateway's sign-in, as the login stores it), and waits on the main looper. */
final class ServiceSession {
    private ServiceSession() {
    }

    static SanyCrmApplication signIn(String user, String password) throws IOException {
        LocalBackend.start();
        SanyCrmApplication app = SanyCrmApplication.getInstance();
        FormBody body = new FormBody.Builder().add("username", user)
                .add("password", AESEncryptUtils.encrypt(password)).add("osType", "android").build();
        Request request = new Request.Builder()
                .url(CommonUtils.getNewRfcUrlHeader(app) + "/crm-gw/CrmUserService/getTokenApp").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                    .putString("JWTAuth", reply.getAsJsonObject("data").get("token").getAsString()).commit();
        }
        app.getSharedPreferences("user_name", Context.MODE_PRIVATE).edit()
                .putString("userName", user).putString("login_status", "login").commit();
        app.setCurrentUserId(app, user);
        app.setVersionType(app, "");
        app.setLanguageType(app, "ZH");
        return app;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
