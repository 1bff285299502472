package com.selbelia.crm.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.selbelia.crm.R;
import com.selbelia.crm.clue.ClueViewActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localbackend.StartRoutes;

/** A clue's communication records open the React Native screen; its native modules answer the script. */
@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {

    @Test
    public void clueRecordsOpenTheCommunicationComponentWhoseModulesAnswer() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000003", "wodexiansuo");
        app.clickRow(SalesTestSupport.list(app.waitFor(com.selbelia.crm.clue.ClueListActivity.class, 10000), R.id.listView), "5000002");
        ClueViewActivity clue = app.waitFor(ClueViewActivity.class, 10000);
        app.waitUntil(() -> app.dialog() == null, 10000); // the clue's own load closes its wait dialog first
        AppDriver.press(clue.findViewById(R.id.record));
        RNActivity rn = app.waitFor(RNActivity.class, 10000);
        String shown = AppDriver.texts(rn.getWindow().getDecorView());
        assertTrue(shown, shown.contains("React Native: Login") && shown.contains("url = communication")
                && shown.contains("OBJECT_ID = 5000002") && shown.contains("shouldEdit = false"));
        assertNotNull(app.dialog());

        AtomicReference<Object> answer = new AtomicReference<>();
        Promise script = new Promise() {
            @Override
            public void resolve(Object value) {
                answer.set(value);
            }

            @Override
            public void reject(String code, String message) {
                answer.set(message);
            }
        };
        for (NativeModule module : SanyCrmApplication.getInstance().getReactNativeHost().getReactInstanceManager().getNativeModules()) {
            if (module instanceof RNUserManager) {
                ((RNUserManager) module).getUserConfig(script);
            } else if (module instanceof RNProgressHub) {
                ((RNProgressHub) module).dissmissLoadingHub();
            }
        }
        assertEquals("ZHANGSAN", ((Map<?, ?>) answer.get()).get("username"));
        assertTrue(app.waitUntil(() -> app.dialog() == null, 5000));

        // the script renews its token: a token of the signed-in user
        answer.set(null);
        for (NativeModule module : SanyCrmApplication.getInstance().getReactNativeHost().getReactInstanceManager().getNativeModules()) {
            if (module instanceof RNUserManager) {
                ((RNUserManager) module).refreshToken(script);
            }
        }
        assertTrue(app.waitUntil(() -> answer.get() != null, 10000));
        assertEquals(0, ((Map<?, ?>) answer.get()).get("code"));
        assertEquals("ZHANGSAN", StartRoutes.userOfToken((String) ((Map<?, ?>) answer.get()).get("token")));
    }
}
