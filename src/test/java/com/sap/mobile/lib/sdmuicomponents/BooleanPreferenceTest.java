package com.sap.mobile.lib.sdmuicomponents;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A settings-screen checkbox shows the SDM preference and restores its default on request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BooleanPreferenceTest {

    @Test
    public void showsTheStoredSettingAndRestoresTheDefault() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("SAPPASSPORT_ENABLED", true).commit();

        BooleanPreference preference = new BooleanPreference(activity);
        preference.setKey("SAPPASSPORT_ENABLED");
        preference.onCreateView(new FrameLayout(activity)).performLongClick();
        assertTrue(preference.isChecked());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(preference.isChecked());
        assertFalse(new SDMPreferences(activity, new SDMLogger()).getBooleanPreference("SAPPASSPORT_ENABLED"));
    }
}
