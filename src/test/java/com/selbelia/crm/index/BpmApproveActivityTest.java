package com.selbelia.crm.index;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.BpmApproveActivity;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

/** The BPM shortcut opens the user's BPM to-do page that the gateway hands out. */
@RunWith(RobolectricTestRunner.class)
public class BpmApproveActivityTest {

    @Test
    public void bpmShortcutLoadsTheUsersApprovalPage() {
        IndexActivity home = HomeTestSupport.signIn();
        AppDriver.tapRow((GridView) home.findViewById(R.id.gridView4), 2);
        BpmApproveActivity bpm = HomeTestSupport.open(home, BpmApproveActivity.class);
        WebView page = bpm.findViewById(R.id.webView);
        HomeTestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith(LocalBackend.start().baseUrl() + "/bpm/todo?user=ZHANGSAN"));
    }
}
