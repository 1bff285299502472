package com.sap.maf.uicontrols.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MAFActionBarTest {

    @Test
    public void aFieldRegisteredWithTheLayoutsBarShowsItsActionsWhenTapped() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(id(activity, "layout", "maf_login_screen_universal"));
        MAFActionBar bar = activity.findViewById(id(activity, "id", "maf_login_screen_actionbar"));
        EditText url = activity.findViewById(id(activity, "id", "maf_login_screen_edit_supserverurl"));
        bar.registerForCAB(url);
        bar.addContextAction(url, new MAFActionBarItem(1, null, "Clear") {
            public void performAction() {
                url.setText("");
            }
        });

        AppDriver.press(url);
        assertTrue(AppDriver.texts(bar), AppDriver.find(bar, v -> v instanceof MAFActionBarItemView && v.isShown()
                && AppDriver.texts(v).contains("Clear")) != null);
    }

    private static int id(Activity activity, String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
