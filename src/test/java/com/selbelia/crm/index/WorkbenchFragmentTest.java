package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

/** The workbench's menus, its banner and counters, and the invoice system. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchFragmentTest {

    @Test
    public void menuEntryOpensItsSecondLevelScreens() {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.tapMenu(home, "ZS00000001");
        SecondLevelMenuActivity menu = HomeTestSupport.open(home, SecondLevelMenuActivity.class);
        assertEquals("ZS00000001", menu.getIntent().getStringExtra("activityFlag"));
        assertEquals("客户管理", ((TextView) menu.findViewById(R.id.titleContent)).getText().toString());
        AppDriver.tapRow((ListView) menu.findViewById(R.id.listView), 0);
        HomeTestSupport.nextStarted(menu, CustomerListActivity.class);
    }

    @Test
    public void bannerAndBpmCounterShowTheServersData() {
        IndexActivity home = HomeTestSupport.signIn();
        GridView shortcuts = home.findViewById(R.id.gridView4);
        HomeTestSupport.await(() -> {
            View bpm = shortcuts.getAdapter().getView(2, null, shortcuts);
            return "2".equals(((TextView) bpm.findViewById(R.id.tv_tip_txt)).getText().toString());
        });
        HomeTestSupport.await(() -> home.findViewById(R.id.banner_view).getVisibility() == View.VISIBLE);
        assertTrue(home.findViewById(R.id.banner_view).isShown());
    }

    @Test
    public void invoiceEntryOpensTheInvoiceSystemWithANewToken() {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.tapMenu(home, "bill");
        String url = HomeTestSupport.nextStarted(home, WebWithTitleActivity.class).getStringExtra("url");
        List<Map<String, Object>> tokens = LocalBackend.start().store.find("home/hx_tokens", t -> "0010000101".equals(t.get("PARTNER")));
        assertEquals("https://cloud.hnhtxx.cn/invoice-management-h5/?token=" + tokens.get(tokens.size() - 1).get("ACCESS_TOKEN"), url);
    }
}
