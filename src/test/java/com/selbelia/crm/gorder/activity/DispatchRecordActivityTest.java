package com.selbelia.crm.gorder.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.model.PreOrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** O3: the pre-order detail's "dispatch record" screen lists who the order was reassigned from, and why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatchRecordActivityTest {

    @Test
    public void listsTheReassignmentsThePreOrderCarries() {
        PreOrderData order = new Gson().fromJson("{\"preOrderId\":\"PO20240001\",\"dispatchRecord\":["
                + "{\"engineerName\":\"李四\",\"engineerPhone\":\"13800000002\",\"reason\":\"工程师在外地\"}]}", PreOrderData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchRecordActivity.class).putExtra("DATA", order);
        DispatchRecordActivity activity = Robolectric.buildActivity(DispatchRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String shown = texts(list);
        assertTrue(shown, shown.contains("李四") && shown.contains("13800000002") && shown.contains("工程师在外地"));
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
