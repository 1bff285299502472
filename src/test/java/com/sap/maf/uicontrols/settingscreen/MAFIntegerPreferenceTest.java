package com.sap.maf.uicontrols.settingscreen;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListView;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAFIntegerPreferenceTest {

    /** A settings screen holding one integer preference, as an app would declare it. */
    public static class SettingsActivity extends PreferenceActivity {
        MAFIntegerPreference timeout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            timeout = new MAFIntegerPreference(this, Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.key, "timeout")
                    .addAttribute(android.R.attr.defaultValue, "15")
                    .addAttribute(android.R.attr.title, "Timeout")
                    .build());
            screen.addPreference(timeout);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void theDialogShowsTheDefaultAndStoresTheEnteredNumberCappingAnOverflow() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        EditText field = open(activity);
        assertEquals("15", field.getText().toString());
        AppDriver.reach(field).setText("42");
        close(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(42, PreferenceManager.getDefaultSharedPreferences(activity).getInt("timeout", 0));

        AppDriver.reach(open(activity)).setText("3000000000");
        close(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Integer.MAX_VALUE, PreferenceManager.getDefaultSharedPreferences(activity).getInt("timeout", 0));

        AppDriver.reach(open(activity)).setText("7");
        close(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Integer.MAX_VALUE, PreferenceManager.getDefaultSharedPreferences(activity).getInt("timeout", 0));
    }

    private static EditText open(SettingsActivity activity) {
        ListView list = activity.getListView();
        AppDriver.tapRow(list, 0);
        ShadowLooper.idleMainLooper();
        return activity.timeout.et;
    }

    private static void close(SettingsActivity activity, int button) {
        AppDriver.press(((AlertDialog) activity.timeout.getDialog()).getButton(button));
        ShadowLooper.idleMainLooper();
    }
}
