package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ExpertOnline;
import com.selvovel.glass3.platform.GlassesSdkTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user signed in whose IM client is off the message broker is called through the push platform.
 * A Robolectric sandbox of its own: the expert-online sign-in completes once per sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlassesSdkTest.GlassesFirmware.class, instrumentedPackages = {"com.selvovel.glass3.library.proxy", "com.selbelia.glcrm"})
public class CallPushTest {
    private AppDriver app;

    @After
    public void hangUp() {
        ExpertOnline.close(app);
    }

    @Test
    public void callsAUserOffTheBrokerThroughThePushPlatform() throws Exception {
        ExpertOnline.plugInGlasses();
        app = new AppDriver();
        ExpertOnline.signIn("ZHANGSAN", "Crm@2024");
        ExpertOnline.open(app, "ZHAOLIU", "Live@2024");
        ExpertOnline.call(app, "张三");
        assertTrue(app.waitUntil(() -> app.backend.store.first("glcrm/pushes", "to", "ZHANGSAN") != null, 10000));
        assertEquals("ZHAOLIU用户正在呼叫", app.backend.store.first("glcrm/pushes", "to", "ZHANGSAN").get("text"));
    }
}
