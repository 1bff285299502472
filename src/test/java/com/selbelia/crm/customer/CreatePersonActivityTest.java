package com.selbelia.crm.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.selbelia.crm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class CreatePersonActivityTest {

    /** S4: editing a person customer loads its record and saves the changed phone. */
    @Test
    public void editsAPersonCustomer() throws Exception {
        LocalBackend backend = SalesTestSupport.signIn();
        Intent edit = new Intent().setClassName("com.selbelia.crm", CreatePersonActivity.class.getName())
                .putExtra("activityFlag", "edit").putExtra("bpNumber", "0020000101").putExtra("bpType", "1");
        CreatePersonActivity activity = Robolectric.buildActivity(CreatePersonActivity.class, edit).setup().get();
        EditText name = activity.findViewById(R.id.editCustomerName);
        SalesTestSupport.waitUntil(() -> "王建国".equals(name.getText().toString()));
        ((EditText) activity.findViewById(R.id.editPhone)).setText("13900009999");
        activity.findViewById(R.id.btnSubmit).performClick();
        SalesTestSupport.waitUntil(() -> "13900009999".equals(
                backend.store.first("sales/accounts", "BP_NUMBER", "0020000101").get("MOB_NUMBER")));
    }
}
