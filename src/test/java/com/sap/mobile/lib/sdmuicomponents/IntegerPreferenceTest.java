package com.sap.mobile.lib.sdmuicomponents;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A settings-screen number field: what is entered is stored, an emptied field keeps the stored value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegerPreferenceTest {

    /** A settings screen holding one integer preference, as an app would declare it. */
    public static class SettingsActivity extends PreferenceActivity {
        IntegerPreference retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            retries = new IntegerPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.key, "retries")
                    .addAttribute(android.R.attr.defaultValue, "3")
                    .addAttribute(android.R.attr.title, "Retries")
                    .build());
            screen.addPreference(retries);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void anEmptiedFieldKeepsTheStoredNumber() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        AppDriver.reach(open(activity)).setText("5");
        confirm(activity);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("retries", 0));

        AppDriver.reach(open(activity)).setText("");
        confirm(activity);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("retries", 0));
    }

    private static android.widget.EditText open(SettingsActivity activity) {
        AppDriver.tapRow(activity.getListView(), 0);
        ShadowLooper.idleMainLooper();
        return activity.retries.et;
    }

    private static void confirm(SettingsActivity activity) {
        AppDriver.press(((AlertDialog) activity.retries.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }
}
