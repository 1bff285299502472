package com.prilanor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YLLineLayoutTest {

    /** A line of the edit-text type shows its edit text, left of its right image. */
    @Test
    public void theEditTextLineShowsItsEditTextBesideTheImage() {
        YLLineLayout line = new YLLineLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lineType, "LR_TI_EI")
                .addAttribute(R.attr.lrRightEditTextVisibility, "visible")
                .addAttribute(R.attr.lrRightEditTextHint, "数量")
                .addAttribute(R.attr.lrRightImageVisibility, "visible")
                .build());
        line.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        line.layout(0, 0, 720, 96);
        EditText edit = line.getRightEditText();
        assertEquals("数量", edit.getHint().toString());
        assertTrue(edit.getWidth() > 0 && edit.getRight() <= line.getRightImage().getLeft());
    }
}
