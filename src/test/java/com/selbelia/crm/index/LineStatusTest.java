package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

/** The engineer's on-line status shows on the workbench, and the service car's status is changed from its list. */
@RunWith(RobolectricTestRunner.class)
public class LineStatusTest {

    @Test
    public void showsTheStatusAndSetsTheCarOffLineForTrafficRestriction() {
        IndexActivity home = HomeTestSupport.signIn();
        TextView status = home.findViewById(R.id.tv_line_status);
        HomeTestSupport.await(() -> "闲(可接单)".equals(status.getText().toString()));

        HomeTestSupport.pickLineStatus(home, "区域限行/号");

        HomeTestSupport.await(() -> "X".equals(home.getSharedPreferences("user_info", 0).getString("carType", "")));
        assertEquals("X", LocalBackend.start().store.first("home/line_status", "USER", "ZHANGSAN").get("SRVCAR_STAT"));
    }
}
