package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePersonActivityTest {

    /** S4: the hub's edit opens the person customer with its record loaded and saves the changed phone. */
    @Test
    public void editsAPersonCustomerFromTheHub() throws Exception {
        AppDriver app = SalesTestSupport.hub("王建国");
        app.click("edit_layout");
        app.waitFor(CreatePersonActivity.class, 10000);
        EditText name = app.view("editCustomerName");
        assertTrue(app.waitUntil(() -> "王建国".equals(name.getText().toString()), 10000));
        app.type("editPhone", "13900009999").click("btnSubmit");
        assertTrue(app.waitUntil(() -> "13900009999".equals(
                app.backend.store.first("sales/accounts", "BP_NUMBER", "0020000101").get("MOB_NUMBER")), 10000));
        SalesTestSupport.answer(app, "确定");
        TextView phone = app.waitFor(CustomerCenterActivity.class, 10000).findViewById(com.selbelia.crm.R.id.text_phone);
        assertEquals("13900009999", phone.getText().toString());
    }
}
