package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

/** Clocking in with the phone's position, and the engineer's latest position that the gateway keeps. */
@RunWith(RobolectricTestRunner.class)
public class EngineerLocationTest {

    @Test
    public void workbenchShowsTheLatestPosition() {
        IndexActivity home = HomeTestSupport.signIn();
        TextView address = home.findViewById(R.id.tv_address_context);
        HomeTestSupport.await(() -> address.getText().toString().contains("湖南省长沙市岳麓区麓谷大道"));
    }

    @Test
    public void workbenchOfAPartnerWithNoPositionShowsNoErrorNorNull() {
        IndexActivity home = HomeTestSupport.signedIn("ZHOUBA").home();
        TextView address = home.findViewById(R.id.tv_address_context);
        HomeTestSupport.await(() -> address.getText().toString().contains("位置-"));
        assertFalse(address.getText().toString(), address.getText().toString().contains("null"));
        assertFalse(HomeTestSupport.driver.events.toString(), HomeTestSupport.driver.events.toString().contains("Json解析错误"));
    }

    @Test
    public void clockInSendsTheCurrentPosition() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.19);
        here.setLongitude(112.97);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        IndexActivity home = HomeTestSupport.signIn();
        // The location SDK reports the fix on the main thread once the home screen has started it.
        HomeTestSupport.await(() -> LocationUtils.getInstance().getLatitude() != 0);
        HomeTestSupport.answerTheCarPrompt();
        AppDriver.tapRow((GridView) home.findViewById(R.id.gridView4), 8);
        AppDriver.press(HomeTestSupport.dialog("打卡提醒").findViewById(R.id.btnConfirm));

        HomeTestSupport.toast("打卡成功");
        List<Map<String, Object>> clockIns = LocalBackend.start().store.find("home/clock_ins",
                c -> "0010000101".equals(c.get("SRVBP")) && "28.19".equals(c.get("GPS_LAT_R")));
        assertEquals(1, clockIns.size());
        assertEquals("112.97", clockIns.get(0).get("GPS_LONG_R"));

        // The engineer drives on; a minute later (the home's scan span) the SDK reports the new fix.
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(28.23);
        later.setLongitude(112.94);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        HomeTestSupport.await(() -> LocationUtils.getInstance().getLatitude() == 28.23);
        HomeTestSupport.answerTheCarPrompt();
        AppDriver.tapRow((GridView) home.findViewById(R.id.gridView4), 8);
        AppDriver.press(HomeTestSupport.dialog("打卡提醒").findViewById(R.id.btnConfirm));
        HomeTestSupport.await(() -> !LocalBackend.start().store.find("home/clock_ins",
                c -> "0010000101".equals(c.get("SRVBP")) && "28.23".equals(c.get("GPS_LAT_R")) && "112.94".equals(c.get("GPS_LONG_R"))).isEmpty());
    }
}
