package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.fragment.SettingFragment;
import com.selbelia.crm.index.fragment.WorkbenchFragment;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the home shell opens on the workbench after sign-in and switches tabs. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void homeOpensOnWorkbenchAndSwitchesToSettings() {
        IndexActivity home = HomeTestSupport.signIn();
        BottomNavigationView tabs = home.findViewById(R.id.layoutTabBar);
        assertEquals(5, tabs.getMenu().size());
        assertTrue(visible(home, WorkbenchFragment.class));

        tabs.setSelectedItemId(R.id.txtSettings);
        HomeTestSupport.await(() -> visible(home, SettingFragment.class));
        assertTrue(!visible(home, WorkbenchFragment.class));
        TextView bp = home.findViewById(R.id.txtUserId);
        assertEquals("0010000101", bp.getText().toString());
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
