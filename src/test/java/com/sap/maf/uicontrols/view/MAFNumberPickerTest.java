package com.sap.maf.uicontrols.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAFNumberPickerTest {

    @Test
    public void increaseAtTheLastMonthStaysAtTheLastMonth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MAFNumberPicker month = new MAFNumberPicker(activity);
        month.setRange(1, 12, null);
        month.setCurrent(12);
        activity.setContentView(month);
        ShadowLooper.idleMainLooper();

        View increase = AppDriver.find(month, v -> "Increase".contentEquals(String.valueOf(v.getContentDescription())));
        AppDriver.press(increase);
        assertEquals(12, month.getCurrent());
    }
}
