package com.selbelia.crm.insurance;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.pickDate;
import static com.selbelia.crm.collection.FinanceTestSupport.pickTime;
import static com.selbelia.crm.collection.FinanceTestSupport.row;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Insurance orders from the service-support menu: browse by stage, accept or refuse with a reason (the start
 * part's reason screen), dispatch, handle, confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceJobsTest {

    /** Opens "my insurance orders", the given stage tab, and waits for the tab's rows. */
    private static ListView orders(AppDriver app, String tab) {
        if (!app.on("InsuranceListActivity")) {
            menu(app, "ZV00000002", "我的保险工单");
            app.waitFor(InsuranceListActivity.class, 10000);
        }
        // a load still running (the reload after a save) would put its rows under the tab clicked next
        View loading = app.view("loadingImageView");
        app.waitUntil(() -> loading.getVisibility() == View.GONE, 10000);
        app.click(tab);
        ListView rows = rowsOf(app.view("listView"));
        app.waitUntil(() -> loading.getVisibility() == View.GONE && rows.getAdapter().getCount() > 1, 10000);
        return rows;
    }

    /** Confirms the success prompt the screen shows after a save, which closes the screen. */
    private static void confirmSaved(AppDriver app) {
        app.waitUntil(() -> app.dialog() != null && app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm) != null, 10000);
        assertTrue(app.events.toString(), AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("成功"));
        app.click("btnConfirm");
        app.waitFor(InsuranceListActivity.class, 10000);
    }

    /** The texts of the row that shows text, or null. */
    private static String rowWith(ListView rows, String text) {
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            if (row(rows, i).contains(text)) {
                return row(rows, i);
            }
        }
        return null;
    }

    private static Map<String, Object> order(AppDriver app, String objectId) {
        return app.backend.store.first("finance/insurance", "ObjectId", objectId);
    }

    /** Picks the accident time through the screen's time picker; answers the time the screens show and store for it. */
    private static String pickAccidentTime(AppDriver app, int hour, int minute) {
        app.click("dangerdtimeImage");
        pickTime(app, hour, minute);
        return String.format("%02d:%02d:00", hour, minute);
    }

    @Test
    public void anEngineerAcceptsAnOrderWhichMovesToTheHandleTab() throws Exception {
        AppDriver app = home();
        ListView rows = orders(app, "btnReceive");
        assertTrue(row(rows, 1), row(rows, 1).contains("8000000101") && row(rows, 1).contains("待接单"));
        app.clickRow(rows, "8000000101");
        app.waitFor(InsuranceReceiveActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.view("pg_content")).contains("湖南路桥建设有限公司"), 10000);
        assertTrue(AppDriver.texts(app.view("pg_content")), AppDriver.texts(app.view("pg_content")).contains("报案人 | 湖南路桥建设有限公司"));
        app.click("btnReceive");
        confirmSaved(app);

        assertEquals("JL05", order(app, "8000000101").get("Status"));
        ListView handle = orders(app, "btnHandle");
        app.waitUntil(() -> rowWith(handle, "8000000101") != null, 10000);
        assertTrue(rowWith(handle, "8000000101"), rowWith(handle, "8000000101").contains("处理中"));
    }

    @Test
    public void anEngineerRefusesAnOrderWithTheReasonEntered() throws Exception {
        AppDriver app = home();
        Map<String, Object> copy = new LinkedHashMap<>(order(app, "8000000101"));
        copy.putAll(Map.of("ObjectId", "8000000105", "ObjectId_in", "8000000105", "Guid", "LIC0105", "Status", "JL04",
                "Status_in", "ACCPT", "BaCusName", "株洲石方开挖公司"));
        app.backend.store.insert("finance/insurance", copy);
        app.clickRow(orders(app, "btnReceive"), "8000000105");
        app.waitFor(InsuranceReceiveActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.view("pg_content")).contains("株洲石方开挖公司"), 10000);
        app.click("btnRefuse");
        app.waitFor(RefuseActivity.class, 10000);
        app.type("resufeDesc", "设备不在保险期内").click("button_tj");
        app.waitFor(InsuranceReceiveActivity.class, 10000);
        confirmSaved(app);

        assertEquals("JL12", order(app, "8000000105").get("Status"));
        assertEquals("设备不在保险期内", order(app, "8000000105").get("Reason"));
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

    /** A copy of a seeded order, stored under its own number, opened from the handling tab once its customer shows. */
    private static void handleCopy(AppDriver app, Map<String, Object> copy) {
        String id = (String) copy.get("ObjectId");
        app.backend.store.insert("finance/insurance", copy);
        ListView handle = orders(app, "btnHandle");
        app.waitUntil(() -> rowWith(handle, id) != null, 10000);
        app.clickRow(handle, id);
        app.waitFor(InsuranceHandleActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains((String) copy.get("BaCusName")), 10000);
    }

    /** On the property estimate: a new row, its insurance kind picked from the order's kinds. */
    private static void addKind(AppDriver app, String kind) {
        app.click("btnAddCompeting");
        app.tap(AppDriver.row(app.view("listViewCompetingInfo"), 0).findViewById(com.selbelia.crm.R.id.layoutxbmc));
        app.waitFor(InsuranceTypeListActivity.class, 10000);
        app.clickRow(app.view("listView"), kind).waitFor(InsurancePropertyActivity.class, 10000);
    }

    @Test
    public void handlingAnOrderToItsFinishMovesItToConfirmAndConfirmingClosesIt() throws Exception {
        AppDriver app = home();
        app.clickRow(orders(app, "btnHandle"), "8000000102");
        app.waitFor(InsuranceHandleActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("江西赣州土方工程队"), 10000);
        // the property estimate: one of the order's insurance kinds, a loss detail and the amount
        app.click("linearLayoutcckc").waitFor(InsurancePropertyActivity.class, 10000);
        addKind(app, "机损险");
        app.tap(AppDriver.row(app.view("listViewCompetingInfo"), 0).findViewById(com.selbelia.crm.R.id.layoutssmx));
        app.clickRow(app.waitFor(ArrayDictActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView), "臂架");
        app.waitFor(InsurancePropertyActivity.class, 10000);
        app.type((TextView) AppDriver.row(app.view("listViewCompetingInfo"), 0).findViewById(com.selbelia.crm.R.id.sbgsje), "42000");
        app.click("btnSubmit").waitFor(InsuranceHandleActivity.class, 10000);
        String time = pickAccidentTime(app, 8, 20);
        app.click("pwgLinearLayout").click("scxxqr_tj_btn");
        confirmSaved(app);
        assertEquals("JL07", order(app, "8000000102").get("Status"));
        assertEquals(time, order(app, "8000000102").get("CxTime"));

        ListView confirm = orders(app, "btnConfirm");
        app.waitUntil(() -> rowWith(confirm, "8000000102") != null, 10000);
        assertTrue(rowWith(confirm, "8000000102"), rowWith(confirm, "8000000102").contains("待回单"));
        app.clickRow(confirm, "8000000102");
        app.waitFor(InsuranceComfirmActivity.class, 10000);
        app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("江西赣州土方工程队"), 10000);
        app.click("linearLayoutcckc").waitFor(InsurancePropertyActivity.class, 10000);
        String estimate = row(app.view("listViewCompetingInfo"), 0);
        assertTrue(estimate, estimate.contains("机损险|CNY|臂架|42000|"));
        app.back().waitFor(InsuranceComfirmActivity.class, 10000);
        assertEquals(time, ((TextView) app.view("item_danger_time")).getText().toString());
        time = pickAccidentTime(app, 9, 45);
        app.click("scxxqr_tj_btn");
        confirmSaved(app);
        assertEquals("JL08", order(app, "8000000102").get("Status"));
        assertEquals(time, order(app, "8000000102").get("CxTime"));
        assertEquals("", order(app, "8000000102").get("Status_in"));
    }

    @Test
    public void anInsuranceKindWithoutACurrencyIsPickedAndItsEstimateOpensAgain() throws Exception {
        AppDriver app = home();
        Map<String, Object> copy = new LinkedHashMap<>(order(app, "8000000102"));
        copy.putAll(Map.of("ObjectId", "8000000107", "ObjectId_in", "8000000107", "Guid", "LIC0107", "Status", "JL05",
                "Status_in", "ACTIN", "BaCusName", "益阳砂石运输公司", "EvLickindStr", "K01,机损险,CNY;K03,盗抢险,"));
        handleCopy(app, copy);
        app.click("linearLayoutcckc").waitFor(InsurancePropertyActivity.class, 10000);
        addKind(app, "盗抢险");
        app.click("btnSubmit").waitFor(InsuranceHandleActivity.class, 10000);
        app.click("linearLayoutcckc").waitFor(InsurancePropertyActivity.class, 10000);
        String estimate = row(app.view("listViewCompetingInfo"), 0);
        assertTrue(estimate, estimate.startsWith("盗抢险|"));
    }

    @Test
    public void theDatesAndTimeOfAnOrderArePickedNotTypedAndACancelledPickerKeepsThem() throws Exception {
        AppDriver app = home();
        app.clickRow(orders(app, "btnConfirm"), "8000000103");
        app.waitFor(InsuranceComfirmActivity.class, 10000);
        TextView date = app.view("item_danger_date");
        app.waitUntil(() -> "2026-11-28".equals(date.getText().toString()), 10000);
        for (String field : new String[]{"item_Reconnaissance_date", "item_danger_date", "item_danger_time"}) {
            assertFalse(field + " takes the keyboard", app.view(field).isFocusable());
        }
        app.click("dangerdateImage").back();
        assertEquals("2026-11-28", date.getText().toString());
        app.click("ReconnaissanceImage");
        pickDate(app, 2026, 11, 30);
        assertEquals("2026-11-30", ((TextView) app.view("item_Reconnaissance_date")).getText().toString());
    }

    @Test
    public void inChinasTimeZoneTheSurveyDateAndAccidentTimePickedInHandlingStayThroughConfirming() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            AppDriver app = home();
            Map<String, Object> copy = new LinkedHashMap<>(order(app, "8000000101"));
            // with the equipment's position (SY215C10001's) the screen asks for none, whose late replies would refresh the picked dates
            copy.putAll(Map.of("ObjectId", "8000000106", "ObjectId_in", "8000000106", "Guid", "LIC0106", "Status", "JL05",
                    "Status_in", "ACTIN", "BaCusName", "萍乡矿山机械租赁部", "ZzequipgpsLonga", "112.88", "ZzequipgpsLata", "28.23",
                    "ZzequipRegiona", "湖南省长沙市岳麓区麓谷大道 1 号"));
            handleCopy(app, copy);
            TextView survey = app.view("item_Reconnaissance_date"); // filled (today) once the order has loaded
            app.waitUntil(() -> survey.getText().length() > 0 && app.dialog() == null, 10000);
            app.click("ReconnaissanceImage");
            pickDate(app, 2026, 12, 11);
            assertEquals("2026-12-11", survey.getText().toString());
            app.click("dangerdtimeImage");
            pickTime(app, 7, 30);
            app.click("pwgLinearLayout").click("scxxqr_tj_btn");
            confirmSaved(app);
            ListView confirm = orders(app, "btnConfirm");
            app.waitUntil(() -> rowWith(confirm, "8000000106") != null, 10000);
            app.clickRow(confirm, "8000000106");
            app.waitFor(InsuranceComfirmActivity.class, 10000);
            app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("萍乡矿山机械租赁部"), 10000);
            String shown = ((TextView) app.view("item_Reconnaissance_date")).getText() + " " + ((TextView) app.view("item_danger_date")).getText()
                    + " " + ((TextView) app.view("item_danger_time")).getText();
            assertEquals("2026-12-11 2026-12-10 07:30:00", shown);
            app.click("scxxqr_tj_btn"); // confirmed untouched
            confirmSaved(app);
            assertEquals("2026-12-10T00:00:00 07:30:00", order(app, "8000000106").get("CxDate") + " " + order(app, "8000000106").get("CxTime"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
