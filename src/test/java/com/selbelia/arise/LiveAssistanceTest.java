package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ExpertOnline;
import com.selbelia.glcrm.ExpertOnline.Peer;
import com.selbelia.glcrm.ui.activity.ExpertListActivity;
import com.selvovel.glass3.platform.GlassesSdkTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * glcrm job 7, arise jobs 1 and 3 (glasses side): with glasses on, the user calls an online expert from
 * the expert list, the expert's device accepts, the session opens and is recorded for the
 * consultation records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlassesSdkTest.GlassesFirmware.class, instrumentedPackages = "com.selvovel.glass3.library.proxy")
public class LiveAssistanceTest {
    private AppDriver app;
    private Peer expert;

    @After
    public void hangUp() throws Exception {
        expert.close();
        ExpertOnline.close(app);
    }

    @Test
    public void callsAnOnlineExpertFromTheGlassesAndRecordsTheSession() throws Exception {
        ExpertOnline.plugInGlasses();
        app = new AppDriver();
        expert = new Peer("2001", "ZHAOLIU", "Live@2024");
        ExpertOnline.open(app);
        app.click("rl_zhuanjia");
        ExpertListActivity experts = app.waitFor(ExpertListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ExpertOnline.row(experts, R.id.recycler, "赵六") != null && experts.isGlassConnected(), 10000));
        ExpertOnline.row(experts, R.id.recycler, "赵六").performClick();
        app.pump();
        app.dialog().findViewById(R.id.linear_video).performClick();
        app.waitFor(CallActivity.class, 10000);
        assertTrue(app.waitUntil(() -> expert.received("call") != null, 10000));
        assertEquals("3001", expert.received("call").getString("userid"));

        expert.send("3001", new JSONObject().put("command", "accept").put("userid", "2001"));
        app.waitFor(LiveActivity.class, 10000);
        // the glasses side joins the session it created, confirms it to the expert and records it
        assertTrue(app.waitUntil(() -> expert.received("confirm") != null, 10000));
        String session = expert.received("confirm").getString("sessionid");
        assertTrue(app.waitUntil(() -> app.backend.store.first("glcrm/sessions", "code", session) != null
                && "赵六".equals(app.backend.store.first("glcrm/sessions", "code", session).get("expertNames")), 10000));
    }
}
