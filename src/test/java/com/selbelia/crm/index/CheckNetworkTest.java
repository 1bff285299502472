package com.selbelia.crm.index;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings tab's network check pings the server entry's hosts and reaches the login port. */
@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {

    private static String shown(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void checkPingsTheServerAndReachesItsPort() {
        IndexActivity home = HomeTestSupport.signIn();
        AppDriver.press(home.findViewById(R.id.layoutTabBar).findViewById(R.id.txtSettings));
        HomeTestSupport.await(() -> home.findViewById(R.id.ll_check_net) != null);
        AppDriver.press(home.findViewById(R.id.ll_check_net));
        ListView rows = HomeTestSupport.open(home, PersonCheckNetworkActivity.class).findViewById(R.id.listView);
        HomeTestSupport.await(() -> shown(rows).contains("连接服务器端口成功"));
        String shown = shown(rows);
        assertTrue(shown, shown.contains("网络检查成功") && shown.contains("64 bytes from 127.0.0.1")
                && shown.contains("10 packets transmitted,10received,0% packet loss...") && shown.contains("ping网络服务器成功"));
    }
}
