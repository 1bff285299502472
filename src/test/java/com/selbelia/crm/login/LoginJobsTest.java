package com.selbelia.crm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.testing.AppDriver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import cn.jpush.android.api.JPushInterface;
import localbackend.StartRoutes;

/** The start's jobs from the launcher: first-run guide, sign-in, SMS check, home; and the token rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void firstRunGuideThenSignInReachesHomeWithItsTabsAndWorkbenchMenu() {
        AppDriver app = new AppDriver().launch();
        app.waitFor(SplashActivity.class, 20000);
        app.click("tv_jump");
        assertContentBelowTheActionBar(app.waitFor(LoginNewActivity.class, 20000));
        app.signIn("zhangsan", "Crm@2024");
        IndexActivity home = app.waitFor(IndexActivity.class, 20000);
        app.waitUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("服务订单"), 10000);
        assertContentBelowTheActionBar(home);

        String shows = AppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shows, shows.contains("工作台") && shows.contains("个人中心") && shows.contains("设置"));
        assertTrue(shows, shows.contains("服务订单") && shows.contains("客户"));
        SharedPreferences info = app.app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        assertEquals("张三", info.getString("Name", ""));
        assertEquals("0010000101", info.getString("BpId", ""));
    }

    private static void assertContentBelowTheActionBar(Activity screen) {
        View bar = screen.findViewById(androidx.appcompat.R.id.action_bar_container);
        int[] barAt = new int[2], contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getLocationInWindow(contentAt);
        assertTrue(contentAt[1] + " < " + barAt[1] + "+" + bar.getHeight(), bar.getHeight() > 0 && contentAt[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void wrongPasswordIsRefusedAndSaid() {
        AppDriver app = new AppDriver().toLogin();
        app.signIn("ZHANGSAN", "not-the-password");
        app.waitUntil(() -> !app.lastToast().isEmpty(), 10000);

        assertEquals("用户名或密码错误", app.lastToast());
        assertTrue(app.on("LoginNewActivity"));
    }

    @Test
    public void smsCheckWhenTheServerAsksForItAndThePhoneNumberChanged() {
        AppDriver app = new AppDriver().toLogin();
        app.signIn("LISI", "Crm@2024");
        app.waitFor(LoginsmsActivity.class, 20000);
        app.click("login_sms_changetel_button");
        app.waitFor(ChangetelActivity.class, 10000);
        app.type("change_tel_number", "13900001234").click("submit_change_tel");
        app.waitFor(LoginsmsActivity.class, 10000);
        assertEquals("13900001234", app.backend.store.first("start/users", "USER", "LISI").get("MOB_NUMBER"));

        app.type("login_sms_code_editext", "000000").click("login_sms_submit");
        app.click("login_sms_getcode_button");
        app.waitUntil(() -> StartRoutes.smsCodeOf("LISI") != null, 10000);
        // during the countdown the button takes no tap: no second code is sent
        String code = StartRoutes.smsCodeOf("LISI");
        try {
            app.click("login_sms_getcode_button").settle(1000);
        } catch (AssertionError refused) {
            // nothing under the finger takes the tap
        }
        assertEquals(code, StartRoutes.smsCodeOf("LISI"));
        app.type("login_sms_code_editext", StartRoutes.smsCodeOf("LISI")).click("login_sms_submit");

        app.waitFor(IndexActivity.class, 20000);
    }

    @Test
    public void anExpiredTokenOrSessionIsRenewedAndTheCallRetried() {
        AppDriver app = new AppDriver().toLogin();
        app.signIn("ZHANGSAN", "Crm@2024");
        app.home();
        StartRoutes.expireTokens();
        AtomicReference<String> reply = new AtomicReference<>();
        new SanyService().getRfcData(app.app, "ZFM_R_MOB_USER_INFO", "{\"IS_BASE\":{\"USER\":\"ZHANGSAN\"}}", 0, 0,
                new RfcDataListener() {
                    @Override
                    public void onSuccess(String result) {
                        reply.set(result);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        reply.set("failed: " + errorMsg);
                    }
                });
        app.waitUntil(() -> reply.get() != null, 10000);

        assertTrue(reply.get(), reply.get().contains("张三"));

        // The session expires as well: "my customers" gets the gateway's login page, renews the
        // session through the ticket flow and shows the customers.
        StartRoutes.expireTokens();
        HomeTestSupport.tapMenu((IndexActivity) app.current(), "ZS00000001");
        app.waitFor(SecondLevelMenuActivity.class, 10000);
        app.clickRow(app.view("listView"), "我的客户");
        app.waitFor(CustomerListActivity.class, 10000);
        TextView title = app.view("customer_mylxr_value");
        int total = app.backend.store.rows("sales/accounts").size();
        assertTrue(app.events.toString(), app.waitUntil(() -> title.getText().toString().contains("(" + total + ")"), 20000));
    }

    @Test
    public void settingsChooseServerVersionAndLanguageAndTheSignInUsesThem() {
        AppDriver app = new AppDriver().toLogin();
        assertEquals("登录", ((TextView) app.view("btnLogin")).getText().toString());
        app.click("imgBtnSettings");
        app.waitFor(LoginSettingsActivity.class, 10000);
        assertEquals("多语言", ((TextView) app.view("txtLanguage")).getText().toString());
        for (int i = 0; i < 6; i++) {
            app.click("btnAccessTest");
        }
        app.click("layoutServerUrl");
        app.waitFor(ServiceAddressListActivity.class, 10000);
        app.clickRow(app.view("listView"), "测试环境");
        app.waitFor(LoginSettingsActivity.class, 10000);
        SharedPreferences prefs = app.app.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("env_id", 3));

        app.click("layoutVersion");
        app.waitFor(ServiceAddressListActivity.class, 10000);
        app.clickRow(app.view("listView"), "海外版");
        app.waitFor(LoginSettingsActivity.class, 10000);
        app.click("btnLanguage");
        assertEquals("X", prefs.getString("versionType", ""));
        assertEquals("EN", prefs.getString("language", ""));
        assertEquals("Quality assurance", ((TextView) app.view("txtServerUrl")).getText().toString());
        assertEquals("Language", ((TextView) app.view("txtLanguage")).getText().toString());

        app.click("layoutServerUrl");
        app.waitFor(ServiceAddressListActivity.class, 10000);
        app.clickRow(app.view("listView"), "Production (this machine)");
        app.waitFor(LoginSettingsActivity.class, 10000);
        assertEquals(3, prefs.getInt("env_id", 0));
        app.back();
        app.waitFor(LoginNewActivity.class, 10000);
        assertEquals("Sign in", ((TextView) app.view("btnLogin")).getText().toString());
        app.signIn("ZHANGSAN", "Crm@2024");
        IndexActivity home = app.home();
        String shows = AppDriver.texts(home.getWindow().getDecorView());
        assertTrue(shows, shows.contains("Workbench") && shows.contains("Profile") && !shows.contains("工作台"));
        // the server answers the menus in English too, and an expired session is renewed in English
        assertTrue(app.events.toString(), app.waitUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains("Customers"), 10000));
        StartRoutes.expireTokens();
        HomeTestSupport.tapMenu(home, "ZS00000001");
        app.waitFor(SecondLevelMenuActivity.class, 10000);
        assertEquals("Customers", ((TextView) app.view("titleContent")).getText().toString());
        app.clickRow(app.view("listView"), "My customers"); // the entries too are English
        app.waitFor(CustomerListActivity.class, 10000);
        TextView title = app.view("customer_mylxr_value");
        int total = app.backend.store.rows("sales/accounts").size();
        assertTrue(app.events.toString(), app.waitUntil(() -> title.getText().toString().contains("(" + total + ")"), 20000));
    }

    @Test
    public void homeRegistersThePushAliasAndTags() {
        AppDriver app = new AppDriver().toLogin();
        app.signIn("ZHANGSAN", "Crm@2024");
        app.waitFor(IndexActivity.class, 20000);
        app.waitUntil(() -> "ZHANGSAN".equals(JPushInterface.getAlias()), 20000);

        assertEquals("ZHANGSAN", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().toString(), JPushInterface.getTags().contains("国内版"));
    }

    @Test
    public void theDownloadPageIsSharedThroughWeChatAndOpenedInTheBrowser() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AppDriver app = new AppDriver().toLogin();
        app.click("imgBtnSettings");
        app.waitFor(LoginSettingsActivity.class, 10000);
        app.click("btnDownLoadAddress");
        app.waitFor(DownLoadAddressAcitivity.class, 10000);
        app.click("btnDownLoadAddress").click("imgUrl");

        String events = app.events.toString();
        assertTrue(events, events.contains("act=android.intent.action.SEND") && events.contains("pkg=com.tencent.mm"));
        assertTrue(events, events.contains("act=android.intent.action.VIEW dat=https://crm-download.example"));
    }
}
