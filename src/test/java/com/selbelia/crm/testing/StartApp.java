package com.selbelia.crm.testing;

import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.login.LoginsmsActivity;
import com.selbelia.crm.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import localbackend.StartRoutes;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp`. Starts the local backend, launches the
 * launcher through the manifest, signs in (user and password from -Dstart.user / -Dstart.password,
 * default a user of stubs/data/start/users.json), answers the SMS check when the server asks for one,
 * and prints what each screen shows up to the home screen. With -Drobolectric.graphicsMode=NATIVE
 * (x86_64 only) it also saves each screen to target/screenshots.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "ZHANGSAN");
        String password = System.getProperty("start.password", "Crm@2024");
        boolean screenshots = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
        AppDriver app = new AppDriver().print(true);
        System.out.println("local backend: " + app.backend.baseUrl());

        app.launch();
        shot(app, screenshots, "1-welcome");
        app.waitUntil(() -> app.current() instanceof SplashActivity || app.current() instanceof LoginNewActivity, 20000);
        if (app.current() instanceof SplashActivity) {
            shot(app, screenshots, "2-guide");
            app.click("tv_jump");
        }
        app.waitFor(LoginNewActivity.class, 20000);
        shot(app, screenshots, "3-login");
        System.out.println("  -- signing in as " + user);
        app.type("editUserName", user).type("editPassword", password).click("btnLogin");
        app.waitUntil(() -> app.current() instanceof LoginsmsActivity || app.current() instanceof IndexActivity, 20000);
        if (app.current() instanceof LoginsmsActivity) {
            shot(app, screenshots, "4-sms");
            app.click("login_sms_getcode_button");
            app.waitUntil(() -> StartRoutes.smsCodeOf(user) != null, 10000);
            System.out.println("  -- SMS code " + StartRoutes.smsCodeOf(user));
            app.type("login_sms_code_editext", StartRoutes.smsCodeOf(user)).click("login_sms_submit");
        }
        if (!app.waitUntil(() -> app.current() instanceof IndexActivity, 20000)) {
            System.out.println("\nstopped on " + app.current().getClass().getSimpleName() + ":\n" + AppDriver.describe(app.current()));
            return;
        }
        app.settle(3000);
        System.out.println("\n=== home, after loading:\n" + AppDriver.describe(app.current()));
        shot(app, screenshots, "5-home");
    }

    private static void shot(AppDriver app, boolean on, String name) throws Exception {
        if (on) {
            System.out.println("  -- screenshot " + app.screenshot(name));
        }
    }
}
