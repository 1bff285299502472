package com.selbelia.crm.testing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as a phone takes it (Android 12 on, a screen above its task's root): the screen finishes after its
 * transition, through its own finish(). Robolectric's ShadowActivity finished it without calling the screen's
 * finish(), so what a screen does as it closes (an order's new status posted) never happened.
 */
@Implements(Activity.class)
public class PhoneBackShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finishAfterTransition();
    }
}
