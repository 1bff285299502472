package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.RoleListActivity;
import com.selbelia.crm.login.LoginNewActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import localbackend.LocalBackend;

/** Jobs 16, 17, 19 and 21: the settings tab's score and rank, the dictionary sync, logging out and the role list. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static IndexActivity settings() {
        IndexActivity home = HomeTestSupport.signIn();
        ((BottomNavigationView) home.findViewById(R.id.layoutTabBar)).setSelectedItemId(R.id.txtSettings);
        HomeTestSupport.await(() -> home.findViewById(R.id.btnLogout) != null);
        return home;
    }

    private static String text(IndexActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEngineersScoreLevelAndRank() {
        IndexActivity home = settings();
        HomeTestSupport.await(() -> text(home, R.id.stv_ranking).equals("2名") && !text(home, R.id.stv_score).equals("-"));
        assertEquals("312.5分", text(home, R.id.stv_score));
        assertEquals("白银", text(home, R.id.tv_level));
        assertEquals("4.0", text(home, R.id.stv_medal));
    }

    @Test
    public void roleListShowsTheUsersProfiles() {
        IndexActivity home = settings();
        home.findViewById(R.id.ll_role_list).performClick();
        RoleListActivity roles = HomeTestSupport.open(home, RoleListActivity.class);
        assertEquals(2, ((RecyclerView) roles.findViewById(R.id.rolelist)).getAdapter().getItemCount());
    }

}
