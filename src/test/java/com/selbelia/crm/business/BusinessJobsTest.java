package com.selbelia.crm.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.adapter.ChooseProductListActivity;
import com.selbelia.crm.clue.ClueProductSelectActivity;
import com.selbelia.crm.clue.CustomerContactsListActivity;
import com.selbelia.crm.collection.FinanceTestSupport;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.intentorder.IntentorderCreateActivity;
import com.selbelia.crm.intentorder.MyIntentOrderListActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Opportunities from the workbench's my-opportunities menu: the list, a new one, one's detail. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    private static ListView myOpportunities(AppDriver app) {
        ListView list = app.waitFor(BusinessListActivity.class, 10000).findViewById(R.id.listView);
        assertTrue(app.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        return list;
    }

    /** Opens a new opportunity from the list's add button for the customer of that name, picked from the customer list. */
    private static void newOpportunityFor(AppDriver app, String customer) {
        app.click("dateBtn").waitFor(BusinessCreateActivity.class, 10000);
        app.click("name_click_imageView");
        ListView customers = SalesTestSupport.list(app.waitFor(CustomerListActivity.class, 10000), R.id.my_customer_listview);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(customers) > 0, 10000));
        app.clickRow(customers, customer);
        app.waitFor(BusinessCreateActivity.class, 10000);
    }

    /** The active tab lists the open opportunity and the summarised tab the completed one. */
    @Test
    public void listsActiveAndCompletedOpportunities() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000004", "wodeshangji");
        ListView list = myOpportunities(app);
        StringBuilder active = new StringBuilder(); // the other tests' new opportunities are active too
        for (int i = 0; i < list.getAdapter().getCount(); i++) active.append(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        assertTrue(active.toString(), active.indexOf("6000001") >= 0 && active.indexOf("2024-05-10") >= 0 && active.indexOf("6000002") < 0);
        app.click("btnSummaryBussiness");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(list.getAdapter().getView(0, null, list)).contains("6000002"));
    }

    /** A completed opportunity opens with its record; its changed description is saved, its status, stage and probability kept. */
    @Test
    public void opensAnOpportunityAndSavesIt() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000004", "wodeshangji");
        myOpportunities(app);
        app.click("btnSummaryBussiness");
        app.clickRow(app.view("listView"), "6000002");
        app.waitFor(BussinessInfoActivity.class, 10000);
        EditText description = app.view("editBussinessDesc");
        assertTrue(app.waitUntil(() -> "压路机两台".equals(description.getText().toString()), 10000));
        app.click("editRecord"); // its communication records, to edit
        assertTrue(AppDriver.texts(app.waitFor(com.selbelia.crm.rn.RNActivity.class, 10000).getWindow().getDecorView()).contains("shouldEdit = true"));
        // no script runs here to close the screen's loading hub: the first back closes it, the second the screen
        app.back().back().waitFor(BussinessInfoActivity.class, 10000);
        // a competitor's product is picked among the opportunity's products, still listed once the phone is turned
        app.click("btnCompetingInfo").click("btnAddCompeting").waitFor(ChooseProductListActivity.class, 10000);
        app.turn("+land");
        ListView chosen = SalesTestSupport.list(app.waitFor(ChooseProductListActivity.class, 10000), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(chosen) == 1, 10000));
        app.turn("+port").back().waitFor(BussinessInfoActivity.class, 10000);
        app.type("editBussinessDesc", "压路机两台，含运输").type("editBuyBudget", "460000")
                .type("editAddress", "长沙市开福区").click("btnProductInfo");
        // a config typed on its product and cleared again is saved cleared
        EditText config = AppDriver.row(app.view("listViewProductInfo"), 0).findViewById(R.id.editConfig);
        app.type(config, "带洒水系统").type(config, "").click("btnSubmit");
        Map<String, Object> stored = app.backend.store.first("sales/opportunities", "OBJECT_ID", "6000002");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "压路机两台，含运输".equals(stored.get("DESCRIPTION")), 10000));
        assertEquals("COMP", stored.get("STATUS"));
        assertEquals("Z3", stored.get("CURR_PHASE"));
        assertEquals("100", stored.get("PROBABILITY"));
        assertEquals("", ((Map<?, ?>) ((List<?>) stored.get("ET_ITEM")).get(0)).get("ZZCONFIG"));
    }

    /**
     * A new opportunity for a customer picked from the customer list, its product without a quantity; moved to 处理中
     * with support requested it stays active, and a new intent order made from it takes its division, agent and branch.
     */
    @Test
    public void createsAnOpportunityForAPickedCustomer() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000004", "wodeshangji");
        myOpportunities(app);
        newOpportunityFor(app, "王建国");
        app.click("province_layout");
        app.clickRow(app.waitFor(ArrayDictActivity.class, 10000).findViewById(R.id.listView), "湖南");
        app.waitFor(BusinessCreateActivity.class, 10000);
        app.click("city_layout");
        app.clickRow(app.waitFor(ArrayDictActivity.class, 10000).findViewById(R.id.listView), "长沙");
        app.waitFor(BusinessCreateActivity.class, 10000);
        app.type("editBussinessDesc", "两台 SY365H 采购").type("budget_editText", "800000").type("address_editText", "长沙市望城区")
                .click("item_pre_purchasetime_get");
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        date.updateDate(2025, 2, 1);
        app.tap(date.getButton(DialogInterface.BUTTON_POSITIVE)).click("btnBusinessProductInfo").click("addProductBtn");
        // the category filter, left with back and nothing picked, keeps the product search
        app.waitFor(BusinessProductListActivity.class, 10000);
        app.click("clue_pro_back").waitFor(ClueProductSelectActivity.class, 10000);
        app.back();
        // ten products at a time: pulled up at the list's end, the next ones follow the first ten
        ListView products = SalesTestSupport.list(app.waitFor(BusinessProductListActivity.class, 10000), R.id.business_product_listview);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(products) == 10, 10000));
        AppDriver.row(products, products.getCount() - 1);
        FinanceTestSupport.pullUp(app, app.view("business_product_listview"));
        assertEquals(12, SalesTestSupport.rows(products));
        app.clickRow(products, "SY215C");
        app.waitFor(BusinessCreateActivity.class, 10000);
        app.click("business_create_button");
        AtomicReference<Map<String, Object>> stored = new AtomicReference<>();
        assertTrue(app.waitUntilStored(() -> stored.compareAndSet(null, app.backend.store.first("sales/opportunities", "DESCRIPTION", "两台 SY365H 采购"))
                && stored.get() != null, 10000));
        Map<String, Object> created = stored.get();
        assertEquals("0020000101", created.get("CUSTOMER_ID"));
        assertTrue(app.waitUntil(() -> app.events.contains("dialog: 提示 | 商机创建成功 商机代码：" + created.get("OBJECT_ID") + " | 确定"), 10000));
        assertEquals("160", created.get("ZZPROVINCE"));
        // the new opportunity is active: my active opportunities list it, and it opens and is saved keeping its province
        SalesTestSupport.answer(app, "确定");
        ListView list = app.waitFor(BusinessListActivity.class, 10000).findViewById(R.id.listView);
        app.clickRow(list, String.valueOf(created.get("OBJECT_ID")));
        app.waitFor(BussinessInfoActivity.class, 10000);
        TextView province = app.view("txtEditProvince");
        assertTrue(app.waitUntil(() -> "湖南省".equals(province.getText().toString()), 10000));
        app.type("editBussinessDesc", "两台 SY365H 采购，含运输").select("spEditBussinessStatus", "处理中")
                .select("spEditBussinessProcess", "申请支持").click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "两台 SY365H 采购，含运输".equals(created.get("DESCRIPTION")), 10000));
        assertEquals("160", created.get("ZZPROVINCE"));
        assertEquals("PROC|A", created.get("STATUS") + "|" + created.get("ZZSPT_STAT"));
        // an intent order from it: my active opportunities still offer it
        SalesTestSupport.answer(app, "确定");
        app.waitFor(BusinessListActivity.class, 10000);
        app.back().back();
        SalesTestSupport.menu(app, "ZS00000005", "yixiang").waitFor(QueryActivity.class, 10000);
        app.click("searchBtn");
        app.waitFor(MyIntentOrderListActivity.class, 10000);
        app.click("dateBtn").waitFor(IntentorderCreateActivity.class, 10000);
        app.click("layoutBussinessSource");
        app.clickRow(app.waitFor(BusinessListActivity.class, 10000).findViewById(R.id.listView), String.valueOf(created.get("OBJECT_ID")));
        app.waitFor(IntentorderCreateActivity.class, 10000);
        // the opportunity's organisations and equipment count show once its products are read
        assertTrue(app.events.toString(), app.waitUntil(() -> "挖掘机事业部|湖南中联工程机械代理|长沙分公司|0".equals(AppDriver.texts(app.view("txtDivision"))
                + "|" + AppDriver.texts(app.view("txtAgent")) + "|" + AppDriver.texts(app.view("txtBranchOffice"))
                + "|" + AppDriver.texts(app.view("txtEquipmentQuantity"))), 10000));
    }

    /** Overseas: a new regular parts opportunity for PT Karya awaits approval; its detail shows its type and group under their captions. */
    @Test
    public void opensANewOverseasOpportunityWithItsTypeAndGroup() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.menu("ZS00000004", "wodeshangji");
        app.waitFor(BusinessListActivity.class, 10000);
        newOpportunityFor(app, "PT Karya");
        app.click("contact_click_imageView");
        ListView contacts = app.waitFor(CustomerContactsListActivity.class, 10000).findViewById(R.id.visit_agent_listview);
        assertTrue(app.waitUntil(() -> contacts.getAdapter() != null, 10000));
        app.clickRow(contacts, "Budi Santoso").waitFor(BusinessCreateActivity.class, 10000);
        SalesTestSupport.pick(app, "layoutregion", "东南亚");
        app.type("editBussinessDesc", "Spare buckets for a quarry").select("item_businesstype", "配件商机")
                .select("item_fenzu", "一般项目").click("imgSendDate");
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        date.updateDate(2027, 2, 1);
        app.tap(date.getButton(DialogInterface.BUTTON_POSITIVE)).click("business_create_button");
        SalesTestSupport.answer(app, "确定");
        Map<String, Object> created = app.backend.store.first("sales/opportunities", "DESCRIPTION", "Spare buckets for a quarry");
        assertEquals("YS01|YS01|02", created.get("PROCESS_TYPE") + "|" + created.get("STATUS") + "|" + created.get("TYPE"));
        app.clickRow(app.waitFor(BusinessListActivity.class, 10000).findViewById(R.id.listView), String.valueOf(created.get("OBJECT_ID")));
        TextView type = app.waitFor(BussinessInfoActivity.class, 10000).findViewById(R.id.txtEditBussinessType);
        assertTrue(app.waitUntil(() -> "配件商机".equals(type.getText().toString()), 10000));
        String shown = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(shown, shown.contains("商机类型 | 配件商机") && shown.contains("分组 | 一般项目"));
    }
}
