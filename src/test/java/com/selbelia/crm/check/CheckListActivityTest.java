package com.selbelia.crm.check;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The service menu's delivery-note search lists the notes of the customer searched for. */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest {

    @Test
    public void searchListsTheCustomersDeliveryNotes() {
        List<View> rows = HomeTestSupport.serviceSearch(HomeTestSupport.signIn(), "yanshou", "株洲路桥", CheckListActivity.class);
        assertEquals(1, rows.size());
        assertEquals("株洲路桥", ((TextView) rows.get(0).findViewById(R.id.title)).getText().toString());
    }
}
