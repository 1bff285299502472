package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.fragment.SettingFragment;
import com.selbelia.crm.index.fragment.TribuneFragment;
import com.selbelia.crm.index.fragment.WorkbenchFragment;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import localbackend.LocalBackend;

/** The home shell and its tabs, the reminder of an order being navigated to, the BI decision support tab. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void homeOpensOnWorkbenchAndSwitchesToSettings() {
        IndexActivity home = HomeTestSupport.signIn();
        BottomNavigationView tabs = home.findViewById(R.id.layoutTabBar);
        assertEquals(5, tabs.getMenu().size());
        assertTrue(visible(home, WorkbenchFragment.class));

        AppDriver.press(tabs.findViewById(R.id.txtSettings));
        HomeTestSupport.await(() -> visible(home, SettingFragment.class));
        assertTrue(!visible(home, WorkbenchFragment.class));
        TextView bp = home.findViewById(R.id.txtUserId);
        assertEquals("0010000101", bp.getText().toString());
    }

    @Test
    public void orderInNavigationReopensTheNavigation() {
        AppDriver app = HomeTestSupport.signedIn();
        IndexActivity home = app.waitFor(IndexActivity.class, 60000);
        HomeTestSupport.await(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("导航中订单提示"));
        // the reminder covers the home screen: its tiles take no tap till it is answered
        assertThrows(AssertionError.class, () -> AppDriver.tapRow(home.findViewById(R.id.gridView4), 0));
        app.tap(app.dialog().findViewById(R.id.btnConfirm));
        DriveNavActivity nav = HomeTestSupport.open(home, DriveNavActivity.class);
        assertEquals("8000000102", nav.getIntent().getStringExtra("orderId"));
        assertEquals("ZV01", nav.getIntent().getStringExtra("orderType"));
        HomeTestSupport.await(() -> nav.findViewById(R.id.map_bottom_pause_btn).isShown()); // the order loaded, under way
        assertTrue(!nav.isFinishing() && AppDriver.texts(nav.getWindow().getDecorView()).contains("行程中"));
    }

    @Test
    public void decisionSupportTabOpensTheBiMenuSignedIn() {
        IndexActivity home = HomeTestSupport.signIn();
        AppDriver.press(home.findViewById(R.id.layoutTabBar).findViewById(R.id.txtDecisionSupport));
        HomeTestSupport.await(() -> visible(home, TribuneFragment.class));
        ShadowWebView page = shadowOf((WebView) home.findViewById(R.id.webView));
        assertEquals(LocalBackend.start().baseUrl() + "/SanyMOBBI/menu/getMenu2", page.getLastLoadedUrl());
        assertEquals(home.getSharedPreferences("user_info", 0).getString("JWTAuth", ""), page.getLastAdditionalHttpHeaders().get("JWTAuth"));
    }

    private static boolean visible(IndexActivity home, Class<?> tab) {
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
