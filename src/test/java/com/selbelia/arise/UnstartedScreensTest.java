package com.selbelia.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.arise.activity.set.BitRateActivity;
import com.selbelia.arise.activity.userlist.fragment.SessionFragment;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.crm.R;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.ui.activity.VideoChatActivity;
import com.selbelia.glcrm.ui.activity.VideoSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that nothing in the app starts (arise's bit rate and session list, glcrm's video chat), opened directly. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void theBitRateChoiceIsKept() {
        BitRateActivity screen = Robolectric.buildActivity(BitRateActivity.class).setup().get();
        AppDriver.press(screen.findViewById(R.id.bit_2000));
        // ButterKnife takes the next click only once the main looper has run after this one
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, MyPreferences.getBitRate(screen));
    }

    @Test
    public void aSessionRemovedBeforeTheSessionListIsShownIsIgnored() {
        new SessionFragment().removeItem("S1");
    }

    @Test
    public void theVideoCallScreenOpensTheLocalChatWhichAnswersEachMessage() throws Exception {
        VideoSendActivity calling = Robolectric.buildActivity(VideoSendActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(calling).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(VideoChatActivity.class.getName(), next.getComponent().getClassName());
        VideoChatActivity chat = Robolectric.buildActivity(VideoChatActivity.class, next).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        int before = messages.getAdapter().getItemCount();
        EditText text = chat.findViewById(R.id.edt_msg);
        AppDriver.reach(text).setText("液压油温高");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(before + 2, messages.getAdapter().getItemCount());
        assertTrue(text.getText().toString().isEmpty());
    }
}
