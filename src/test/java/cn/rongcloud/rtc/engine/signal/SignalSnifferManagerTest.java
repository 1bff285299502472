package cn.rongcloud.rtc.engine.signal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;
import cn.rongcloud.rtc.engine.context.RongRTCContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;
import localbackend.RtcSignalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalSnifferManagerTest {

    @Test
    public void probesTheServersTargetAndReportsItsDelays() throws Exception {
        RongRTCEngine.init(RuntimeEnvironment.getApplication(), RtcSignalServer.address());
        List<Map<String, Object>> reports = LocalBackend.start().store.rows("rtc/sniffer-reports");
        int before = reports.size();
        RongRTCContext.getInstance().getSnifferManager().doConnectSnifferServer();
        for (long end = System.currentTimeMillis() + 20000; reports.size() == before && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Map<String, Object> report = reports.get(before);
        assertEquals(RongRTCSessionManager.getInstance().getString("RongRTC_uuid"), report.get("uuid"));
        assertEquals("1", report.get("token"));
        // the server names itself as the target; its UDP echo answers, and two pings are made
        JSONObject target = new org.json.JSONArray((String) report.get("report")).getJSONObject(0);
        assertEquals("127.0.0.1", target.getString("HostAddr"));
        assertEquals(2, target.getJSONArray("ArrayDelay").length());
    }
}
