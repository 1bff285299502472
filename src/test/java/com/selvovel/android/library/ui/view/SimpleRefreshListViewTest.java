package com.selvovel.android.library.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleRefreshListViewTest {

    private static void touch(SimpleRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void pullingFarEnoughRefreshesAndTheResultShowsUntilItFades() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleRefreshListView list = new SimpleRefreshListView(activity);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger refreshes = new AtomicInteger();
        list.setOnRefreshListener(refreshes::incrementAndGet);
        TextView state = activity.findViewById(R.id.tv_state_header);
        AppDriver.reach(list); // a finger pulls it where it shows

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertEquals(0, refreshes.get());

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertEquals(activity.getString(R.string.pull_to_refresh_release_label), state.getText().toString());
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes.get());

        list.refreshSucess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.pull_to_refresh_sucess), state.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), state.getText().toString());

        touch(list, MotionEvent.ACTION_DOWN, 0); // the next pull shows its spinner again
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_header).getVisibility());
    }
}
