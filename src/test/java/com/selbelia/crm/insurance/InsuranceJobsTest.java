package com.selbelia.crm.insurance;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Insurance orders from the service-support menu: browse by stage (N1), accept (N2), dispatch (N3), handle (N4), confirm (N5). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /** Opens "my insurance orders", the given stage tab, and waits for the tab's rows. */
    private static ListView orders(AppDriver app, String tab) {
        if (!app.on("InsuranceListActivity")) {
            menu(app, "ZV00000002", "我的保险工单");
            app.waitFor(InsuranceListActivity.class, 10000);
        }
        app.click(tab);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> rows.getAdapter().getCount() > 1, 10000);
        return rows;
    }

    /** Confirms the success prompt the screen shows after a save, which closes the screen. */
    private static void confirmSaved(AppDriver app) {
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm) != null, 10000);
        assertTrue(app.events.toString(), AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"));
        app.click("btnConfirm");
        app.waitFor(InsuranceListActivity.class, 10000);
    }

    private static Map<String, Object> order(AppDriver app, String objectId) {
        return app.backend.store.first("finance/insurance", "ObjectId", objectId);
    }

    @Test
    public void anEngineerAcceptsAnOrderWhichMovesToTheHandleTab() throws Exception {
        AppDriver app = home();
        ListView rows = orders(app, "btnReceive");
        assertTrue(row(rows, 1), row(rows, 1).contains("8000000101") && row(rows, 1).contains("待接单"));
        app.clickRow(rows, "8000000101");
        app.waitFor(InsuranceReceiveActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.view("pg_content")).contains("湖南路桥建设有限公司"), 10000);
        app.click("btnReceive");
        confirmSaved(app);

        assertEquals("JL05", order(app, "8000000101").get("Status"));
        ListView handle = orders(app, "btnHandle");
        app.waitUntil(() -> row(handle, handle.getAdapter().getCount() - 1).contains("8000000101")
                || row(handle, 1).contains("8000000101"), 10000);
    }

    @Test
    public void aServiceManagerDispatchesAnOrderToAnEngineer() throws Exception {
        AppDriver app = home("LISI");
        ListView rows = orders(app, "btnReceive");
        app.clickRow(rows, "8000000104");
        app.waitFor(InsuranceReceiveByServiceManagerActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.view("pg_content")).contains("岳阳港务工程公司"), 10000);
        app.click("btnReassign");
        app.waitFor(InsuranceServiceEngineerListActivity.class, 10000);
        ListView engineers = app.view("visit_agent_listview");
        app.waitUntil(() -> engineers.getAdapter() != null, 10000);
        app.clickRow(engineers, "张三");
        app.click("btnSubmit");
        app.waitFor(InsuranceReceiveByServiceManagerActivity.class, 10000);
        confirmSaved(app);

        assertEquals("JL11", order(app, "8000000104").get("Status"));
        assertEquals("ZHANGSAN", order(app, "8000000104").get("User"));
    }

    @Test
    public void handlingAnOrderToItsFinishMovesItToConfirmAndConfirmingClosesIt() throws Exception {
        AppDriver app = home();
        app.clickRow(orders(app, "btnHandle"), "8000000102");
        app.waitFor(InsuranceHandleActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("江西赣州土方工程队"), 10000);
        app.click("pwgLinearLayout").click("scxxqr_tj_btn");
        confirmSaved(app);
        assertEquals("JL07", order(app, "8000000102").get("Status"));

        app.clickRow(orders(app, "btnConfirm"), "8000000102");
        app.waitFor(InsuranceComfirmActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("江西赣州土方工程队"), 10000);
        app.click("scxxqr_tj_btn");
        confirmSaved(app);
        assertEquals("JL08", order(app, "8000000102").get("Status"));
        assertEquals("", order(app, "8000000102").get("Status_in"));
    }
}
