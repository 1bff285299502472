package com.selbelia.crm.index;

import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the workbench shows the engineer's latest position that the gateway keeps. */
@RunWith(RobolectricTestRunner.class)
public class EngineerLocationTest {

    @Test
    public void workbenchShowsTheLatestPosition() {
        IndexActivity home = HomeTestSupport.signIn();
        TextView address = home.findViewById(R.id.tv_address_context);
        HomeTestSupport.await(() -> address.getText().toString().contains("湖南省长沙市岳麓区麓谷大道"));
    }
}
