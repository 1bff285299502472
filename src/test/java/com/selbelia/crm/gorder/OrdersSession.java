package com.selbelia.crm.gorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.login.LoginNewActivity;

import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper of the orders part: signs in through the login screen, waits for replies, reads screens. */
public final class OrdersSession {
    private OrdersSession() {
    }

    /** Signs in as the given user the way a user does (login screen, button) and returns once the token is kept. */
    public static void signIn(String user) {
        LocalBackend.start();
        ActivityController<LoginNewActivity> login = Robolectric.buildActivity(LoginNewActivity.class).setup();
        LoginNewActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.editUserName)).setText(user);
        ((EditText) activity.findViewById(R.id.editPassword)).setText("Crm@2024");
        activity.findViewById(R.id.btnLogin).performClick();
        await(() -> !activity.getSharedPreferences("user_info", 0).getString("BpId", "").isEmpty());
    }

    /** Runs the main looper until the condition holds (replies come from the local backend on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under v, after laying it out on a phone-sized screen. */
    public static String texts(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return collect(v, new StringBuilder()).toString();
    }

    private static StringBuilder collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return b;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
        return b;
    }
}
