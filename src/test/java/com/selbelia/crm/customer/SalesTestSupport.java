package com.selbelia.crm.customer;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.gorder.utils.AESEncryptUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import localbackend.LocalBackend;

/** Shared steps of the sales tests: a signed-in user against the local backend, waiting for replies. */
public final class SalesTestSupport {
    private SalesTestSupport() {
    }

    /** Starts the local backend and signs ZHANGSAN in as the login screen does: token in user_info, user on the app. */
    public static LocalBackend signIn() throws Exception {
        LocalBackend backend = LocalBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // through the app's HTTP client, which keeps the gateway session the sign-in opens
        okhttp3.Response reply = com.selbelia.crm.common.httpUtils.OkHttpUtils.getOkHttpClient(app).newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + LocalBackend.PORT + "/crm-gw/CrmUserService/getTokenApp")
                .post(new okhttp3.FormBody.Builder().add("username", "ZHANGSAN").add("password", AESEncryptUtils.encrypt("Crm@2024")).build())
                .build()).execute();
        Map<?, ?> body = new Gson().fromJson(reply.body().string(), Map.class);
        String token = (String) ((Map<?, ?>) body.get("data")).get("token");
        app.getSharedPreferences("user_info", 0).edit().putString("JWTAuth", token).commit();
        SanyCrmApplication.getInstance().setCurrentUserId(app, "ZHANGSAN");
        waitUntil(() -> SanyCrmApplication.getInstance().isInit3Success);
        // the dictionary a new version's first start copies (SPUtils keeps the version of an earlier test)
        com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(app.getDatabasePath("SANYCRM_DROP_DATA.db"),
                app.getAssets().open("SANYCRM_DROP_DATA.db"));
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The list inside a pull-to-refresh list. */
    public static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Data rows a list shows (header and footer rows left out). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The first view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
