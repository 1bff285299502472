package com.selbelia.crm.clue;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.MessageCenterActivity;
import com.selbelia.crm.common.MessageTypeActivity;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.customer.CustomerListActivity;
import com.selbelia.crm.customer.SalesTestSupport;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Overseas clues from the workbench's clue-query menu: the query screen, its list, a clue's edit and a new clue. */
@RunWith(RobolectricTestRunner.class)
public class OverseasClueTest {

    /** Signs in overseas and searches the clue query for PT Karya's clue of this number. */
    private static AppDriver query(String number) throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", "PT Karya").type("editTxt2", number).click("searchBtn");
        return app;
    }

    /** The query finds a clue by customer name and number; it opens, gets a staff member picked as responsible and is saved. */
    @Test
    public void assignsAClueToAPickedStaffMember() throws Exception {
        AppDriver app = query("5000004");
        ListView clues = SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(clues) == 1, WAIT));
        app.clickRow(clues, "5000004");
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        TextView responsible = app.view("personnel_editText");
        assertTrue(app.waitUntil(() -> "张三".equals(responsible.getText().toString()), WAIT));
        app.click("personnel");
        app.waitFor(ChooseStaffActivity.class, WAIT);
        app.type("searchValue", "李四").click("btn_search");
        ListView staff = SalesTestSupport.list(app.current(), R.id.listView);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(staff) == 1, WAIT));
        app.clickRow(staff, "LISI");
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        assertEquals("李四", responsible.getText().toString());
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "0010000102".equals(
                app.backend.store.first("sales/leads", "OBJECT_ID", "5000004").get("PERSON_RESP")), WAIT));
        // the clue keeps its one product
        assertEquals(1, ((java.util.List<?>) app.backend.store.first("sales/leads", "OBJECT_ID", "5000004").get("ET_LEAD")).size());
    }

    /**
     * The query screen's add makes a clue for a customer picked from my customers and a contact picked from its contacts,
     * used in 巴西 of the region 拉美; it opens with its responsible employee and its product's
     * category, and is closed for a reason picked, which it shows again.
     */
    @Test
    public void createsAClueForAPickedCustomerAndContact() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(QueryActivity.class, WAIT);
        app.click("dateBtn");
        app.waitFor(OverseasClueCreateActivity.class, WAIT);
        app.type("xsms_editText", "Two excavators for a quarry").click("name_click_imageView");
        ListView customers = SalesTestSupport.list(app.waitFor(CustomerListActivity.class, WAIT), R.id.my_customer_listview);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(customers) > 0, WAIT));
        app.clickRow(customers, "PT Karya");
        app.waitFor(OverseasClueCreateActivity.class, WAIT);
        assertEquals("印度尼西亚", ((TextView) app.view("usecountry_Text")).getText().toString());
        app.click("contacts_layout");
        ListView contacts = app.waitFor(CustomerContactsListActivity.class, WAIT).findViewById(R.id.visit_agent_listview);
        assertTrue(app.waitUntil(() -> contacts.getAdapter() != null, WAIT));
        app.clickRow(contacts, "Budi Santoso");
        app.waitFor(OverseasClueCreateActivity.class, WAIT);
        SalesTestSupport.pick(app, "region_layout", "拉美");
        SalesTestSupport.pick(app, "customercountry_layout", "巴西");
        SalesTestSupport.pick(app, "purchasetype_layout", "新机采购");
        app.select("source_editText", "展会").select("Level_editText", "A 级");
        app.click("item_clue_endtime_get");
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        date.updateDate(2027, 5, 30);
        app.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // a product of a category picked from the product categories
        app.click("btnclueProductInfo").click("addProductBtn");
        app.clickRow(app.waitFor(com.selbelia.crm.common.ArrayDictActivity.class, WAIT).findViewById(R.id.listView), "大型挖掘机");
        app.waitFor(OverseasClueCreateActivity.class, WAIT);
        app.click("btnclueBaseInfo");
        String begin = ((TextView) app.view("item_clue_starttime")).getText().toString();
        app.click("btnSubmit");
        // once the screen shows the save's reply, the lead is stored whole
        assertTrue(app.events.toString(), app.waitUntil(() -> app.dialog() != null
                && SalesTestSupport.findText(app.dialog().getWindow().getDecorView(), "确定") != null, WAIT));
        Map<String, Object> lead = app.backend.store.first("sales/leads", "DESCRIPTION", "Two excavators for a quarry");
        assertEquals("0020000104", lead.get("CUSTNO"));
        assertEquals("0020000114", lead.get("CONTACT_PERSON"));
        assertEquals("BR|LAM", lead.get("ZZLAND1") + "|" + lead.get("ZZBUAREA"));
        assertTrue(String.valueOf(lead.get("ET_LEAD")).contains("EX36"));
        SalesTestSupport.answer(app, "确定");

        // the query finds it by its customer's name; it opens with its dates, type and contact
        app.waitFor(QueryActivity.class, WAIT);
        app.type("editTxt1", "PT Karya").type("editTxt2", "").click("searchBtn");
        ListView clues = SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView);
        app.clickRow(clues, String.valueOf(lead.get("OBJECT_ID")));
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        TextView customer = app.view("name_editText");
        assertTrue(app.waitUntil(() -> "PT Karya Mandiri".equals(customer.getText().toString()), WAIT));
        assertEquals(begin, ((TextView) app.view("item_clue_starttime")).getText().toString());
        assertEquals("2027-06-30", ((TextView) app.view("item_clue_endtime")).getText().toString());
        assertEquals("销售线索", ((TextView) app.view("cluetype_editText")).getText().toString());
        assertEquals("Budi Santoso", ((TextView) app.view("Contacts")).getText().toString());
        assertEquals("拉美", ((TextView) app.view("region_Text")).getText().toString());
        assertEquals("张三", ((TextView) app.view("personnel_editText")).getText().toString());
        app.click("btnclueProductInfo");
        assertEquals("大型挖掘机", AppDriver.texts(AppDriver.row(app.view("productListView"), 0).findViewById(R.id.item_product_type)));
        // closed for a reason picked, it is stored with the reason's code
        app.click("btnclueBaseInfo").select("status_editText", "关闭").select("close_spinner", "重复线索").click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntil(() -> "YS03|03".equals(lead.get("STATUS") + "|" + lead.get("CONC_KEY")), WAIT));
        SalesTestSupport.answer(app, "确定");
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView), String.valueOf(lead.get("OBJECT_ID")));
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        assertTrue(app.waitUntil(() -> "重复线索".equals(AppDriver.texts(app.view("close_spinner"))), WAIT));
    }

    /**
     * For an online (在线) clue being followed up, in English (多语言): Close requested (申请关闭) opens its reason picker; the reason
     * picked is stored and shown again, and the call centre's Chinese list shows the status in Chinese.
     */
    @Test
    public void appliesToCloseAnOnlineClue() throws Exception {
        SalesTestSupport.english();
        AppDriver app = query("5000005");
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView), "5000005");
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        TextView customer = app.view("name_editText");
        assertTrue(app.waitUntil(() -> "PT Karya Mandiri".equals(customer.getText().toString()), WAIT));
        app.select("status_editText", "Close requested").select("applyclose_spinner", "Customer unreachable").click("btnSubmit");
        Map<String, Object> lead = app.backend.store.first("sales/leads", "OBJECT_ID", "5000005");
        assertTrue(app.events.toString(), app.waitUntil(() -> "YS06|02".equals(lead.get("STATUS") + "|" + lead.get("CONC_KEY")), WAIT));
        SalesTestSupport.answer(app, app.app.getString(R.string.queding));
        app.clickRow(SalesTestSupport.list(app.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView), "5000005");
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        assertTrue(app.waitUntil(() -> "Customer unreachable".equals(AppDriver.texts(app.view("applyclose_spinner"))), WAIT));
        assertEquals("Close requested", AppDriver.texts(app.view("status_editText")));
        // the call centre (在线 clues' owner), back in Chinese (多语言 tapped again), agrees to close it for a reason picked
        SalesTestSupport.overseas();
        SalesTestSupport.english();
        AppDriver cc = SalesTestSupport.menu(com.selbelia.crm.collection.FinanceTestSupport.home("WUJIU"), "ZS00000003", "xiansuo");
        cc.waitFor(QueryActivity.class, WAIT);
        cc.type("editTxt1", "PT Karya").type("editTxt2", "5000005").click("searchBtn");
        ListView clues = SalesTestSupport.list(cc.waitFor(OverseasClueListActivity.class, WAIT), R.id.listView);
        assertTrue(cc.waitUntil(() -> SalesTestSupport.rows(clues) == 1
                && AppDriver.texts(AppDriver.row(clues, clues.getHeaderViewsCount())).contains(" 申请关闭 "), WAIT));
        cc.clickRow(clues, "5000005");
        TextView name = cc.waitFor(OverseasClueInfoEditActivity.class, WAIT).findViewById(R.id.name_editText);
        assertTrue(cc.waitUntil(() -> "PT Karya Mandiri".equals(name.getText().toString()), WAIT));
        cc.select("status_editText", "同意关闭").select("agreeclose_spinner", "客户已流失").click("btnSubmit");
        assertTrue(cc.events.toString(), cc.waitUntil(() -> "YS07|02".equals(lead.get("STATUS") + "|" + lead.get("ZZAPPROVEREASON")), WAIT));
    }

    /** In English (the sign-in settings' 多语言): the add shows the picked customer's country of use and its pickers' rows in English. */
    @Test
    public void inEnglishTheAddShowsCountriesSourcesAndLevelsInEnglish() throws Exception {
        SalesTestSupport.overseas();
        SalesTestSupport.english();
        AppDriver app = SalesTestSupport.menu("ZS00000003", "xiansuo");
        app.waitFor(QueryActivity.class, WAIT);
        app.click("dateBtn").waitFor(OverseasClueCreateActivity.class, WAIT);
        app.click("name_click_imageView");
        ListView customers = SalesTestSupport.list(app.waitFor(CustomerListActivity.class, WAIT), R.id.my_customer_listview);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(customers) > 0, WAIT));
        app.clickRow(customers, "PT Karya");
        TextView country = app.waitFor(OverseasClueCreateActivity.class, WAIT).findViewById(R.id.usecountry_Text);
        assertEquals("Indonesia", country.getText().toString());
        SalesTestSupport.pick(app, "customercountry_layout", "Brazil");
        assertEquals("Brazil|BR", country.getText() + "|" + country.getTag());
        app.select("source_editText", "Exhibition").select("Level_editText", "Grade A");
    }

    /** From the message center: a pushed lead message, tapped, opens the clue it names. */
    @Test
    public void aLeadMessageOpensItsClue() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.home();
        app.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE).setPackage(app.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "新线索").putExtra(JPushInterface.EXTRA_MESSAGE, "线索 5000003 已分配给您"));
        app.pump();
        shadowOf((NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        app.clickRow(SalesTestSupport.list(app.waitFor(MessageTypeActivity.class, WAIT), R.id.listView), "线索消息");
        app.clickRow(SalesTestSupport.list(app.waitFor(MessageCenterActivity.class, WAIT), R.id.listView), "线索 5000003");
        app.waitFor(OverseasClueInfoEditActivity.class, WAIT);
        TextView customer = app.view("name_editText");
        assertTrue(app.waitUntil(() -> "PT Karya Mandiri".equals(customer.getText().toString()), WAIT));
    }

}
