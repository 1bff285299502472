package com.selbelia.crm.customer;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Company customers, made from my customers' add and edited from the customer hub. */
@RunWith(RobolectricTestRunner.class)
public class CompanyCustomerTest {

    /** The domestic add makes a company customer of the name and phone typed and the source, province and dictionary fields picked. */
    @Test
    public void createsADomesticCompanyCustomer() throws Exception {
        AppDriver app = add();
        app.waitFor(CreateEnterpriseActivity.class, WAIT);
        app.type("editCustomerName", "湘江机械租赁有限公司").type("editPhone", "073188886666");
        String[][] picked = {{"layoutSource", "自主开发"}, {"layoutOperatingConditions", "良好"}, {"layoutMainBusiness", "设备租赁"},
                {"layoutMainBusinessSupplement", "土石方"}, {"layoutCompetitiveAttributes", "摇摆客户"}};
        for (String[] field : picked) {
            app.click(field[0]);
            app.clickRow(SalesTestSupport.list(app.waitFor(SpinnerChoiceActivity.class, WAIT), R.id.listView), field[1]);
            app.waitFor(CreateEnterpriseActivity.class, WAIT);
        }
        app.click("layoutProvince");
        ProvinceCityChooseListActivity regions = app.waitFor(ProvinceCityChooseListActivity.class, WAIT);
        app.clickRow(SalesTestSupport.list(regions, R.id.listView), "湖南");
        app.clickRow(SalesTestSupport.list(regions, R.id.listView), "长沙");
        app.waitFor(CreateEnterpriseActivity.class, WAIT);
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> company("湘江机械租赁有限公司") != null, WAIT));
        Map<String, Object> stored = company("湘江机械租赁有限公司");
        assertEquals("2", stored.get("BP_TYPE"));
        assertEquals("073188886666", stored.get("MOB_NUMBER"));
        assertEquals("01", stored.get("SOURCE"));
        assertEquals("160100", stored.get("DISTRICT_CODE"));
        assertEquals("01 04 03 02", stored.get("BUSSTATE") + " " + stored.get("MAJOR_BUS") + " " + stored.get("MAJOR_BUSD") + " " + stored.get("COMP_ATT"));
        // its edit from the hub opens with the province picked
        SalesTestSupport.answer(app, "确定");
        app.waitFor(CustomerListActivity.class, WAIT);
        app.type("searchValue", "湘江机械").click("btn_search");
        app.clickRow(SalesTestSupport.list(app.current(), R.id.my_customer_listview), "湘江机械租赁有限公司");
        app.waitFor(CustomerCenterActivity.class, WAIT);
        app.click("edit_layout");
        assertTrue(app.waitUntil(() -> app.current() instanceof CreateEnterpriseActivity
                && "edit".equals(app.current().getIntent().getStringExtra("activityFlag")), WAIT));
        TextView province = app.view("txtProvince");
        assertTrue(app.waitUntil(() -> "长沙".equals(province.getText().toString()) && app.dialog() == null, WAIT));
        // and the dictionary fields picked
        String[] shown = {"txtOperatingConditions", "txtMainBusiness", "txtMainBusinessSupplement", "txtCompetitiveAttributes"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(picked[i + 1][1], ((TextView) app.view(shown[i])).getText().toString());
        }
    }

    /** The hub's edit of a domestic company past the first stage (its record read-only) saves a contact added and keeps the others. */
    @Test
    public void editsADomesticCompanyKeepingItsContacts() throws Exception {
        AppDriver app = SalesTestSupport.hub("长沙宏达");
        app.click("edit_layout");
        app.waitFor(CreateEnterpriseActivity.class, WAIT);
        EditText phone = app.view("editPhone");
        assertTrue(app.waitUntil(() -> "073188880102".equals(phone.getText().toString()) && app.dialog() == null, WAIT));
        String shown = AppDriver.texts(app.current().getWindow().getDecorView());
        assertTrue(shown, shown.contains("客户编号 | 0020000102") && shown.contains("常驻地址 | 长沙") && shown.contains("一般纳税人 | 是"));
        app.click("btnAddContacts");
        ListView contacts = app.view("listContacts");
        View row = AppDriver.row(contacts, contacts.getAdapter().getCount() - 1);
        app.type((EditText) row.findViewById(R.id.lxrxm), "刘工").type((EditText) row.findViewById(R.id.lxrsj), "13800007777");
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> String.valueOf(company("长沙宏达建设工程有限公司").get("ET_CONTACT")).contains("刘工"), WAIT));
        assertTrue(String.valueOf(company("长沙宏达建设工程有限公司").get("ET_CONTACT")).contains("陈采购"));
        assertEquals("X", company("长沙宏达建设工程有限公司").get("TAXPERMIT"));
    }

    /** The overseas add makes a company customer; its hub's edit loads it and saves the changed phone and city. */
    @Test
    public void createsAndEditsAnOverseasCompanyCustomer() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = add();
        app.waitFor(CustomerCreateCompanyActivity.class, WAIT);
        app.type("Name1", "PT Sinar Jaya").type("Mobilenum", "6221555000").type("City_internation", "Surabaya");
        SalesTestSupport.pick(app, "Nationality_layout", "印度尼西亚");
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> company("PT Sinar Jaya") != null, WAIT));
        assertEquals("ID", company("PT Sinar Jaya").get("COUNTRY"));
        SalesTestSupport.answer(app, "确定");

        app.waitFor(CustomerListActivity.class, WAIT);
        app.type("searchValue", "Sinar").click("btn_search");
        app.clickRow(SalesTestSupport.list(app.current(), R.id.my_customer_listview), "PT Sinar Jaya");
        app.waitFor(CustomerCenterActivity.class, WAIT);
        app.click("edit_layout");
        app.waitFor(CustomerEditCompanyActivity.class, WAIT);
        EditText phone = app.view("customer_tel");
        assertTrue(app.waitUntil(() -> "6221555000".equals(phone.getText().toString()) && app.dialog() == null, WAIT));
        app.type("customer_tel", "6221555999").type("City_internation", "Medan").click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "6221555999".equals(company("PT Sinar Jaya").get("MOB_NUMBER")), WAIT));
        assertEquals("Medan", company("PT Sinar Jaya").get("CITY"));
    }

    /** My customers' add, choosing a company customer. */
    private static AppDriver add() throws Exception {
        AppDriver app = SalesTestSupport.menu("ZS00000001", "wodekehu");
        app.waitFor(CustomerListActivity.class, WAIT);
        app.click("txtAdd");
        app.clickRow(((AlertDialog) app.dialog()).getListView(), 1);
        return app;
    }

    private static Map<String, Object> company(String name) {
        return localbackend.LocalBackend.start().store.first("sales/accounts", "PARTNER_NAME", name);
    }
}
