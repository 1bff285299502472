package com.selbelia.crm.clue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.customer.SalesTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClueListActivityTest {

    /** C1: my clues are listed with their count; an open clue opens for editing. */
    @Test
    public void listsCluesAndOpensAnOpenOne() throws Exception {
        SalesTestSupport.signIn();
        ClueListActivity activity = Robolectric.buildActivity(ClueListActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.titleContent);
        SalesTestSupport.waitUntil(() -> title.getText().toString().endsWith("(2)"));
        ListView list = SalesTestSupport.list(activity, R.id.listView);
        for (int position = 1; position <= SalesTestSupport.rows(list); position++) {
            list.performItemClick(null, position, position);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (ClueCreateActivity.class.getName().equals(next.getComponent().getClassName())) {
                return;
            }
        }
        throw new AssertionError("no open clue listed");
    }
}
