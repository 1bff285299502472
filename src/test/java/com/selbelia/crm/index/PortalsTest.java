package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.CraneActivity;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.index.activity.WorkbenchActivity;
import com.selbelia.crm.webcontainer.jscallapi.JsCallLoginApi;
import com.selbelia.crm.testing.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import wendu.dsbridge.CompletionHandler;

/** The crane system, the work brief and the JS bridge their pages call. */
@RunWith(RobolectricTestRunner.class)
public class PortalsTest {

    private static CraneActivity crane() {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.tapMenu(home, "ZQSTUDY");
        return HomeTestSupport.open(home, CraneActivity.class);
    }

    @Test
    public void craneEntryOpensTheHeavySystemPage() {
        CraneActivity crane = crane();
        ShadowWebView page = shadowOf((WebView) crane.findViewById(R.id.webView));
        HomeTestSupport.await(() -> page.getLastLoadedUrl() != null);
        assertEquals(LocalBackend.start().baseUrl() + "/heavy/index?user=ZHANGSAN", page.getLastLoadedUrl());
    }

    @Test
    public void bridgeGivesThePageTheUserARenewedTokenAndCloses() throws Exception {
        CraneActivity crane = crane();
        JsCallLoginApi bridge = (JsCallLoginApi) shadowOf((WebView) crane.findViewById(R.id.webView)).getJavascriptInterface("nativeObj");
        AtomicReference<Object> reply = new AtomicReference<>();
        CompletionHandler<Object> page = new CompletionHandler<Object>() {
            @Override
            public void complete(Object value) {
                reply.set(value);
            }

            @Override
            public void complete() {
                reply.set("");
            }
        };
        bridge.getUserConfig(null, page);
        JSONObject config = (JSONObject) reply.get();
        assertEquals("ZHANGSAN", config.getString("username"));
        assertEquals("0010000101", config.getString("bpId"));

        String oldToken = crane.getSharedPreferences("user_info", 0).getString("JWTAuth", "");
        reply.set(null);
        bridge.refreshToken(null, page);
        HomeTestSupport.await(() -> reply.get() != null);
        JSONObject renewed = (JSONObject) reply.get();
        assertEquals(0, renewed.getInt("code"));
        assertEquals(renewed.getString("token"), crane.getSharedPreferences("user_info", 0).getString("JWTAuth", ""));
        assertTrue(!oldToken.equals(renewed.getString("token")));

        bridge.goBackInNavigation(null, page);
        HomeTestSupport.await(crane::isFinishing);
    }

    @Test
    public void workBriefOpensThePersonalWorkPageWithACipherTheGatewayAccepts() throws Exception {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.tapMenu(home, "workBench");
        SecondLevelMenuActivity menu = HomeTestSupport.open(home, SecondLevelMenuActivity.class);
        AppDriver.tapRow((ListView) menu.findViewById(R.id.listView), 0);
        WorkbenchActivity brief = HomeTestSupport.open(menu, WorkbenchActivity.class);
        String url = shadowOf((WebView) brief.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page's first request, as the web view sends it: the gateway checks the cipher and redirects.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(302, response.code());
            assertEquals(LocalBackend.start().baseUrl() + "/sal/workdaily/personWork", response.header("Location"));
        }
    }
}
