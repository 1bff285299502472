package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

/** Job 8: the engineer's on-line status shows on the workbench, and the service car's status is changed from its list. */
@RunWith(RobolectricTestRunner.class)
public class LineStatusTest {

    @Test
    public void showsTheStatusAndSetsTheCarOffLineForTrafficRestriction() {
        IndexActivity home = HomeTestSupport.signIn();
        TextView status = home.findViewById(R.id.tv_line_status);
        HomeTestSupport.await(() -> "闲(可接单)".equals(status.getText().toString()));

        AppDriver.press(status);
        View[] row = new View[1];
        HomeTestSupport.await(() -> {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root.getHeight() == 0) {
                    // Robolectric leaves a wrap-content popup window unsized: lay it out as the screen would
                    root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
                    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                }
                row[0] = row[0] != null ? row[0] : AppDriver.find(root,
                        v -> v.getParent() instanceof RecyclerView && AppDriver.texts(v).contains("区域限行/号"));
            }
            return row[0] != null;
        });
        AppDriver.press(row[0]);

        HomeTestSupport.await(() -> "X".equals(home.getSharedPreferences("user_info", 0).getString("carType", "")));
        assertEquals("X", LocalBackend.start().store.first("home/line_status", "USER", "ZHANGSAN").get("SRVCAR_STAT"));
    }
}
