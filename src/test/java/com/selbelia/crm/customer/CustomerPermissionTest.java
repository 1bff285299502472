package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Customer authority applications, from the workbench's customer menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPermissionTest {

    /**
     * The list of my applications; a new one for a customer found by name (its phone shown masked to the last four digits)
     * is stored, then its photos are asked for.
     */
    @Test
    public void appliesForACustomersAuthority() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000001", "kehuquanxianshenqing");
        CustomerPermissionListActivity list = app.waitFor(CustomerPermissionListActivity.class, 10000);
        ListView applications = list.findViewById(R.id.listView1);
        assertTrue(app.waitUntil(() -> applications.getAdapter() != null && applications.getAdapter().getCount() == 1, 10000));
        assertTrue(AppDriver.texts(applications.getAdapter().getView(0, null, applications)).contains("2024-04-01"));
        app.click("txtAdd");
        app.waitFor(CustomerPermissionCreateActivity.class, 10000);
        app.click("layoutcustomercode");
        app.waitFor(CustomercodeListActivity.class, 10000);
        app.type("autoTxtSearch", "宏达").click("layoutBtnSearch");
        ListView found = SalesTestSupport.list(app.current(), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(found) == 1, 10000));
        assertTrue(AppDriver.texts(found), AppDriver.texts(found).contains("*0102"));
        com.selbelia.crm.collection.FinanceTestSupport.pullUp(app, app.view("listView")); // the next page: no customer twice
        assertEquals(AppDriver.texts(found), 1, SalesTestSupport.rows(found));
        app.clickRow(found, "0020000102");
        app.waitFor(CustomerPermissionCreateActivity.class, 10000);
        app.type("reason", "客户由本人跟进").click("btnSubmit");
        // the prompt that leads on to the photos
        assertTrue(app.waitUntil(() -> app.events.contains("dialog: 提示 | 请添加照片 | 取消 | 确定"), 10000));
        Map<String, Object> row = app.backend.store.first("sales/authorities", "CUSTNO", "0020000102");
        assertEquals("客户由本人跟进", row.get("APPLY_REASON"));
        app.tap(AppDriver.find(app.dialog().getWindow().getDecorView(), v -> v instanceof android.widget.TextView
                && "确定".equals(((android.widget.TextView) v).getText().toString())));
        app.waitFor(com.selbelia.crm.photo.PictureUploadActivity.class, 10000);
    }
}
