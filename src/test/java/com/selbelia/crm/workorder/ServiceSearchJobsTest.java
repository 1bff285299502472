package com.selbelia.crm.workorder;

import static com.selbelia.crm.collection.FinanceTestSupport.home;
import static com.selbelia.crm.collection.FinanceTestSupport.menu;
import static com.selbelia.crm.collection.FinanceTestSupport.rowsOf;
import static com.selbelia.crm.workorder.MyOrdersJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.clue.ChooseStaffActivity;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.MessageCenterActivity;
import com.selbelia.crm.common.MessageTypeActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.createserviceorder.MainlandCreateServiceOrderActivity;
import com.selbelia.crm.createserviceorder.MainlandbppartnerListActivity;
import com.selbelia.crm.createserviceorder.OverseasCreateServiceOrderActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.equipment.EquipmentListActivity;
import com.selbelia.crm.testing.AppDriver;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service-order search of the service-support menu (key fuwudingdan) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSearchJobsTest {

    /** Searches the orders of a number from the home screen; returns the result list once it shows the customer. */
    static AppDriver search(String user, String number, String customer) throws Exception {
        AppDriver app = SalesTestSupport.menu(home(user), "ZV00000002", "fuwudingdan"); // 服务订单查询, in either language
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", number).click("searchBtn");
        app.waitFor(WorkOrderListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), customer);
        return app;
    }

    /** Signed in overseas as user, refuses the order of that number from the search with a reason; returns the prompt's text. */
    static String refuse(String user, String number, String customer, String reason) throws Exception {
        SalesTestSupport.overseas();
        return refuse(search(user, number, customer), reason);
    }

    /** Refuses the order the search's row opened with a reason; returns the prompt's text. */
    static String refuse(AppDriver app, String reason) {
        app.waitFor(ServiceReceiveActivity.class, 10000);
        app.click("btnBottomLeft").waitFor(RefuseActivity.class, 10000);
        app.type("resufeDesc", reason).click("button_tj");
        return MyOrdersJobsTest.prompt(app);
    }

    /** On the dispatch screen, picks the status, the receive type (null: the one shown) and the person found by name, and submits. */
    static void dispatch(AppDriver app, String status, String type, String person) {
        app.click("layoutOrderStatus").waitFor(SpinnerChoiceActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), status).waitFor(ServiceOrderDispatchingActivity.class, 10000);
        if (type != null) {
            app.click("layoutReceiveType").waitFor(SpinnerChoiceActivity.class, 10000);
            app.clickRow(rowsOf(app.view("listView")), type).waitFor(ServiceOrderDispatchingActivity.class, 10000);
        }
        app.click("layoutReceivePerson").waitFor(ChooseStaffActivity.class, 10000);
        app.type("searchValue", person).click("btn_search");
        app.clickRow(rowsOf(app.view("listView")), person).waitFor(ServiceOrderDispatchingActivity.class, 10000);
        app.click("btnSubmit");
    }

    /** The texts of all rows of a list. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(AppDriver.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The completion report of finished order 8000000104, read from the gateway. */
    static AppDriver report() throws Exception {
        AppDriver app = search("ZHANGSAN", "8000000104", "长沙建工机械有限公司");
        ServiceCompletionActivity report = app.waitFor(ServiceCompletionActivity.class, 10000);
        assertTrue(app.waitUntil(() -> report.getSharedPreferences("OrderComplete", 0).getString("ObjectId_output", "")
                .equals("8000000104"), 10000));
        return app;
    }

    /** The search lists the order of the number with its customer. */
    @Test
    public void searchesServiceOrdersByNumber() throws Exception {
        AppDriver app = home("ZHANGSAN");
        menu(app, "ZV00000002", "服务订单查询");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", "8000000101").click("searchBtn");
        ListView list = rowsOf(app.waitFor(WorkOrderListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> rows(list).contains("长沙建工机械有限公司"), 10000));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** An engineer opens an order waiting for him from the search and accepts it (status 60). */
    @Test
    public void engineerAcceptsAnOrder() throws Exception {
        AppDriver app = search("ZHANGSAN", "8000000304", "娄底建设集团");
        app.waitFor(WorkOrderReceiveActivity.class, 10000);
        app.waitUntil(() -> ((TextView) app.view("item_sbbm")).getText().length() > 0, 10000);
        app.click("btnReceive");
        assertTrue(MyOrdersJobsTest.prompt(app).contains("上传轨迹说明")); // the app's answer to the reply: the accept is over
        assertEquals("ACPT", order("8000000304").get("Status"));
    }

    /**
     * An overseas engineer receives an order sent to him (ACC2: his role doesn't dispatch); in English (多语言) the rows' statuses
     * and the order's type are English. Its completion report's 状态 then takes it on, each status stored and shown again on the search's row, the report
     * and (arrived) his orders in hand: Arrived and Closed in English, 服务完成 in Chinese, after which its fault codes are locked.
     */
    @Test
    public void anOverseasEngineerReceivesAnOrder() throws Exception {
        SalesTestSupport.overseas();
        SalesTestSupport.english();
        AppDriver app = SalesTestSupport.menu(home("ZHANGSAN"), "ZV00000002", "fuwudingdan");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", "81000003").click("searchBtn");
        ListView list = rowsOf(app.waitFor(WorkOrderListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> rows(list).contains("Arrived") && rows(list).contains("Dispatched"), 10000));
        app.clickRow(list, "PT Sinar Abadi");
        app.waitFor(ServiceReceiveActivity.class, 10000);
        app.waitUntil(() -> app.view("layoutMain") != null && ((android.view.ViewGroup) app.view("layoutMain")).getChildCount() > 0, 10000);
        assertTrue(AppDriver.texts(app.view("layoutMain")), AppDriver.texts(app.view("layoutMain")).contains("Order type | Repair")); // its type YV06
        app.click("btnBottomRight");
        assertTrue(app.events.toString(), app.waitUntil(() -> "ACC2".equals(order("8100000301").get("Status")), 10000));
        app.back().back().waitFor(QueryActivity.class, 10000);
        reportStatus(app, "Accepted (awaiting dispatch)", "Accepted (awaiting dispatch)\nCompleted with interruption\nArrived", "Arrived", "ARRV");
        for (int i = 0; i < 3 && !app.on("IndexActivity"); i++) {
            app.back();
        }
        SalesTestSupport.menu(app, "ZV00000002", "wodegongdan").waitFor(MyWorkOrderActivity.class, 10000); // arrived, his orders in hand list it
        app.click("btn_dclgd");
        assertTrue(app.waitUntil(() -> java.util.Arrays.stream(rows(app.view("listView1")).split("\n"))
                .anyMatch(row -> row.contains("8100000301") && row.contains("Arrived")), 10000));
        app.back().back();
        SalesTestSupport.menu(app, "ZV00000002", "fuwudingdan").waitFor(QueryActivity.class, 10000);
        reportStatus(app, "Arrived", "Arrived\nClosed", "Closed", "DONE");
        SalesTestSupport.overseas();
        SalesTestSupport.english(); // 多语言 again: back to Chinese
        AppDriver zh = SalesTestSupport.menu(home("ZHANGSAN"), "ZV00000002", "fuwudingdan");
        zh.waitFor(QueryActivity.class, 10000);
        reportStatus(zh, "已关闭", "已关闭\n服务完成", "服务完成", "FIN3");
        reportStatus(zh, "服务完成", "服务完成", null, null);
        zh.back().click("layoutFaultLocation").waitFor(FaultCodeActivity.class, 10000); // finished: its faults take no more
        assertFalse(zh.view("btnAddProduct").isShown());
    }

    /**
     * From the search, the row of 8100000301 and its report show the status shown; its 状态 offers the statuses offered, and the
     * one picked is saved, stored as that code.
     */
    static void reportStatus(AppDriver app, String shown, String offered, String picked, String code) {
        app.type("editTxt1", "8100000301").click("searchBtn");
        ListView list = rowsOf(app.waitFor(WorkOrderListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> rows(list).contains(shown), 10000));
        app.clickRow(list, "PT Sinar Abadi").waitFor(ServiceCompletionActivity.class, 10000);
        assertTrue(app.waitUntil(() -> shown.equals(AppDriver.texts(app.view("txtStatus"))), 10000));
        app.click("layoutStatus").waitFor(SpinnerChoiceActivity.class, 10000);
        assertEquals(offered, rows(rowsOf(app.view("listView"))).trim());
        if (picked == null) {
            return;
        }
        app.clickRow(rowsOf(app.view("listView")), picked).waitFor(ServiceCompletionActivity.class, 10000);
        app.click("btnSubmit");
        confirm(app);
        assertEquals(code, order("8100000301").get("Status"));
        app.back().waitFor(WorkOrderListActivity.class, 10000);
        app.back().waitFor(QueryActivity.class, 10000);
    }

    /** A finished order opens its completion report with the order's contact; its order details keep a subsidy type picked, its 报工完工 a store. */
    @Test
    public void opensTheCompletionReportOfAFinishedOrder() throws Exception {
        AppDriver app = report();
        assertEquals("赵师傅", app.current().getSharedPreferences("OrderComplete", 0).getString("Zzeqconnector", ""));
        assertTrue(app.waitUntil(() -> "已完工".equals(((TextView) app.view("titleContent")).getText().toString()), 10000));
        // its dates screen shows each time beside its caption
        app.click("layoutDate");
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
        String dates = AppDriver.texts(app.view("layoutContent"));
        assertTrue(dates, dates.contains("要求到达时间 | 2030-05-20 10:00") && dates.contains("要求完成时间 | 选择时间"));
        // so does its order-details screen
        app.back().click("layoutPaymentMethod");
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
        String details = AppDriver.texts(app.view("layoutContent"));
        assertTrue(details, details.startsWith("要求到达时间 | 2030-05-20 10:00"));
        assertEquals("是", AppDriver.texts(app.view("txtIsExistFault"))); // the order's fault flag
        // a subsidy type picked there shows again on reopening
        app.click("layoutMileageSubsidyType").waitFor(SpinnerChoiceActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "公共交通");
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
        app.back().click("layoutPaymentMethod");
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
        assertEquals("公共交通", AppDriver.texts(app.view("txtMileageSubsidyType")));
        // a service type and a store of the order's agent picked on the completion form are saved and shown on the order reopened (no fault rows: a ZV01 order)
        app.type("editDeviceLocation", "长沙市望城区").back().click("layoutReportedCompletion");
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
        assertFalse(app.view("layoutGrade").isShown() || app.view("layoutIsExistFaultspot").isShown());
        pick(app, "layoutServiceTypeLine", "远程指导");
        pick(app, "layoutStorehouse", "湘潭配件库");
        app.type("editEngineerFrom", "长沙").type("editEngineerDestination", "望城").type("editWorkMileage", "30");
        app.back().click("btnSubmit");
        confirm(app);
        assertEquals("02", order("8000000104").get("Zzfwlx"));
        AppDriver reopened = report();
        reopened.click("layoutReportedCompletion").waitFor(ServiceCompletionInfoActivity.class, 10000);
        assertEquals("远程指导|湘潭配件库", AppDriver.texts(reopened.view("txtServiceType")) + "|" + AppDriver.texts(reopened.view("txtStorehouse")));
    }

    /** A call-out order made in the app, sent to an engineer and finished on site: his report, 服务完成 picked as its status, keeps it, the on-site fault and its level. */
    @Test
    public void theReportOfACallOutOrderKeepsItsFaultLevel() throws Exception {
        AppDriver app = newOrder("召请", "STC250T40004");
        app.click("zqsjlayout").tap(((AlertDialog) app.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        app.type("fwbqr", "吴经理").type("fwbqrdh", "13900000088").type("description", "回转无力").click("submitBtn");
        confirm(app);
        String id = String.valueOf(app.backend.store.first("service/orders", "BrokeDscMemo", "回转无力").get("ObjectId"));
        AppDriver manager = MyOrdersJobsTest.myOrders("LISI");
        handle(manager, "btn_djsgd", id, WorkOrderReceiveByServiceManagerActivity.class).click("btnReassign");
        manager.waitFor(ServiceEngineerListActivity.class, 10000);
        manager.clickRow(manager.view("visit_agent_listview"), "张三").click("btnSubmit");
        confirm(manager);
        AppDriver engineer = MyOrdersJobsTest.myOrders("ZHANGSAN");
        handle(engineer, "btn_djsgd", id, WorkOrderReceiveActivity.class).click("btnReceive");
        confirm(engineer);
        assertEquals("ACPT", order(id).get("Status"));
        for (String[] step : new String[][]{{"ddLinearLayout", "ARRI"}, {"pwgLinearLayout", "SITF"}}) { // arrived, finished on site
            AppDriver handling = MyOrdersJobsTest.myOrders("ZHANGSAN");
            handle(handling, "btn_dclgd", id, WorkOrderHandleActivity.class).click(step[0]).click("scxxqr_tj_btn");
            confirm(handling);
            assertEquals(step[1], order(id).get("Status"));
        }
        AppDriver report = search("ZHANGSAN", id, "岳阳港务有限公司");
        report.waitFor(ServiceCompletionActivity.class, 10000);
        report.waitUntil(() -> "召请".equals(AppDriver.texts(report.view("txtOrderType"))), 10000);
        assertEquals("现场完工", AppDriver.texts(report.view("txtStatus"))); // of the service orders' status class (ZV000002)
        // its 状态 offers what a call-out order finished on site may move to; 服务完成 is picked
        report.click("layoutStatus").waitFor(SpinnerChoiceActivity.class, 10000);
        assertEquals("现场完工\n已提交\n服务完成\n中断完成", rows(rowsOf(report.view("listView"))).trim());
        report.clickRow(rowsOf(report.view("listView")), "服务完成").waitFor(ServiceCompletionActivity.class, 10000);
        assertEquals("服务完成", AppDriver.texts(report.view("txtStatus")));
        report.click("layoutPaymentMethod").waitFor(ServiceCompletionInfoActivity.class, 10000);
        report.type("editDeviceLocation", "岳阳港三号码头").type("editDeviceDirector", "钟主管").type("editDeviceDirectorPhoneNum", "13900000031")
                .type("editDeviceManipulator", "冯师傅").type("editDeviceManipulatorPhoneNum", "13900000032").back().click("layoutReportedCompletion");
        report.waitFor(ServiceCompletionInfoActivity.class, 10000);
        pick(report, "layoutIsExistFaultspot", "是");
        pick(report, "layoutGrade", "严重故障");
        report.type("editEngineerFrom", "长沙").type("editEngineerDestination", "岳阳").type("editWorkMileage", "150");
        report.back().click("layoutNotes").waitFor(ServiceCompletionInfoActivity.class, 10000);
        report.type("editFaultDesc", "回转马达无力"); // finished with a fault found: its record and its fault are asked for
        report.back().click("layoutFaultLocation");
        findFault(report, "回转马达");
        findFault(report.click("layoutzzzbroktype"), "动作缓慢");
        report.click("layoutBelong").waitFor(SpinnerChoiceActivity.class, 10000);
        report.clickRow(rowsOf(report.view("listView")), "产品质量").waitFor(FaultCodeActivity.class, 10000);
        report.back().click("btnSubmit");
        assertTrue(confirm(report).contains("是否继续提交")); // its texts are short: sent all the same
        confirm(report);
        assertEquals("02", order(id).get("ZzGzdj"));
        assertEquals("Y", order(id).get("ZzXcsbsfgz"));
        assertEquals("SRFI", order(id).get("Status"));
        AppDriver reopened = search("ZHANGSAN", id, "服务完成"); // its row shows the status picked
        reopened.waitFor(ServiceCompletionActivity.class, 10000);
        reopened.waitUntil(() -> "召请".equals(AppDriver.texts(reopened.view("txtOrderType"))), 10000);
        assertEquals("服务完成", AppDriver.texts(reopened.view("txtStatus")));
        reopened.click("layoutReportedCompletion").waitFor(ServiceCompletionInfoActivity.class, 10000);
        String form = AppDriver.texts(reopened.view("layoutContent"));
        assertTrue(form, form.contains("现场识别是否故障 | 是") && form.contains("故障等级 | 严重故障"));
    }

    /** Opens the order of that number on a tab of "my orders". */
    static AppDriver handle(AppDriver app, String tab, String id, Class<? extends Activity> screen) {
        app.click(tab).clickRow(app.view("listView1"), id);
        app.waitFor(screen, 10000);
        app.waitUntil(() -> ((TextView) app.view("item_sbbm")).getText().length() > 0, 10000);
        return app;
    }

    /** Searches the fault catalogue the fault screen opened and picks the row of that text. */
    static void findFault(AppDriver app, String text) {
        app.waitFor(QueryActivity.class, 10000);
        app.click("searchBtn").waitFor(FaultListActivity.class, 10000);
        app.waitUntil(() -> rows(rowsOf(app.view("listView"))).contains(text), 10000);
        app.clickRow(rowsOf(app.view("listView")), text).waitFor(FaultCodeActivity.class, 10000);
    }

    /** Taps the confirm button of the prompt that shows; returns its text. */
    static String confirm(AppDriver app) {
        String text = MyOrdersJobsTest.prompt(app);
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm));
        return text;
    }

    /** Picks the row of that text on the picker a row of the completion form opens. */
    static void pick(AppDriver app, String row, String text) {
        app.click(row).waitFor(SpinnerChoiceActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), text);
        app.waitFor(ServiceCompletionInfoActivity.class, 10000);
    }

    /** The report's fault codes list the order's fault. */
    @Test
    public void showsTheFaultCodesOfAnOrder() throws Exception {
        AppDriver app = report();
        app.click("layoutFaultLocation");
        app.waitFor(FaultCodeActivity.class, 10000);
        assertTrue(rows(app.view("listViewProductInfo")).contains("左履带跑偏"));
    }

    /** The report's items list the order's parts. */
    @Test
    public void showsThePartsOfAnOrder() throws Exception {
        AppDriver app = report();
        app.click("layoutProject");
        app.waitFor(MaterielActivity.class, 10000);
        ListView items = app.view("listViewProductInfo");
        assertTrue(app.waitUntil(() -> rows(items).contains("60012345"), 10000));
    }

    /** A part deleted on an order finished on site, then shown again by the order reloaded on return from SIS, stays on the order once the report is submitted. */
    @Test
    public void aPartReloadedFromSisStaysOnTheOrder() throws Exception {
        com.selbelia.crm.gorder.OrdersSession.serviceOrderCopy("8000000179").put("Status", "SITF");
        AppDriver app = search("ZHANGSAN", "8000000179", "长沙建工机械有限公司");
        ServiceCompletionActivity report = app.waitFor(ServiceCompletionActivity.class, 10000);
        assertTrue(app.waitUntil(() -> report.getSharedPreferences("OrderComplete", 0).getString("ObjectId_output", "").equals("8000000179"), 10000));
        app.click("layoutProject").waitFor(MaterielActivity.class, 10000);
        ListView items = app.view("listViewProductInfo");
        assertTrue(app.waitUntil(() -> rows(items).contains("60012345"), 10000));
        app.tap(AppDriver.find(items, v -> v.getId() == com.selbelia.crm.R.id.imgDel && v.isShown()));
        app.tap(AppDriver.find(app.dialog().getWindow().getDecorView(), v -> v instanceof TextView && "删除".equals(((TextView) v).getText().toString())));
        assertFalse(rows(items).contains("60012345"));
        app.click("dateBtn").tap(((AlertDialog) app.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        app.waitFor(com.selbelia.crm.webcontainer.WebActivity.class, 10000);
        app.back().waitFor(MaterielActivity.class, 10000);
        assertTrue(app.waitUntil(() -> rows(items).contains("60012345"), 10000)); // the order's parts as the server has them
        app.click("backBtn").click("layoutPaymentMethod").waitFor(ServiceCompletionInfoActivity.class, 10000);
        app.type("editDeviceLocation", "长沙市望城区").back().click("layoutReportedCompletion").waitFor(ServiceCompletionInfoActivity.class, 10000);
        app.type("editEngineerFrom", "长沙").type("editEngineerDestination", "望城").type("editWorkMileage", "30");
        app.back().click("btnSubmit");
        confirm(app);
        String kept = String.valueOf(order("8000000179").get("ItemList"));
        app.backend.store.delete("service/orders", o -> "8000000179".equals(o.get("ObjectId")));
        assertTrue(kept, kept.contains("60012345"));
    }

    /** A technical-support request from the report's menu reaches the gateway with its text; one without text is refused. */
    @Test
    public void requestsTechnicalSupportFromTheReport() throws Exception {
        AppDriver app = report();
        app.click("dateBtn");
        app.clickRow(((AlertDialog) app.dialog()).getListView(), 1);
        app.waitFor(TechnicalSupportActivity.class, 10000);
        app.click("jszc_btn");
        assertTrue(app.waitUntil(() -> app.dialog() == null || !app.dialog().isShowing(), 10000));
        assertFalse(app.events.toString(), app.events.toString().contains("EV_SUBRC"));
        assertTrue(app.events.toString(), app.waitUntil(() -> app.lastToast().equals("请填写技术支持内容"), 10000)); // the gateway's reason shown
        assertTrue(app.current() instanceof TechnicalSupportActivity);
        app.type("jszc_zcnr", "动臂油缸渗油").click("jszc_btn");
        assertTrue(app.waitUntil(() -> app.backend.store.first("service/technicalSupport", "Text", "动臂油缸渗油") != null, 10000));
    }
    /**
     * A maintenance replacement created from an overseas report's menu: its 报工完工, 故障部位 and 项目 open with the
     * order's, a unit picked on 报工完工 shows again there, and the replacement is stored for the order with it and read back.
     */
    @Test
    public void createsAMaintenanceReplacementFromTheReport() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = search("ZHANGSAN", "8100000202", "PT Mitra Teknik");
        app.waitFor(ServiceReceiveActivity.class, 10000); // received first (ACC2), the order opens its report
        app.waitUntil(() -> ((android.view.ViewGroup) app.view("layoutMain")).getChildCount() > 0, 10000);
        app.click("btnBottomRight");
        assertTrue(app.waitUntil(() -> "ACC2".equals(order("8100000202").get("Status")), 10000));
        app.back().back().waitFor(QueryActivity.class, 10000);
        app.click("searchBtn").waitFor(WorkOrderListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "PT Mitra Teknik").waitFor(ServiceCompletionActivity.class, 10000);
        assertTrue(app.waitUntil(() -> "维修".equals(AppDriver.texts(app.view("txtOrderType"))), 10000)); // its type YV06
        app.click("dateBtn");
        app.clickRow(((AlertDialog) app.dialog()).getListView(), 0);
        app.waitFor(MaintenanceReplacementActivity.class, 10000);
        app.click("layoutFaultLocation").waitFor(FaultCodeActivity.class, 10000);
        assertTrue(rows(app.view("listViewProductInfo")).contains("动臂下降缓慢"));
        app.back().click("layoutProject").waitFor(MaterielActivity.class, 10000);
        assertTrue(rows(app.view("listViewProductInfo")).contains("60012345"));
        app.back().click("layoutReportedCompletion").waitFor(MaintenanceReplacementInfoActivity.class, 10000);
        app.click("layoutChildBeforeChangingProgramUnit").waitFor(SpinnerChoiceActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "公里").waitFor(MaintenanceReplacementInfoActivity.class, 10000);
        app.back().click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> app.backend.store.first("service/zfp2", "ObjectIdSrv", "8100000202") != null, 10000));
        java.util.Map<String, Object> created = app.backend.store.first("service/zfp2", "ObjectIdSrv", "8100000202");
        assertEquals("KM", created.get("Zzusageunit"));
        // reopened from the support orders' search, its 报工完工 shows the unit again
        assertTrue(MyOrdersJobsTest.prompt(app).contains(String.valueOf(created.get("ObjectId"))));
        app.click("btnConfirm"); // the replacement's screen closes
        for (int i = 0; i < 5 && !app.on("IndexActivity"); i++) {
            app.back();
        }
        menu(app, "ZV00000002", "海外服务支持单");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", String.valueOf(created.get("ObjectId"))).click("searchBtn");
        app.waitFor(com.selbelia.crm.servicesupport.MaintenanceReplacementListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "PT Mitra Teknik").waitFor(MaintenanceReplacementActivity.class, 10000);
        app.click("layoutReportedCompletion").waitFor(MaintenanceReplacementInfoActivity.class, 10000);
        assertEquals("公里", AppDriver.texts(app.view("txtBeforeChangingProgramUnit")));
    }

    /** A pushed "order overdue" message opens the engineer's overdue orders. */
    @Test
    public void anOverdueMessageListsTheOverdueOrders() throws Exception {
        AppDriver app = home("ZHANGSAN");
        app.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE).setPackage(app.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "服务单已到期").putExtra(JPushInterface.EXTRA_MESSAGE, "服务单 8000000102 已到期"));
        app.pump();
        NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        app.waitFor(MessageTypeActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "服务消息");
        app.waitFor(MessageCenterActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "服务单 8000000102 已到期");
        app.waitFor(WorkOrderOverdueListActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("湘潭矿业有限公司"), 10000));
    }
    /** As the service manager (LISI, who may create orders), the search's add button opens a new order of that type for the device. */
    public static AppDriver newOrder(String type, String device) throws Exception {
        AppDriver app = home("LISI");
        menu(app, "ZV00000002", "服务订单查询");
        app.waitFor(QueryActivity.class, 10000);
        app.click("dateBtn");
        app.waitFor(MainlandCreateServiceOrderActivity.class, 10000);
        app.click("ordertypelayout");
        app.waitFor(ArrayDictActivity.class, 10000);
        app.clickRow(app.view("listView"), type);
        app.waitFor(MainlandCreateServiceOrderActivity.class, 10000);
        app.click("devicelayout");
        app.waitFor(QueryActivity.class, 10000);
        app.type("editTxt1", device).click("searchBtn");
        app.waitFor(MainlandCreateServiceOrderActivity.class, 10000);
        return app;
    }

    /** The search's add button creates a maintenance order for a device, its service parties taken from the device. */
    @Test
    public void createsAServiceOrderForADevice() throws Exception {
        AppDriver app = newOrder("保养", "STC250T40004");
        app.click("byjdlayout");
        app.waitFor(SpinnerChoiceActivity.class, 10000);
        ListView nodes = rowsOf(app.view("listView"));
        assertTrue(app.events.toString(), app.waitUntil(() -> rows(nodes).contains("600 小时保养"), 10000));
        assertFalse(rows(nodes).contains("500 小时保养")); // the nodes of the device's product group only
        app.clickRow(nodes, "600 小时保养");
        app.waitFor(MainlandCreateServiceOrderActivity.class, 10000);
        app.click("zqsjlayout"); // 召请时间: the date-time dialog's 设置 lies on the phone's screen
        app.tap(((android.app.AlertDialog) app.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(((TextView) app.view("zqsj")).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // the agent is picked from its list, twenty at a time: pulled up at the end, the next follow
        app.click("fwdlslayout").waitFor(QueryActivity.class, 10000);
        app.click("searchBtn");
        ListView agents = rowsOf(app.waitFor(MainlandbppartnerListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(agents) == 20, 10000));
        AppDriver.row(agents, agents.getCount() - 1);
        FinanceTestSupport.pullUp(app, app.view("listView"));
        assertEquals(21, SalesTestSupport.rows(agents));
        app.clickRow(agents, "九江工程机械代理有限公司").waitFor(MainlandCreateServiceOrderActivity.class, 10000);
        app.type("description", "起升卷扬异响").click("submitBtn");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> app.backend.store.first("service/orders", "BrokeDscMemo", "起升卷扬异响") != null, 10000));
        java.util.Map<String, Object> created = app.backend.store.first("service/orders", "BrokeDscMemo", "起升卷扬异响");
        assertEquals("0030000001", created.get("Srvsite"));
        assertEquals("0040000120", created.get("Ajpartner"));
        assertEquals("Q600", created.get("ZzcondUsage"));
        // numbered and typed as the server's orders are (type text, its code in ProcessTypeK)
        assertTrue(String.valueOf(created.get("ObjectId")), String.valueOf(created.get("ObjectId")).matches("80\\d{8}"));
        assertEquals("ZV02", created.get("ProcessTypeK"));
        // the manager's orders to dispatch list it with its type's text
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null && AppDriver.texts(app.dialog().getWindow().getDecorView()).contains("订单创建成功"), 10000));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)); // the creation screen closes
        for (int i = 0; i < 5 && !app.on("IndexActivity"); i++) {
            app.back();
        }
        menu(app, "ZV00000002", "我的工单");
        app.waitFor(MyWorkOrderActivity.class, 10000);
        app.click("btn_djsgd");
        ListView mine = app.view("listView1");
        assertTrue(app.events.toString(), app.waitUntil(() -> java.util.Arrays.stream(rows(mine).split("\n"))
                .anyMatch(row -> row.contains(String.valueOf(created.get("ObjectId"))) && row.contains("保养")), 10000));
    }

    /**
     * Overseas, the add button creates an order for a device sent to the service manager picked, with the subsidiary's
     * manager picked and a sales org of the customer; refused in the first sign-in after the backend starts, an order opened
     * on the dispatch screen first, it keeps them.
     */
    @Test
    @Config(instrumentedPackages = "com.selbelia.crm.createserviceorder") // a sandbox of its own: its backend starts afresh
    public void createsAnOverseasServiceOrder() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = search("LISI", "8100000302", "PT Karya Besar"); // the service manager, who may create orders, opens one
        app.waitFor(ServiceOrderDispatchingActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ((TextView) app.view("txtServiceOrderId")).getText().length() > 0, 10000));
        app.back().back().waitFor(QueryActivity.class, 10000);
        app.click("dateBtn");
        app.waitFor(OverseasCreateServiceOrderActivity.class, 10000);
        // the device picked fills the address and contacts, then its customer, agent and agent manager
        app.click("devicelayout");
        app.waitFor(EquipmentListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "SY215C80005");
        app.waitFor(OverseasCreateServiceOrderActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ((TextView) app.view("equimentaddress")).getText().toString().contains("Bekasi"), 10000));
        assertTrue(app.waitUntil(() -> "Budi Santoso".equals(((TextView) app.view("txtAgentManager")).getText().toString()), 10000));
        app.click("layoutAgentManager").waitFor(ChooseStaffActivity.class, 10000); // 接收人 服务经理: 李四 picked instead
        app.type("searchValue", "李四").click("btn_search");
        app.clickRow(rowsOf(app.view("listView")), "李四").waitFor(OverseasCreateServiceOrderActivity.class, 10000);
        app.click("layoutSubcompanyManager").waitFor(ChooseStaffActivity.class, 10000); // 子公司经理: 赵六
        app.type("searchValue", "赵六").click("btn_search");
        app.clickRow(rowsOf(app.view("listView")), "赵六").waitFor(OverseasCreateServiceOrderActivity.class, 10000);
        app.type("orderdescription", "Track tension lost on the left side");
        app.select("orderstatus", "已派工");
        app.click("layoutSalesOrganization");
        app.waitFor(ArrayDictActivity.class, 10000);
        assertTrue(app.waitUntil(() -> rows(app.view("listView")).contains("SANY International Indonesia"), 10000));
        app.clickRow(app.view("listView"), "SANY International Indonesia");
        app.waitFor(OverseasCreateServiceOrderActivity.class, 10000);
        app.click("submitBtn");
        String shown = MyOrdersJobsTest.prompt(app);
        java.util.Map<String, Object> created = app.backend.store.first("service/orders", "BrokeDscMemo", "Track tension lost on the left side");
        assertTrue(app.events.toString(), created != null && shown.contains(String.valueOf(created.get("ObjectId"))));
        assertEquals("S100", created.get("SalesOrg"));
        assertEquals("0010000102", created.get("SrvmgerAgent"));
        assertEquals("0010000104", created.get("SrvmgerBuk"));
        assertEquals("SEND", created.get("Status"));
        assertEquals("维修", created.get("ProcessType")); // the type's text, as the lists show it
        assertEquals("", created.get("Requesttime")); // no time to arrive was asked for
        // the search finds it by the number shown, and its row shows that number
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)).waitFor(QueryActivity.class, 10000);
        String number = String.valueOf(created.get("ObjectId"));
        app.type("editTxt1", number).click("searchBtn");
        ListView list = rowsOf(app.waitFor(WorkOrderListActivity.class, 10000).findViewById(com.selbelia.crm.R.id.listView));
        assertTrue(rows(list), app.waitUntil(() -> rows(list).contains("PT Maju Bersama | " + number + " | 维修"), 10000));
        // refused back in that sign-in, it keeps its manager; its dispatch screen shows him, the reason and the sales org picked, named as the list named it
        assertTrue(refuse(app.clickRow(list, "PT Maju Bersama"), "Agent closed for the holidays").contains("更新成功"));
        assertEquals("0010000102", order(number).get("SrvmgerAgent"));
        app.tap(app.dialog().findViewById(com.selbelia.crm.R.id.btnConfirm)).waitFor(WorkOrderListActivity.class, 10000);
        app.back().waitFor(QueryActivity.class, 10000);
        app.click("searchBtn").waitFor(WorkOrderListActivity.class, 10000);
        app.clickRow(rowsOf(app.view("listView")), "PT Maju Bersama").waitFor(ServiceOrderDispatchingActivity.class, 10000);
        assertTrue(app.waitUntil(() -> "SANY International Indonesia".equals(AppDriver.texts(app.view("txtSalesOrganization"))), 10000));
        assertEquals("服务经理 李四 Agent closed for the holidays", AppDriver.texts(app.view("txtReceiveType")) + " "
                + AppDriver.texts(app.view("txtReceivePerson")) + " " + AppDriver.texts(app.view("txtRejectionReason")));
    }
    /**
     * An overseas order just created is sent on to a service engineer chosen from the staff; he, signed in as himself,
     * finds it among his orders with its contact and refuses it with a reason, which the manager's dispatch screen shows, in
     * English (多语言) with its status in English and him as its receiver. Sent on to the service manager 李四, it reaches his
     * orders to confirm; refused by him too, the dispatch screen shows him.
     */
    @Test
    public void anOverseasOrderIsDispatchedToAnEngineer() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = search("ZHANGSAN", "8100000302", "PT Karya Besar");
        app.waitFor(ServiceOrderDispatchingActivity.class, 10000);
        assertTrue(app.waitUntil(() -> ((TextView) app.view("txtServiceOrderId")).getText().length() > 0, 10000));
        assertEquals("维修", AppDriver.texts(app.view("txtOrderType"))); // its type YV06
        assertEquals("已创建", AppDriver.texts(app.view("txtOrderStatus")));
        dispatch(app, "已派工", null, "赵六");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "SEND".equals(order("8100000302").get("Status")), 10000));
        assertEquals("0010000104", order("8100000302").get("Srvbp"));
        AppDriver mine = MyOrdersJobsTest.overseasOrders("ZHAOLIU"); // his orders to confirm show it with its contact, kept
        MyOrdersJobsTest.open(mine, "btn_dqrgd", "PT Karya Besar", ServiceConfirmActivity.class);
        assertTrue(mine.waitUntil(() -> "赵师傅".equals(AppDriver.texts(mine.view("item_sblxr"))), 10000));
        SalesTestSupport.overseas(); // he opens the refuse screen and closes it: the order is not refused
        AppDriver undecided = search("ZHAOLIU", "8100000302", "PT Karya Besar");
        undecided.waitFor(ServiceReceiveActivity.class, 10000);
        undecided.click("btnBottomLeft").waitFor(RefuseActivity.class, 10000);
        undecided.click("button_gb").waitFor(ServiceReceiveActivity.class, 10000);
        assertFalse(undecided.waitUntilStored(() -> "REJC".equals(order("8100000302").get("Status")), 3000));
        assertTrue(refuse("ZHAOLIU", "8100000302", "PT Karya Besar", "No boom seals in stock").contains("更新成功"));
        assertEquals("REJC", order("8100000302").get("Status"));
        assertEquals("No boom seals in stock", order("8100000302").get("ZtextZ027"));
        SalesTestSupport.overseas();
        SalesTestSupport.english();
        AppDriver manager = search("LISI", "8100000302", "PT Karya Besar");
        manager.waitFor(ServiceOrderDispatchingActivity.class, 10000);
        assertTrue(manager.waitUntil(() -> "No boom seals in stock".equals(AppDriver.texts(manager.view("txtRejectionReason"))), 10000));
        assertEquals("Rejected", AppDriver.texts(manager.view("txtOrderStatus"))); // REJC, read in the language asked
        assertEquals("赵六", AppDriver.texts(manager.view("txtReceivePerson"))); // who refused it
        dispatch(manager, "Dispatched", "Service manager", "李四");
        assertTrue(manager.events.toString(), manager.waitUntilStored(() -> "SEND".equals(order("8100000302").get("Status")), 10000));
        MyOrdersJobsTest.open(MyOrdersJobsTest.overseasOrders("LISI"), "btn_dqrgd", "PT Karya Besar", ServiceConfirmActivity.class); // it reaches him
        assertTrue(refuse("LISI", "8100000302", "PT Karya Besar", "Customer asked for a later visit").contains("Update succeeded"));
        SalesTestSupport.overseas();
        AppDriver reopened = search("LISI", "8100000302", "PT Karya Besar");
        reopened.waitFor(ServiceOrderDispatchingActivity.class, 10000);
        assertTrue(reopened.waitUntil(() -> "李四".equals(AppDriver.texts(reopened.view("txtReceivePerson"))), 10000));
        assertEquals("Service manager", AppDriver.texts(reopened.view("txtReceiveType")));
    }
}
