package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePersonActivityTest {

    /** The hub's edit opens the person customer (past the first stage: read-only) with its record and saves a contact added. */
    @Test
    public void editsAPersonCustomerFromTheHub() throws Exception {
        AppDriver app = SalesTestSupport.hub("王建国");
        app.click("edit_layout");
        app.waitFor(CreatePersonActivity.class, 10000);
        EditText name = app.view("editCustomerName");
        assertTrue(app.waitUntil(() -> "王建国".equals(name.getText().toString()) && app.dialog() == null, 10000));
        app.click("btnAddContacts");
        ListView contacts = app.view("listContacts");
        View row = AppDriver.row(contacts, contacts.getAdapter().getCount() - 1);
        app.type((EditText) row.findViewById(R.id.lxrxm), "王小红").type((EditText) row.findViewById(R.id.lxrsj), "13700001111");
        app.type((EditText) row.findViewById(R.id.lxrsj), "").click("btnSubmit"); // a phone typed and cleared is asked for again
        assertTrue(app.events.toString(), app.events.toString().contains("联系人姓名和电话不能为空"));
        app.type((EditText) row.findViewById(R.id.lxrsj), "13700001111");
        app.click("btnSubmit");
        assertTrue(app.events.toString(), app.waitUntilStored(() -> String.valueOf(
                app.backend.store.first("sales/accounts", "BP_NUMBER", "0020000101").get("ET_CONTACT")).contains("王小红"), 10000));
        SalesTestSupport.answer(app, "确定");
        TextView phone = app.waitFor(CustomerCenterActivity.class, 10000).findViewById(R.id.text_phone);
        assertEquals("13900000101", phone.getText().toString());
    }
}
