package com.selbelia.crm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import localbackend.LocalBackend;

/** After sign-in the engineer's IM account is fetched (order cloud; order-deal service for heavy machinery) and connected. */
@RunWith(RobolectricTestRunner.class)
public class CloudImTest {

    @Test
    public void engineerConnectsWithTheOrderCloudsImAccount() {
        HomeTestSupport.signIn();
        HomeTestSupport.await(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        Map<String, Object> account = LocalBackend.start().store.first("home/im_users", "srvBp", "0010000101");
        assertEquals(account.get("rcUserId"), RongIMClient.getInstance().getCurrentUserId());
    }

    /** An engineer of the heavy-machinery division (his organisation of our own) signs up with the order-deal service. */
    @Test
    public void heavyMachineryEngineerRegistersWithTheOrderDealService() {
        Map<String, Object> division = new HashMap<>();
        division.put("USER", "ZHAOLIU");
        division.put("FLAG", "SYB");
        division.put("BP_NAME", "重机事业部");
        division.put("BP_PARTNER", "0100000003");
        LocalBackend.start().store.insert("home/orgs", division);
        try {
            AppDriver app = new AppDriver().toLogin();
            app.signIn("ZHAOLIU", "Live@2024");
            app.waitFor(IndexActivity.class, 20000);
            assertTrue(app.waitUntil(() -> {
                Map<String, Object> account = LocalBackend.start().store.first("home/im_users", "srvBp", "0010000104");
                return account != null && account.get("userCode").equals(RongIMClient.getInstance().getCurrentUserId());
            }, 20000));
        } finally {
            LocalBackend.start().store.delete("home/orgs", o -> o.equals(division));
        }
    }
}
