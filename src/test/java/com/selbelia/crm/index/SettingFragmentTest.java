package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.sap.smp.client.odata.online.OnlineODataStore;
import com.selbelia.crm.R;
import com.selbelia.crm.check.CheckListActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.SanyCrmDB;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.RoleListActivity;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.testing.AppDriver;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.ConnectionsConfiguration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

/** The settings tab's score, rank and wallet, the dictionary sync, clearing the cache, logging out and the role list. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static IndexActivity settings() {
        return settings(HomeTestSupport.signIn());
    }

    private static IndexActivity settings(IndexActivity home) {
        AppDriver.press(home.findViewById(R.id.layoutTabBar).findViewById(R.id.txtSettings));
        HomeTestSupport.await(() -> home.findViewById(R.id.btnLogout) != null);
        return home;
    }

    private static String text(IndexActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheEngineersScoreLevelRankAndTodaysWallet() {
        Map<String, Object> earned = new HashMap<>();
        earned.put("SRVBP", "0010000101");
        earned.put("FISH_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        earned.put("AMOUNT", "66.60");
        earned.put("OBJECT_ID", "8000012345");
        LocalBackend.start().store.insert("home/wallet", earned);
        IndexActivity home = settings();
        HomeTestSupport.await(() -> AppDriver.texts(home.findViewById(R.id.yLLL_wallet)).contains("66.60"));
        assertTrue(AppDriver.texts(home.findViewById(R.id.yLLL_wallet)).contains("我的钱包"));
        assertTrue(AppDriver.texts(home.findViewById(R.id.layoutMutiLanguage)).contains("中文版"));
        HomeTestSupport.await(() -> text(home, R.id.stv_ranking).equals("2名") && !text(home, R.id.stv_score).equals("-"));
        assertEquals("312.5分", text(home, R.id.stv_score));
        assertEquals("白银", text(home, R.id.tv_level));
        assertEquals("4.0", text(home, R.id.stv_medal));
    }

    @Test
    public void syncStoresTheServersDictionary() {
        IndexActivity home = settings();
        Map<String, Object> row = new HashMap<>();
        row.put("CLASS", "PROCESS_TYPE");
        row.put("DOMVA", "ZFP9");
        row.put("DTEXT", "巡检单");
        row.put("CTEXT", "服务支持单类型");
        row.put("SPRAS", "ZH");
        row.put("MANDT", "800");
        LocalBackend.start().store.insert("home/dictionary", row);
        AppDriver.press(home.findViewById(R.id.ll_sync_data));
        HomeTestSupport.toast("成功处理");
        boolean synced = false;
        for (DropData d : CommonUtils.getDataBaseData(home, "strClass", "=", "PROCESS_TYPE")) {
            synced |= "ZFP9".equals(d.getStrDomva()) && "巡检单".equals(d.getStrDtext());
        }
        assertTrue(synced);
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheAndTheStoredCustomers() throws Exception {
        IndexActivity home = settings();
        File cached = new File(home.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        SQLiteDatabase db = new SanyCrmDB(home).getWritableDatabase();
        db.execSQL("INSERT INTO table_customer (bpNumber, partnerName) VALUES (?, ?)", new Object[]{"0600000201", "长沙宏远土石方"});
        AppDriver.press(home.findViewById(R.id.layoutCheanData));
        HomeTestSupport.toast("清空成功");
        assertTrue(!cached.exists());
        try (Cursor rows = db.rawQuery("SELECT * FROM table_customer", null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void roleListShowsTheUsersProfiles() {
        IndexActivity home = settings();
        AppDriver.press(home.findViewById(R.id.ll_role_list));
        RoleListActivity roles = HomeTestSupport.open(home, RoleListActivity.class);
        assertEquals(2, ((RecyclerView) roles.findViewById(R.id.rolelist)).getAdapter().getItemCount());
    }

    @Test
    public void logoutClosesTheStoresAndReturnsToTheLoginScreen() {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.serviceSearch(home, "yanshou", "株洲路桥", CheckListActivity.class);
        List<OnlineODataStore> stores = new ArrayList<>();
        for (ConnectionDomain domain : ConnectionsConfiguration.connectionMap.values()) {
            if (domain.getOpenListener() != null && domain.getOpenListener().getStore().isOpen()) {
                stores.add(domain.getOpenListener().getStore());
            }
        }
        assertFalse(stores.isEmpty());
        for (int i = 0; i < 5 && !HomeTestSupport.driver.on("IndexActivity"); i++) {
            HomeTestSupport.driver.back();
        }
        AppDriver.press(settings(home).findViewById(R.id.btnLogout));
        HomeTestSupport.nextStarted(home, LoginNewActivity.class);
        for (OnlineODataStore store : stores) {
            assertFalse(store.isOpen());
        }
        for (ConnectionDomain domain : ConnectionsConfiguration.connectionMap.values()) {
            assertNull(domain.getOpenListener());
        }
        assertEquals("logout", home.getSharedPreferences("user_name", Context.MODE_PRIVATE).getString("login_status", ""));
        assertEquals("", home.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("BpId", ""));
    }
}
