package com.selbelia.crm.im;

import static org.junit.Assert.assertEquals;

import com.selbelia.crm.index.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.rong.imlib.RongIMClient;
import localbackend.LocalBackend;

/** Job 22: after sign-in the engineer's IM account is fetched from the order cloud and connected. */
@RunWith(RobolectricTestRunner.class)
public class CloudImTest {

    @Test
    public void engineerConnectsWithTheOrderCloudsImAccount() {
        HomeTestSupport.signIn();
        HomeTestSupport.await(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        Map<String, Object> account = LocalBackend.start().store.first("home/im_users", "srvBp", "0010000101");
        assertEquals(account.get("rcUserId"), RongIMClient.getInstance().getCurrentUserId());
    }
}
