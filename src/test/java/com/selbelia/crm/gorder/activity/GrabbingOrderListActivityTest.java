package com.selbelia.crm.gorder.activity;

import static com.selbelia.crm.gorder.OrdersSession.await;
import static com.selbelia.crm.gorder.OrdersSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.gorder.OrdersSession;

import java.util.Map;

import localbackend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** O1 and O3: the workbench's pre-order entry lists the grab pool, searches it, and a tapped order is grabbed. */
@RunWith(RobolectricTestRunner.class)
public class GrabbingOrderListActivityTest {

    @Test
    public void listsTheGrabPoolAndSearchesIt() {
        OrdersSession.signIn("ZHANGSAN");
        GrabbingOrderListActivity list = OrdersSession.start(GrabbingOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrabbingOrderListActivity.class));
        View pager = list.findViewById(R.id.vp_content);
        await(() -> texts(pager).contains("SY365H20002"));

        EditText search = list.findViewById(R.id.edit_input);
        search.setText("长沙建工");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !texts(pager).contains("SY365H20002"));
    }

    @Test
    public void aTappedPreOrderIsGrabbed() {
        OrdersSession.signIn("ZHANGSAN");
        GrabbingOrderListActivity list = OrdersSession.start(GrabbingOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrabbingOrderListActivity.class));
        View pager = list.findViewById(R.id.vp_content);
        await(() -> texts(pager).contains("SY215C10001"));
        RecyclerView rows = findRows(pager);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("SY215C10001")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewGrabbingOrderActivity.class.getName(), opened.getComponent().getClassName());

        NewGrabbingOrderActivity detail = OrdersSession.start(NewGrabbingOrderActivity.class, opened);
        detail.findViewById(R.id.tv_grabbing_order).performClick();
        Map<String, Object> stored = LocalBackend.start().store.first("orders/pre_orders", "preOrderId", "PO20240001");
        await(() -> "2".equals(stored.get("status")));
        await(() -> "创建".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_grabbing_order)).getText()));
    }

    static RecyclerView findRows(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRows(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
