package com.selbelia.crm.customer;

import static com.selbelia.crm.customer.SalesTestSupport.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overseas version's customer screens, from the hub of a customer of the workbench's my-customers list. */
@RunWith(RobolectricTestRunner.class)
public class OverseasCustomerTest {

    /** The hub's view opens the customer's detail with its contacts. */
    @Test
    public void viewsACustomerWithItsContacts() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.hub("PT Karya");
        app.click("customer_djckxq");
        CustomerInfoActivity info = app.waitFor(CustomerInfoActivity.class, 10000);
        assertTrue(app.waitUntil(() -> AppDriver.texts(info.getWindow().getDecorView()).contains("Jl. Sudirman 10, Jakarta"), 10000));
        String before = AppDriver.texts(info.getWindow().getDecorView());
        app.turn("+land").waitUntil(() -> AppDriver.texts(app.current().getWindow().getDecorView()).contains("Jl. Sudirman 10, Jakarta"), 10000);
        assertEquals(before, AppDriver.texts(app.current().getWindow().getDecorView())); // turned: shown once, as before
        // its contacts tab, turned (about a row in view), shows each contact in its own row as the list scrolls
        app.click("claimcostBtn");
        ListView contacts = SalesTestSupport.list(app.current(), R.id.glrlbListView);
        String[] names = {"Budi Santoso", "Rina Wati", "Agus Salim"};
        for (int i = 0; i < names.length; i++) {
            String shown = AppDriver.texts(AppDriver.row(contacts, i + 1));
            assertTrue(shown, shown.startsWith(names[i]));
        }
    }

    /** The hub's view of an overseas person shows the name as first and last name and the record's fields. */
    @Test
    public void viewsAPersonCustomer() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.hub("Siti Rahma");
        app.click("customer_djckxq");
        CustomerInfoActivity info = app.waitFor(CustomerInfoActivity.class, WAIT);
        assertTrue(app.events.toString(), app.waitUntil(() -> AppDriver.texts(info.getWindow().getDecorView()).contains("Jl. Gatot Subroto 5, Jakarta"), WAIT));
        assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains("Siti Rahma"));
        // its phone icon asks for the call permission first; once allowed, a tap calls her
        app.click("telImage");
        assertTrue(app.events.stream().noneMatch(e -> e.contains("act=android.intent.action.CALL")));
        assertNotNull(shadowOf(info).getLastRequestedPermission());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app.app).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click("telImage");
        assertTrue(app.events.toString(), app.events.stream().anyMatch(e -> e.contains("act=android.intent.action.CALL")));
    }

    /** The hub's service tile lists the customer's service history. */
    @Test
    public void listsTheServiceHistory() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.hub("王建国");
        SalesTestSupport.tile(app, "gridView1", 4);
        CustomerServiceActivity service = app.waitFor(CustomerServiceActivity.class, 10000);
        assertTrue(app.waitUntil(() -> SalesTestSupport.rows(SalesTestSupport.list(service, R.id.customer_contract_listView)) == 1, 10000));
    }

    /** My customers' add makes an overseas person customer of the names, phone and e-mail typed and the country, language and sex picked. */
    @Test
    public void createsAPersonCustomer() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.menu("ZS00000001", "wodekehu");
        app.waitFor(CustomerListActivity.class, WAIT);
        app.click("txtAdd");
        app.clickRow(((AlertDialog) app.dialog()).getListView(), 0);
        app.waitFor(CustomerCreatePersonalActivity.class, WAIT);
        app.type("Name", "Ahmad").type("NameLast", "Wijaya").type("Mobilenum", "081234567890").type("SmtpAddr", "ahmad@example.com");
        SalesTestSupport.pick(app, "Nationality_layout", "印度尼西亚");
        SalesTestSupport.pick(app, "Langu_layout", "英文");
        SalesTestSupport.pick(app, "Sex_layout", "男");
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> app.backend.store.first("sales/accounts", "PARTNER_NAME", "Ahmad Wijaya") != null, WAIT));
        assertEquals("ID", app.backend.store.first("sales/accounts", "PARTNER_NAME", "Ahmad Wijaya").get("COUNTRY"));
    }

    /**
     * The hub's edit of an overseas person customer loads the record (its sex by name) and saves the changed phone, the
     * agent typed and a contact added; the hub's view then shows the agent in its agent row.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void editsAPersonCustomerFromTheHub() throws Exception {
        SalesTestSupport.overseas();
        AppDriver app = SalesTestSupport.hub("Siti Rahma");
        app.click("edit_layout");
        app.waitFor(CustomerEditPersonalActivity.class, WAIT);
        EditText phone = app.view("customer_tel");
        assertTrue(app.waitUntil(() -> "6281300000105".equals(phone.getText().toString()) && app.dialog() == null, WAIT));
        assertEquals("Siti Rahma", ((EditText) app.view("customer_name")).getText().toString());
        assertEquals("女", ((TextView) app.view("Sex")).getText().toString());
        app.type("customer_tel", "6281300000999").type("Agent", "PT Agen Jaya").click("addGlrBtn");
        // the contact row the add button put in the contact list
        ListView contacts = app.view("glrlbListView");
        View row = AppDriver.row(contacts, 0);
        app.type((EditText) row.findViewById(R.id.lxrxm), "Dewi Lestari").type((EditText) row.findViewById(R.id.lxrsj), "081277770000")
                .type((EditText) row.findViewById(R.id.lxryx), "dewi@example.com");
        int[] fields = {R.id.valLinearLayout, R.id.lxrxbLinearLayout};
        String[] picked = {"印度尼西亚", "女"};
        for (int i = 0; i < fields.length; i++) {
            app.tap(AppDriver.row(contacts, 0).findViewById(fields[i]));
            app.clickRow(app.waitFor(com.selbelia.crm.common.ArrayDictActivity.class, WAIT).findViewById(R.id.listView), picked[i]);
            app.waitFor(CustomerEditPersonalActivity.class, WAIT);
        }
        app.click("btnSubmit");
        Map<String, Object> siti = app.backend.store.first("sales/accounts", "BP_NUMBER", "0020000105");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> "6281300000999".equals(siti.get("MOB_NUMBER")), WAIT));
        assertEquals("Siti Rahma", siti.get("PARTNER_NAME"));
        assertEquals("1", siti.get("SEX"));
        assertEquals("ID", ((List<Map<String, Object>>) siti.get("ET_CONTACT")).get(0).get("NATIONALITY"));
        assertEquals("dewi@example.com", ((List<Map<String, Object>>) siti.get("ET_CONTACT")).get(0).get("SMTP_ADDR"));
        assertEquals("PT Agen Jaya", siti.get("AGENT"));

        SalesTestSupport.answer(app, "确定");
        app.waitFor(CustomerCenterActivity.class, WAIT);
        app.click("customer_djckxq");
        CustomerInfoActivity info = app.waitFor(CustomerInfoActivity.class, WAIT);
        assertTrue(app.waitUntil(() -> AppDriver.texts(info.getWindow().getDecorView()).contains("6281300000999"), WAIT));
        assertEquals("PT Agen Jaya", ((TextView) app.view("item_agency")).getText().toString());
    }
}
